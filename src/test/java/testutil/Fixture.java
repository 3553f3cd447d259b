package testutil;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipInputStream;

import app.data.AppConfig;
import app.data.TempTableLoader;

/** Puts the timetable stand-in's track.db in place the way the app's download leaves it. */
public final class Fixture {

	public static void installTimetable(Context c) throws Exception {
		// Only the first zip entry is read, and it becomes track.db.
		stubs.TimetableServer.ensureRunning();
		File db = c.getDatabasePath("track.db");
		db.getParentFile().mkdirs();
		try (InputStream in = new URL("http://timetable.example:8080/android/db/track.zip").openStream();
				ZipInputStream zip = new ZipInputStream(in)) {
			zip.getNextEntry();
			try (FileOutputStream out = new FileOutputStream(db)) {
				zip.transferTo(out);
			}
		}
		// Runs after the file is written, since the temp tables are built inside that database.
		new TempTableLoader(c).createTempTables();
	}

	public static void live(boolean on) {
		// A static switch that stays set for later tests until it is turned back.
		AppConfig.dynamicInfo = on;
	}

	/** How many threads are running a loop of the screen's own, in one of its inner classes. */
	public static int loops(Class<?> screen) throws InterruptedException {
		// a thread that has only just started shows no frames yet
		Thread.sleep(200);
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(screen.getName() + "$") && frame.getMethodName().equals("run")) {
					n++;
					// Stops at the first matching frame so that each thread counts once.
					break;
				}
		return n;
	}
}
