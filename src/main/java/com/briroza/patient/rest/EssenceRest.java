/*
 * Loads the essence list with a GET that takes no parameters, storing code and msg and, on
 * success, the parsed Essence objects in list0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Essence;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EssenceRest {
    
	static String LOAD_ESSENCE = "essence/load_essence.rest";
	
	public static void doEssences(MessageObject msgObj) throws Exception{
		
		JSONObject json = RestClient.doGet(LOAD_ESSENCE);
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;  
		msgObj.resultMsg = msg;
		
		
		// getJSONArray throws JSONException if a success reply has no obj key, since no has check
		// guards it.
		if(code == WebResultCode.OPERATION_SUCCESS){
			JSONArray jsonObject = json.getJSONArray("obj");
			List<Essence> essences = JsonUtil.objectsFromJson(Essence.class, jsonObject);
			msgObj.list0 = essences;
			
			
		}
	}
}
