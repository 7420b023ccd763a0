/*
 * Loads the welcome record with no parameters and stores it in obj0. On success it passes the same
 * MessageObject on to ImageFileRest.doDownloadImage to fetch that record's image.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Welcome;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import org.json.JSONObject;

public class WelcomeRest {
	
	static String DO_LOAD_WELCOME = "welcome/do_load_welcome.rest";
	
	public static void doLoadWelcome(MessageObject msgObj) throws Exception {
		JSONObject json=RestClient.doGet(DO_LOAD_WELCOME);
		int codeNum=json.getInt("code");
		String msgStr=json.getString("msg");
		msgObj.resultCode=codeNum;
		msgObj.resultMsg=msgStr;
		if (codeNum==WebResultCode.OPERATION_SUCCESS&&json.has("obj")){
			Class<Welcome> c=Welcome.class;
			JSONObject jsonObject=json.getJSONObject("obj");
			Welcome welcome= JsonUtil.objectFromJson(c,jsonObject);
			msgObj.obj0=welcome;
			// download the welcome image as well
			msgObj.str0=welcome.getImageUrl();
			// The same msgObj goes in with str0 just set to the image URL, so any value the caller
			// had in str0 is lost.
			ImageFileRest.doDownloadImage(msgObj);
		}
	}

}
