/*
 * Loads and saves a UsedInds record on the server. The load sends str0 as uid and, on success,
 * parses the reply's obj into obj0. The save posts obj0 and keeps only the reply's code and msg.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.UsedInds;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.Locale;

import org.json.JSONObject;

public class UsedIndsRest {
	
	static String DO_LOAD_DOCTOR_USED_INDS = "used_inds/load_user_used_inds.rest";
	
	static String DO_SAVE_USER_USED_INDS = "used_inds/save_user_used_inds.rest";
	
	public static void doLoadPatientUsedInds(MessageObject msgObj) throws Exception {
		// Locale.CHINA does not change %s of a string, so str0 "7" gives
		// used_inds/load_user_used_inds.rest?uid=7.
		String url = String.format(Locale.CHINA,"%s?uid=%s",DO_LOAD_DOCTOR_USED_INDS,msgObj.str0);
		JSONObject json=RestClient.doGet(url);
		int code=json.getInt("code");
		String msg=json.getString("msg");
		msgObj.resultCode=code;
		msgObj.resultMsg=msg;

		if (code==WebResultCode.OPERATION_SUCCESS&&json.has("obj")){
			Class<UsedInds> c = UsedInds.class;
			JSONObject drugJson=json.getJSONObject("obj");
			UsedInds usedInds=JsonUtil.objectFromJson(c,drugJson);
			msgObj.obj0=usedInds;
		}

	}

	public static void doSaveUserUsedInds(MessageObject msgObj) throws Exception {
		// The cast throws ClassCastException if obj0 holds another type; a null obj0 passes the
		// cast and is handed to the post.
		UsedInds usedInds=(UsedInds)msgObj.obj0;
		JSONObject json=RestClient.doPost(DO_SAVE_USER_USED_INDS,usedInds);
		int code=json.getInt("code");
		String msg=json.getString("msg");
		msgObj.resultCode=code;
		msgObj.resultMsg=msg;
	
	}

}
