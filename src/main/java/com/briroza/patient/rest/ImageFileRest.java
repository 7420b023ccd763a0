/*
 * Fetches image metadata and image files. loadImageByID returns an ImageFile parsed from the
 * reply, the two download methods delegate to RestClient and report the outcome as a boolean, and
 * doClearCaches deletes the entries of the application's media cache directory.
 */
package com.briroza.patient.rest;

import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;
import com.briroza.patient.utils.MediaUtil;

import java.io.File;

import org.json.JSONObject;

public class ImageFileRest {

	static String DO_LOAD_BY_ID = "image_file/load_by_id.rest";
	
	/**
	 * Returns null unless the reply code is success and the reply carries an "obj" object; the
	 * argument is sent as the id parameter.
	 */
	public static ImageFile loadImageByID(String audioID) throws Exception {
		ImageFile image = null;
		JSONObject json = RestClient.doGet(DO_LOAD_BY_ID + "?id=" + audioID);
		if (json.getInt("code") == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				image = JsonUtil.objectFromJson(ImageFile.class, json.getJSONObject("obj"));
			}
		}
		return image;
	}

	public static boolean doDownloadImage(MessageObject msgObject)
			throws Exception {
		String fileName = msgObject.str0;
		String fitSize = msgObject.str1;
		boolean downRes = false;
		// A null file name, or a file that MediaUtil.isExists already reports, skips the download
		// and returns false, so false does not by itself mean the download failed.
		if (fileName != null && !MediaUtil.isExists(fileName)) {
			// no cache found, download it.
			downRes = RestClient.downloadMedia(fileName, fitSize);
		}
		return downRes;
	}
	
	public static boolean downloadPublicImage(MessageObject msgObject)
			throws Exception {
		String url = msgObject.str0;
		String imageName = msgObject.str1;
		
		return RestClient.downloadPublicImage(url, imageName);
	}

	public static void doClearCaches(MessageObject msgObject) {
		File cacheDir = RXPApplication.getMediaCacheDir();
		// Deletes only direct entries; File.delete does not remove a non-empty subdirectory, and
		// its return value is ignored.
		for (File file : cacheDir.listFiles()) {
			file.delete();
		}
	}
}
