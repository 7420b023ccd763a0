package com.briroza.patient.utils;

public class ValueUtil {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/** Plain decimal such as "12", "-3.5"; callers parse it with Double.parseDouble afterwards. */
	public static boolean isNumber(String s) {
		return s != null && s.matches("-?\\d+(\\.\\d+)?");
	}

	/** Mainland mobile number: 11 digits starting with 1[3-9]. */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** 0 for text that is not a number, e.g. "120/80" or "". */
	public static float parseFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
