package com.briroza.patient.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.briroza.patient.RXPApplication;

public class ViewUtil {

	static DisplayMetrics metrics() {
		return RXPApplication.appContext.getResources().getDisplayMetrics();
	}

	public static float pixelFromDp(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
	}

	public static int windowWidth() {
		return metrics().widthPixels;
	}
}
