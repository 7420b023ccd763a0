package com.briroza.patient.utils;

import java.util.UUID;

public class RainbowID {

	/** 32 hex digits: unique and usable as a file name. */
	public static String newID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
