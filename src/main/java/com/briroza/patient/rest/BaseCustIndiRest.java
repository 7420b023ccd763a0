/*
 * Fetches customer indicator records from the server into a MessageObject and posts edited ones
 * back, handing each successful result to BaseCustIndiSvc.resetObjects. Both methods copy the
 * server's code and msg into the message before any success check, so callers can read resultCode
 * and resultMsg even when a call fails.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.BaseCustIndi;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.svc.BaseCustIndiSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseCustIndiRest {
	
	static String BASE_CUST_INDICATOR = "base_cust_indicator/load_cust_indi.rest";
	static String DO_SAVE_BASE_CUST_INDIS = "base_cust_indicator/save_base_cust_indis.rest";
	
	/**
	 * Sends str0 as p; the decoded list goes to obj0 even when it is empty, but resetObjects is
	 * called only with a non-empty list.
	 */
	public static void doBaseCustIndicator(MessageObject msgObj)throws Exception {
		String url = String.format(Locale.CHINA,
				"%s?p=%s", BASE_CUST_INDICATOR, msgObj.str0);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if(code == WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONArray baseIndsDicts = json.getJSONArray("obj");
			List<BaseCustIndi> baseCustIndis = JsonUtil.objectsFromJson(
					BaseCustIndi.class, baseIndsDicts);
			msgObj.obj0 = baseCustIndis;
			if(baseCustIndis != null && baseCustIndis.size() > 0)
				BaseCustIndiSvc.resetObjects(baseCustIndis);
		}
	}
	
	public static void doSaveBaseCustIndis(MessageObject msgObj) throws Exception {
		List<BaseCustIndi> indis = (List<BaseCustIndi>)msgObj.list0;
		JSONObject json = RestClient.doPost(DO_SAVE_BASE_CUST_INDIS, msgObj.list0);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		// Only on success is the posted list itself, rather than anything from the reply, passed
		// to resetObjects.
		if (code == WebResultCode.OPERATION_SUCCESS)
			BaseCustIndiSvc.resetObjects(indis);
	}
}
