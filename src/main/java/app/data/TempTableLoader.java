/*
 * Copies the jaratok, naptar and nyomvonalak tables from DatabaseHelper's database into new tmp_
 * tables in the database of a DatabaseHelper2 created with a null name. The helper and the loaded
 * and loading flags are static, so every instance and the static getters see the same state.
 * Constructing a new instance replaces the helper and clears loaded. loaded becomes true only when
 * all three copies have committed.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;

public final class TempTableLoader {
    static DatabaseHelper2 helper = null;
    static boolean loaded = false;
    static boolean loading = false;
    Context context;

    public TempTableLoader(Context ctx) {
        this.context = ctx;
        helper = new DatabaseHelper2(this.context, null);
        loaded = false;
    }

    public static DatabaseHelper2 getHelper() {
        return helper;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isLoading() {
        return loading;
    }

    /**
     * Runs only while no load is in progress. The CREATE TABLE statements have no IF NOT EXISTS,
     * so a second call against the same helper throws. If any step throws, loading stays true and
     * later calls return without doing anything.
     */
    public final void createTempTables() throws IOException {
        if (!loading) {
            loading = true;
            if (helper == null) {
                helper = new DatabaseHelper2(this.context, null);
            }

            SQLiteDatabase db = helper.getWritableDatabase();

            // Values are bound as strings, but SQLite's INT affinity stores numeric text such as
            // "12" as the integer 12, while TEXT columns keep the text.
            db.execSQL("CREATE TABLE tmp_jaratok (id_jarat \t\t\t INT," +
                    "jarat_nev \t\t \t TEXT," +
                    "indulas_ora \t\t INT," +
                    "indulas_perc \t\t INT," +
                    "id_menetido\t\t INT," +
                    "id_kozlekedesi_jel\t TEXT," +
                    "id_nyomvonal \t\t INT )");

            db.execSQL("CREATE TABLE tmp_nyomvonalak (id_nyomvonal\t\t INTEGER NOT NULL," +
                    " vonal_nev\t\t     TEXT  , " +
                    " nyomvonal_nev       TEXT  , " +
                    " irany  \t\t\t TEXT  , " +
                    " id_tipus            TEXT  , " +
                    " id_jarmu_tipus      TEXT  , " +
                    " id_varos\t\t     TEXT  , " +
                    " nyomvonal_kod \t     TEXT  )"
                    );

            db.execSQL("CREATE TABLE tmp_naptar (id_jarat \t\t\t INT," +
                    "datum   \t\t \t INT)");

            DatabaseHelper dbHelper = new DatabaseHelper(this.context);
            // Values are bound by position, so each source table's column order must match the
            // insert column list below.
            ArrayList<ArrayList<String>> jratArr = dbHelper.database.queryRows("SELECT * FROM jaratok");
            // Each table is copied in its own transaction with one compiled statement reused for
            // every row. If a bind or insert throws, endTransaction runs without
            // setTransactionSuccessful and rolls back that table's inserts. bindString rejects
            // null, so a null value or a row with fewer than seven values aborts the copy.
            db.beginTransaction();
            try {
                SQLiteStatement stmt = db.compileStatement("insert into tmp_jaratok (id_jarat,jarat_nev,indulas_ora,indulas_perc,id_menetido,id_kozlekedesi_jel,id_nyomvonal) values (?,?,?,?,?,?,?)");
                for (ArrayList<String> arr : jratArr) {
                    stmt.bindString(1, arr.get(0));
                    stmt.bindString(2, arr.get(1));
                    stmt.bindString(3, arr.get(2));
                    stmt.bindString(4, arr.get(3));
                    stmt.bindString(5, arr.get(4));
                    stmt.bindString(6, arr.get(5));
                    stmt.bindString(7, arr.get(6));
                    stmt.executeInsert();
                }
                stmt.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            db.beginTransaction();
            try {
                ArrayList<ArrayList<String>> naptarArr = dbHelper.database.queryRows("SELECT * FROM naptar");
                SQLiteStatement stmt = db.compileStatement("insert into tmp_naptar (id_jarat,datum) values (?,?)");
                for (ArrayList<String> arr : naptarArr) {
                    stmt.bindString(1, arr.get(0));
                    stmt.bindString(2, arr.get(1));
                    stmt.executeInsert();
                }
                stmt.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            ArrayList<ArrayList<String>> nyomvonalArr = dbHelper.database.queryRows("SELECT * FROM nyomvonalak");
            db.beginTransaction();
            try {
                SQLiteStatement stmt = db.compileStatement("insert into tmp_nyomvonalak (id_nyomvonal,vonal_nev,nyomvonal_nev,irany,id_tipus,id_jarmu_tipus,id_varos,nyomvonal_kod) values (?,?,?,?,?,?,?,?)");
                for (ArrayList<String> arr : nyomvonalArr) {
                    stmt.bindString(1, arr.get(0));
                    stmt.bindString(2, arr.get(1));
                    stmt.bindString(3, arr.get(2));
                    stmt.bindString(4, arr.get(3));
                    stmt.bindString(5, arr.get(4));
                    stmt.bindString(6, arr.get(5));
                    stmt.bindString(7, arr.get(6));
                    stmt.bindString(8, arr.get(7));
                    stmt.executeInsert();
                }
                stmt.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // Set only after all three tables are filled; isLoaded reads this flag.
            loaded = true;
            loading = false;
        }
    }
}
