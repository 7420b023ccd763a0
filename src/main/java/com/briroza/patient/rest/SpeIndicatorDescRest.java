/*
 * Requests a SpeIndicatorDesc, sending str0 as the d parameter, and copies the reply's code and
 * msg into resultCode and resultMsg. When code is success and the reply has an obj, it parses that
 * object into obj0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.SpeIndicatorDesc;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import org.json.JSONObject;

public class SpeIndicatorDescRest {
	
	static String DO_LOAD_SPE_INDS_DESC = "spe_indicator_desc/load_sepc_indictors_desc.rest";
	
	public static void doLoadSpeIndDesc(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(DO_LOAD_SPE_INDS_DESC+"?d="+msgObj.str0);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		// On success without an obj key, obj0 keeps the value the caller passed in.
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			Class<SpeIndicatorDesc> c = SpeIndicatorDesc.class;
			JSONObject speIndDescJson = json.getJSONObject("obj");
			SpeIndicatorDesc speIndicatorDesc = JsonUtil.objectFromJson(c, speIndDescJson);
			msgObj.obj0 = speIndicatorDesc;
		}
	}

}
