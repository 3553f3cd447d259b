package com.rendador;

/**
 * Where the library keeps its files and how it tags its log lines.
 */
final class AppConstants {
	static String storagePath = "";
	static String logTag = "rendador";
}
