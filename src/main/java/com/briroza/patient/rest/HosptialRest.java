/*
 * Searches hospitals through two endpoints, one paged and one returning a list. Each method
 * URL-encodes the query text from str0, sends num0 as the page index, and records code and msg. On
 * a success code the reply's "obj" array is turned into Hosptial objects in list0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Hosptial;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HosptialRest {

	static String DO_SEARCH_HOSPITAL_BY_PAGE = "hospital/search_hospitals_by_page.rest";
	static String DO_SEARCH_HOSPITAL_LIST = "hospital/search_hospitals_list.rest";

	public static void doSearchHospitals(MessageObject msgObj) throws Exception {
		// URLEncoder.encode throws NullPointerException for a null str0, so callers must pass a
		// query, possibly empty. Spaces become "+" and non-ASCII characters become percent-encoded
		// UTF-8 bytes.
		String url = DO_SEARCH_HOSPITAL_BY_PAGE + "?q=" + URLEncoder.encode(msgObj.str0, "utf-8") + "&pi=" + msgObj.num0;
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;
		if (codeNum == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				JSONArray hospitalDicts = json.getJSONArray("obj");
				List<Hosptial> hosptialList = JsonUtil.objectsFromJson(Hosptial.class, hospitalDicts);
				msgObj.list0 = hosptialList;
			}
		}
	}

	/**
	 * Identical to doSearchHospitals except for the endpoint path.
	 */
	public static void doSearchHospitalsList(MessageObject msgObj) throws Exception {
		String url = DO_SEARCH_HOSPITAL_LIST + "?q=" + URLEncoder.encode(msgObj.str0, "UTF-8") + "&pi=" + msgObj.num0;
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;
		if (codeNum == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				JSONArray hospitalDicts = json.getJSONArray("obj");
				List<Hosptial> hosptialList = JsonUtil.objectsFromJson(Hosptial.class, hospitalDicts);
				msgObj.list0 = hosptialList;
			}
		}
	}
}
