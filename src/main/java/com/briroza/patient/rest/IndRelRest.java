/*
 * Loads IndRel records by posting the IndRel request object held in obj0. Code and msg are copied
 * into resultCode and resultMsg, and on a success code the reply's "obj" array is parsed into
 * IndRel objects in list0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.IndRel;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndRelRest {

	static String DO_LOAD_INSREL_BY_ID = "ind_rel/load_ind_rel_by_id.rest";
	

	public static void doLoadInsRelByHospitalId(MessageObject msgObj)
			throws Exception {

		// The cast throws ClassCastException if obj0 holds another type.
		IndRel indRel = (IndRel) msgObj.obj0;
		JSONObject json = RestClient.doPost(DO_LOAD_INSREL_BY_ID, indRel);
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;

		if (code == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				JSONArray inspectDicts = json.getJSONArray("obj");
				List<IndRel> indRels = JsonUtil.objectsFromJson(IndRel.class,
						inspectDicts);
				msgObj.list0 = indRels;
			}
		}
	}
	
}
