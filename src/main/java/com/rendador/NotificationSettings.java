package com.rendador;

/**
 * Overrides for the texts of the notifications that NotificationHelper posts; null keeps the response's own.
 */
final class NotificationSettings {
	static boolean debugMode = false;
	/**
	 * This and the two texts below start null, so the response's texts are used until one is set.
	 */
	static String customTickerText;
	static String customContentTitle;
	static String customContentText;
}
