/*
 * Static info(message) and error(exception) hooks whose bodies do nothing.
 */
package com.briroza.patient.utils;

public class RainbowLogger {

	public static void info(String message) {
	}

	public static void error(Exception e) {
	}

}
