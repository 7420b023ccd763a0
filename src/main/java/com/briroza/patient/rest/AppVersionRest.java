package com.briroza.patient.rest;

import com.briroza.patient.domain.base.BaseAppVersion;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import org.json.JSONObject;

public class AppVersionRest {

	/**
	 * The newest versions the server knows go to obj0.
	 */
	public static void doCheckVersion(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(PatientRest.DO_LOAD_APP_VERSION);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			msgObj.obj0 = JsonUtil.objectFromJson(BaseAppVersion.class, json.getJSONObject("obj"));
		}
	}
}
