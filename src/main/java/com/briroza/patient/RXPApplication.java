/*
 * Publishes the application context statically when the process starts, and holds shared label and
 * colour tables.
 */
package com.briroza.patient;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.briroza.patient.thread.ThreadManager;

import java.io.File;

public class RXPApplication extends Application {
	public static Context appContext;

	public static String[] CONSULT_STATUS_NAME = { "待支付", "待接诊", "咨询中", "待评价", "已评价", "已取消" };
	public static String[] EACH_DURG_TIMES = { "每日1次", "每日2次", "每日3次", "每日4次", "定时" };
	public static String[] GENDERS = { "男", "女" };
	public static String[] TRANSTYPE = { "肾移植", "肝移植" };
	public static String[] ORGANSOURCEENUM = { "亲属供体", "公民捐献", "其他" };
	public static int[] Vordiplom = { Color.rgb(192, 57, 43), Color.rgb(41, 128, 185), Color.rgb(39, 174, 96),
			Color.rgb(243, 156, 18) };

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before ThreadManager.init runs; getMediaCacheDir and CsDao read it.
		appContext = this;
		ThreadManager.init();
	}

	/** Downloaded media, captured photos and recorded audio; the camera app writes here too. */
	public static File getMediaCacheDir() {
		// The external cache is null when shared storage is unavailable, and the internal cache is
		// used then.
		File dir = appContext.getExternalCacheDir();
		if (dir == null)
			dir = appContext.getCacheDir();
		dir = new File(dir, "media");
		// The mkdirs result is not checked; a directory that already exists is fine.
		dir.mkdirs();
		return dir;
	}
}
