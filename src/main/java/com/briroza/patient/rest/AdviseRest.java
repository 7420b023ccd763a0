/*
 * Saves the Advise in a MessageObject's obj0 and copies the server's code and msg back onto that
 * same MessageObject.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Advise;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.utils.MediaUtil;

import org.json.JSONObject;

public class AdviseRest {

	static String SAVE_ADVISE = "advise/save_advise.rest";

	public static void doSaveAdvise(MessageObject msgObj) throws Exception {
		Advise advise = (Advise) msgObj.obj0;
		// Attachments go up before the post; if the upload throws, nothing is posted and the
		// exception reaches the caller.
		MediaUtil.uploadImages(advise.getAttaches());
		JSONObject json = RestClient.doPost(SAVE_ADVISE, advise);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
	}
}
