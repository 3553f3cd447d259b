// Stand-in for the timetable server that the app names timetable.example:8080 (not to be had): serves
// /android/db/track.zip, a track.db built from stubs/timetable.sql in the schema of SqlScripts, and
// answers /android/handler.php from that timetable and its clock, each vehicle where its schedule puts it.
package stubs;

import app.data.SqlScripts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class TimetableServer {
	static final int PORT = 8080;
	static final DateTimeFormatter DTIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

	static final class Stand {
		String id, name, qr;
		double lon, lat;
	}

	static final class Journey {
		String id, line, route, routeText, orient;
		int start;
		List<Stand> stands = new ArrayList<>();
		List<Integer> minutes = new ArrayList<>();
	}

	final Map<String, Stand> stands = new HashMap<>();
	final List<Journey> journeys = new ArrayList<>();
	final Set<String> calendar = new HashSet<>();
	byte[] zip;

	public static void main(String[] args) throws Exception {
		new TimetableServer().serve();
	}

	/** Returns at once when 127.0.0.1:8080 answers, else starts the server in a child JVM and waits for it. */
	public static synchronized void ensureRunning() throws IOException, InterruptedException {
		if (answers()) {
			return;
		}
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path")));
		if (System.getProperty("timetable.now", "").length() > 0) {
			command.add("-Dtimetable.now=" + System.getProperty("timetable.now"));
		}
		command.add(TimetableServer.class.getName());
		Process process = new ProcessBuilder(command).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		while (!answers()) {
			if (!process.isAlive() && !answers()) {
				throw new IOException("timetable server exited: " + process.exitValue());
			}
			Thread.sleep(100);
		}
	}

	static boolean answers() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The server's clock: now, or today at the time of day that -Dtimetable.now=HH:mm gives (the tests' 10:00). */
	static LocalDateTime now() {
		String time = System.getProperty("timetable.now");
		return time == null || time.isEmpty() ? LocalDateTime.now() : LocalDate.now().atTime(LocalTime.parse(time));
	}

	TimetableServer() throws Exception {
		Path file = Files.createTempFile("track", ".db");
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file); Statement st = db.createStatement()) {
			for (String sql : SqlScripts.trackStatements) {
				st.execute(sql);
			}
			for (String sql : Files.readString(Path.of("stubs/timetable.sql")).split(";\\s*\n")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
			ResultSet rs = st.executeQuery("SELECT k.id_kocsiallas, f.foldhely_nev, k.qr_kod, k.gps_x, k.gps_y FROM kocsiallasok k"
					+ " JOIN foldhelyek f ON f.id_foldhelyek = k.id_foldhely");
			while (rs.next()) {
				Stand s = new Stand();
				s.id = rs.getString(1);
				s.name = rs.getString(2);
				s.qr = rs.getString(3);
				s.lon = rs.getDouble(4);
				s.lat = rs.getDouble(5);
				stands.put(s.id, s);
			}
			rs = st.executeQuery("SELECT j.id_jarat, n.vonal_nev, n.id_nyomvonal, n.nyomvonal_nev, n.irany, j.indulas_ora * 60 + j.indulas_perc,"
					+ " t.id_kocsiallas, t.menetido FROM jaratok j JOIN nyomvonalak n ON n.id_nyomvonal = j.id_nyomvonal"
					+ " JOIN nyomvonal_tetelek t ON t.id_menetido = j.id_menetido ORDER BY j.id_jarat, t.sorrend");
			Journey j = null;
			while (rs.next()) {
				if (j == null || !j.id.equals(rs.getString(1))) {
					j = new Journey();
					j.id = rs.getString(1);
					j.line = rs.getString(2);
					j.route = rs.getString(3);
					j.routeText = rs.getString(4);
					j.orient = rs.getString(5);
					j.start = rs.getInt(6);
					journeys.add(j);
				}
				j.stands.add(stands.get(rs.getString(7)));
				j.minutes.add(rs.getInt(8));
			}
			rs = st.executeQuery("SELECT id_jarat, datum FROM naptar");
			while (rs.next()) {
				calendar.add(rs.getString(1) + "@" + rs.getString(2));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry("track.db"));
			Files.copy(file, out);
		}
		zip = bytes.toByteArray();
		Files.delete(file);
	}

	void serve() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/android/db/track.zip", ex -> send(ex, zip));
		server.createContext("/android/handler.php", ex -> {
			String[] form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("=", 2);
			StringBuilder body = new StringBuilder();
			for (List<String> row : answer(URLDecoder.decode(form[0], StandardCharsets.UTF_8),
					form.length > 1 ? URLDecoder.decode(form[1], StandardCharsets.UTF_8) : "", now())) {
				body.append(String.join("|", row)).append('\n');
			}
			send(ex, body.toString().getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		System.out.println("timetable server on http://127.0.0.1:" + PORT + ", " + journeys.size() + " journeys");
	}

	static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	List<List<String>> answer(String type, String arg, LocalDateTime now) {
		List<List<String>> rows = new ArrayList<>();
		switch (type) {
		case "STAND":
		case "QR":
			Stand stand = null;
			for (Stand s : stands.values()) {
				if (arg.equals(type.equals("QR") ? s.qr : s.id)) {
					stand = s;
				}
			}
			if (stand == null) {
				rows.add(List.of("error", "Ismeretlen megálló: " + arg));
				return rows;
			}
			for (Journey j : journeys) {
				for (int k = 0; k < j.stands.size() - 1; k++) {
					for (int day = -1; day <= 1 && stand == j.stands.get(k); day++) {
						LocalDateTime start = start(j, now.toLocalDate().plusDays(day));
						LocalDateTime leaves = start == null ? now.minusDays(1) : start.plusMinutes(j.minutes.get(k));
						long seconds = now.until(leaves, ChronoUnit.SECONDS);
						if (seconds >= 0 && seconds < 2 * 3600) {
							rows.add(List.of(j.line, j.routeText, DTIME.format(leaves), j.id, j.orient, j.route,
									"" + seconds, "" + seconds / 60, seconds <= 30 ? "1" : "0", stand.name));
						}
					}
				}
			}
			rows.sort((a, b) -> Integer.parseInt(a.get(6)) - Integer.parseInt(b.get(6)));
			break;
		case "ONWAY":
		case "BLATE":
		case "binf":
			for (Journey j : journeys) {
				String[] at = (type.equals("binf") ? j.route : j.id).equals(arg) ? where(j, now) : null;
				if (at != null) {
					rows.add(type.equals("binf") ? List.of(j.line, j.route, at[0], at[1], at[2], at[3], j.id)
							: List.of(j.id, j.line, j.route, at[0], at[1], at[2], "0", at[3], at[4], at[5], at[5], DTIME.format(now)));
				}
			}
			break;
		default:
			rows.add(List.of("error", "Ismeretlen kérés: " + type));
		}
		return rows;
	}

	LocalDateTime start(Journey j, LocalDate day) {
		return calendar.contains(j.id + "@" + DAY.format(day)) ? day.atStartOfDay().plusMinutes(j.start) : null;
	}

	/**
	 * Where journey j is now, or null when it is not under way: latitude and longitude times 3600000,
	 * the stand where it stands or that it left last, "8" while it stands there (the 30 seconds
	 * before each departure), the stand's name and its departure time there.
	 */
	String[] where(Journey j, LocalDateTime now) {
		for (int day = -1; day <= 0; day++) {
			LocalDateTime start = start(j, now.toLocalDate().plusDays(day));
			long s = start == null ? -1 : start.until(now, ChronoUnit.SECONDS);
			int last = j.minutes.size() - 1;
			if (start == null || s < j.minutes.get(0) * 60 - 30 || s >= j.minutes.get(last) * 60) {
				continue;
			}
			int k = last;
			while (s < j.minutes.get(k) * 60 - 30) {
				k--;
			}
			Stand a = j.stands.get(k), b = j.stands.get(Math.min(k + 1, last));
			boolean standing = s < j.minutes.get(k) * 60;
			double f = standing ? 0 : (s - j.minutes.get(k) * 60) / (j.minutes.get(k + 1) * 60 - 30.0 - j.minutes.get(k) * 60);
			return new String[] {"" + Math.round((a.lat + f * (b.lat - a.lat)) * 3600000), "" + Math.round((a.lon + f * (b.lon - a.lon)) * 3600000),
					a.id, standing ? "8" : "0", a.name, DTIME.format(start.plusMinutes(j.minutes.get(k)))};
		}
		return null;
	}
}
