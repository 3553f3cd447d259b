/*
 * Schema statements for the timetable and favorites tables and for the settings table. IF NOT
 * EXISTS makes each statement do nothing when its table already exists, so running them again
 * keeps stored rows.
 */
package app.data;

public final class SqlScripts {
    /**
     * naptar links each journey to the dates it runs. nyomvonal_tetelek lists a running time's
     * stands in order, with minutes from the start. The two favorite tables hold what the
     * favorites screen lists.
     */
    public static final String[] trackStatements = {
            "CREATE TABLE IF NOT EXISTS vonalak (vonal_nev TEXT, vonal_leiras TEXT)",
            "CREATE TABLE IF NOT EXISTS nyomvonalak (id_nyomvonal INTEGER NOT NULL, vonal_nev TEXT, nyomvonal_nev TEXT, irany TEXT, "
                    + "id_tipus TEXT, id_jarmu_tipus TEXT, id_varos TEXT, nyomvonal_kod TEXT)",
            "CREATE TABLE IF NOT EXISTS jaratok (id_jarat INTEGER, jarat_nev TEXT, indulas_ora INTEGER, indulas_perc INTEGER, "
                    + "id_menetido INTEGER, id_kozlekedesi_jel TEXT, id_nyomvonal INTEGER)",
            "CREATE TABLE IF NOT EXISTS naptar (id_jarat INTEGER, datum INTEGER)",
            "CREATE TABLE IF NOT EXISTS foldhelyek (id_foldhelyek INTEGER, foldhely_nev TEXT, sorrend INTEGER)",
            "CREATE TABLE IF NOT EXISTS kocsiallasok (id_kocsiallas INTEGER, id_foldhely INTEGER, gps_x REAL, gps_y REAL, "
                    + "qr_kod TEXT, kocsiallas_szam TEXT)",
            "CREATE TABLE IF NOT EXISTS nyomvonal_tetelek (id_menetido INTEGER, sorrend INTEGER, id_kocsiallas INTEGER, menetido INTEGER)",
            "CREATE TABLE IF NOT EXISTS favorite_jrat (vonal_nev TEXT, viszony TEXT, orient TEXT, id_varos TEXT, id_nyomvonal TEXT)",
            "CREATE TABLE IF NOT EXISTS favorite_smart (id_kocsiallas TEXT, megallo TEXT)"
    };

    /**
     * A single table holding every setting as a text column.
     */
    public static final String[] configStatements = {
            "CREATE TABLE IF NOT EXISTS setting (notify TEXT, auto_update TEXT, crash_report TEXT, default_city TEXT, "
                    + "dynamic_inf TEXT, license TEXT, owner TEXT, apk_ver TEXT, db_ver TEXT)"
    };
}
