// Stand-in for Google Analytics' Logger: keeps its level and logs nothing.
package com.google.android.gms.analytics;

public class Logger {
	int logLevel;

	public static class LogLevel {
		public static final int VERBOSE = 0;
	}

	public void setLogLevel(int level) {
		logLevel = level;
	}
}
