/*
 * Fetches the OpeModel list for the type in str0 with one GET, records code and msg on the
 * MessageObject, and on success parses obj into list0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.OpeModel;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class OpeModelRest {

	static String DO_LOAD_OPEMODEL = "ope_model/do_load_opemodel.rest";

	//搜索
	public static void doSearchOpeModel(MessageObject msgObj)
			throws Exception {

		JSONObject json = RestClient.doGet(DO_LOAD_OPEMODEL + "?t=" + msgObj.str0);
		
		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");

		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;

		// On success obj is read without a has check, so a reply without it throws JSONException
		// after resultCode is set.
		if (codeNum == WebResultCode.OPERATION_SUCCESS) {

			List<OpeModel> list = JsonUtil.objectsFromJson(OpeModel.class,
					json.getJSONArray("obj"));

			msgObj.list0 = list;
		}
	}
}
