package com.briroza.patient.rest;

import com.briroza.patient.thread.MessageObject;

public class AudioFileRest {

	/**
	 * Fetches the audio named in str0 into the media cache unless it is there already.
	 */
	public static boolean doDownloadMedia(MessageObject msgObject) throws Exception {
		return ImageFileRest.doDownloadImage(msgObject);
	}
}
