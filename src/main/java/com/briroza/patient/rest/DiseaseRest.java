/*
 * Fetches the disease list whose type is given in str0 (sent as t) and, on success, parses the obj
 * array into Disease objects in list0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Disease;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiseaseRest {

	static String DO_LOAD_DIEASE_LIST = "diease/do_load_dieases.rest";
	
	
	
	public static void doSearchDisease(MessageObject msgObj) throws Exception{
		
		String type = msgObj.str0; 
		
		JSONObject json = RestClient.doGet(DO_LOAD_DIEASE_LIST+"?t="+type);
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		
		// No has("obj") check guards this, so a success reply without an obj array makes
		// getJSONArray throw JSONException out of the method.
		if(code == WebResultCode.OPERATION_SUCCESS){
			JSONArray jsonObject = json.getJSONArray("obj");
			List<Disease> disease = JsonUtil.objectsFromJson(Disease.class, jsonObject);
			msgObj.list0 = disease;
			
		}
		
	}
	
}
