/*
 * Drug-scheme calls against the REST service, each copying the reply's code and msg into the
 * MessageObject. Reads take a patient id from str0 as p; the by-time load also takes a Date from
 * obj1 and sends it as Unix seconds in d. The current and by-time loads put one DrugScheme in
 * obj0. The history and patient lists also go into obj0, as a List, not into list0. Saving posts
 * obj0 and deleting is a GET keyed by str0; both return only status.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.DrugScheme;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrugSchemeRest {
	
	static String DO_DRUG_LIST = "drug_scheme/get_current_drug_scheme.rest";
	static String DO_HISTORY_DRUG_LIST = "drug_scheme/get_history_drug_scheme.rest";
	static String DO_ADD_DRUG_LIST = "drug_scheme/add_drug_scheme.rest";
	static String DO_DELET_DRUG_LIST = "drug_scheme/delete_drug_scheme.rest";
	static String DO_PATIENT_DRUG_SCHEMES = "drug_scheme/get_patient_drug_schemes.rest";
    static String DO_LOAD_PATIENT_DRUGSCHEME_BY_TIME = "drug_scheme/get_patient_drug_schemes_by_time.rest";
	
	public static void doSearchCurrentDrugScheme(MessageObject msgObj) throws Exception{
		
		String patientId = msgObj.str0;
		
		JSONObject json = RestClient.doGet(DO_DRUG_LIST+"?p="+patientId);
		
		
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;  
		msgObj.resultMsg = msg;
		
		
		if(code == WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONObject jsonObject = json.getJSONObject("obj");
			DrugScheme drugScheme = JsonUtil.objectFromJson(DrugScheme.class, jsonObject);
			msgObj.obj0 = drugScheme;
			
			
		}
		
	}
	
	
    public static void doLoadPatientDrugSchemesByTime(MessageObject msgObj) throws Exception{
		
		// obj1 must be a non-null Date, as getTime is called on it directly.
		Date time = (Date) msgObj.obj1;
		
		   //10 digit for unix timestamp
		long unixTime = time.getTime()/1000;
		
		// Integer division by 1000 truncates milliseconds: 1,234,567 ms becomes 1234, so d carries
		// whole seconds.
		String second = String.valueOf(unixTime);
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis(unixTime);
		
		 
		// E.g. str0 "9" and 1234 seconds give
		// drug_scheme/get_patient_drug_schemes_by_time.rest?p=9&d=1234.
		String url = String.format(Locale.CHINA, "%s?p=%s&d=%s", DO_LOAD_PATIENT_DRUGSCHEME_BY_TIME, msgObj.str0, second);
		
		JSONObject json = RestClient.doGet(url);
		
		
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;  
		msgObj.resultMsg = msg;
		
		
		if(code == WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONObject jsonObject = json.getJSONObject("obj");
			DrugScheme drugScheme = JsonUtil.objectFromJson(DrugScheme.class, jsonObject);
			msgObj.obj0 = drugScheme;
			
			
		}
		
	}
    
    public static void doSearchHistoryDrugScheme(MessageObject msgObj) throws Exception{
		
		String patientId = msgObj.str0;
		JSONObject json = RestClient.doGet(DO_HISTORY_DRUG_LIST +"?p="+patientId);
		
		
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;  
		msgObj.resultMsg = msg;
		
		
		if(code == WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONArray jsonObject = json.getJSONArray("obj");
			List<DrugScheme> drugSchemeList = JsonUtil.objectsFromJson(DrugScheme.class, jsonObject);
			// The list is stored in obj0, so callers must cast obj0 to List<DrugScheme> rather
			// than read list0.
			msgObj.obj0 = drugSchemeList;
			
			
		}
		
	}
    
    
    public static void doPatientDrugSchemes(MessageObject msgObj) throws Exception{
		
		String patientId = msgObj.str0;
		JSONObject json = RestClient.doGet(DO_PATIENT_DRUG_SCHEMES +"?p="+patientId);
		
		
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;  
		msgObj.resultMsg = msg;
		
		
		if(code == WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONArray jsonObject = json.getJSONArray("obj");
			List<DrugScheme> drugSchemeList = JsonUtil.objectsFromJson(DrugScheme.class, jsonObject);
			// As with the history call, the patient's schemes go into obj0 as a List.
			msgObj.obj0 = drugSchemeList;
			
			
		}
		
	}
    
    public static void doSaveDrugScheme(MessageObject msgObj) throws Exception{
		
		// obj0 is posted as the request body and is not replaced by anything from the reply.
		JSONObject json = RestClient.doPost(DO_ADD_DRUG_LIST, msgObj.obj0);
		
		
		
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;  
		msgObj.resultMsg = msg;
		
	}
    
   public static void doDeleteDrugScheme(MessageObject msgObj) throws Exception{
		
		String patientId = msgObj.str0;
        
		// Deletion is a GET carrying only str0 as p; nothing beyond code and msg is read back.
		JSONObject json = RestClient.doGet(DO_DELET_DRUG_LIST +"?p="+patientId);
		
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;  
		msgObj.resultMsg = msg;
		
	}

}
