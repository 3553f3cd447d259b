package com.rendador;

/**
 * Where the library keeps its files.
 */
final class AppConstants {
	/**
	 * Starts empty and is neither final nor private, so code in this package sets it.
	 */
	static String storagePath = "";
}
