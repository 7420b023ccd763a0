/*
 * Fetches the full drug list with a parameterless GET and, when the reply's code is
 * OPERATION_SUCCESS, parses its obj array into Drug objects stored in list0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Drug;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrugRest {
	
	static String DO_DRUG_LIST = "drug/get_drug_list.rest";
	
public static void doSearchDrugs(MessageObject msgObj) throws Exception{
		
		
		JSONObject json = RestClient.doGet(DO_DRUG_LIST);
		
		
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;  
		msgObj.resultMsg = msg;
		
		
		// A success reply must carry obj, since getJSONArray throws JSONException when the key is
		// missing.
		if(code == WebResultCode.OPERATION_SUCCESS){
			JSONArray jsonObject = json.getJSONArray("obj");
			List<Drug> drugSchemeList = JsonUtil.objectsFromJson(Drug.class, jsonObject);
			msgObj.list0 = drugSchemeList;
			
			
		}
		
	}
}
