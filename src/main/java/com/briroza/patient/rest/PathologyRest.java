/*
 * Loads the pathology list for the type in str0 with a single GET, sets resultCode and resultMsg
 * from the reply, and on success parses obj into Pathology objects in list0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Pathology;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class PathologyRest {

	static String DO_LOAD_PATHOLOGY_LIST = "pathology/do_load_pathology.rest";
	
	public static void doSearchPathology(MessageObject msgObj) throws Exception {
		
		String type = msgObj.str0;
		
		JSONObject json = RestClient.doGet(DO_LOAD_PATHOLOGY_LIST + "?t=" + type);
		
		int code = json.getInt("code");
		String msg = json.getString("msg");

		msgObj.resultCode = code;
		msgObj.resultMsg = msg;

		if (code == WebResultCode.OPERATION_SUCCESS) {

			// obj is read without a has check, so a success reply that lacks it throws
			// JSONException after the result fields are set.
			List<Pathology> disease = JsonUtil.objectsFromJson(Pathology.class,
					json.getJSONArray("obj"));
			
			msgObj.list0 = disease;
		}
	}
}
