package com.briroza.patient.rest;

import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.utils.MediaUtil;

public class AudioFileRest {

	/**
	 * Fetches the audio named in str0 into the media cache unless it is there already.
	 */
	public static boolean doDownloadMedia(MessageObject msgObject) throws Exception {
		String fileName = msgObject.str0;
		if (fileName != null && !MediaUtil.isExists(fileName)) {
			return RestClient.downloadMedia(fileName, null);
		}
		return false;
	}
}
