/*
 * Loads, saves and deletes BaseIndicator records through GET and POST endpoints, writing the
 * outcome into the caller's MessageObject. Every method copies the response's code and msg into
 * resultCode and resultMsg first; the loaders then decode the obj array only when code equals
 * OPERATION_SUCCESS and obj is present. Results land in different fields: obj0 for
 * doLoadBaseIndicators and doLoadBaseIndicatorById, list0 for the other loaders, so a caller must
 * read the field that matches the method it ran.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.BaseIndicator;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseIndicatorRest {
	static String DO_LOAD_BASEINDICTORS = "base_indicator/load_indicators.rest";
	static String DO_SAVE_BASEINDICTORS = "base_indicator/save_indicators.rest";
	/**
	 * Endpoint queried by doLoadBaseIndicatorById with the b parameter.
	 */
	static String DO_SAVE_BASEINDICTORS_BY_ID = "base_indicator/load_indicators_by_id.rest";
	static String DO_LOAD_BASEINDICTORS2 = "base_indicator/load_indicators2.rest";
	static String DO_LOAD_BASEINDICTORS3 = "base_indicator/load_indicators3.rest";
	static String LOAD_INDICATORS_PAGES = "base_indicator/load_indicators_pages.rest";
	
	static String DO_DELETE_BASEINDICATORS = "base_indicator/delete_baseindicators.rest";
	
	public static void doLoadIndicatorsPages(MessageObject msgObj) throws Exception {
		// Fills p, i, s and e from str0, num0, str1 and str2 exactly as given, and a null field
		// prints as the text null; for example, num0 3 with str1 null yields ...&i=3&s=null&e=....
		String url = String.format(Locale.CHINA,
				"%s?p=%s&i=%s&s=%s&e=%s", LOAD_INDICATORS_PAGES, msgObj.str0, msgObj.num0, msgObj.str1, msgObj.str2);
		JSONObject json = RestClient.doGet(url);
		// org.json's getInt and getString throw JSONException when code or msg is missing, so a
		// malformed reply aborts the method before resultCode is set.
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONArray baseIndsDicts = json.getJSONArray("obj");
			List<BaseIndicator> baseIndicators = JsonUtil
					.objectsFromJson(BaseIndicator.class, baseIndsDicts);
			// sort by recDate
			Collections.sort(baseIndicators, new Comparator<BaseIndicator>() {
				public int compare(BaseIndicator lhs, BaseIndicator rhs) {
					return lhs.getRecDate().compareTo(rhs.getRecDate());
				};
			});
			// Stored in list0, unlike doLoadBaseIndicators, which uses obj0.
			msgObj.list0 = baseIndicators;
		}
	}
	
	public static void doLoadBaseIndicators(MessageObject msgObj) throws Exception {
		String url = String.format(Locale.CHINA,
				"%s?p=%s&t=%s", DO_LOAD_BASEINDICTORS, msgObj.str0, msgObj.str1);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONArray baseIndsDicts = json.getJSONArray("obj");
			List<BaseIndicator> baseIndicators = JsonUtil
					.objectsFromJson(BaseIndicator.class, baseIndsDicts);
			// sort by recDate
			Collections.sort(baseIndicators, new Comparator<BaseIndicator>() {
				public int compare(BaseIndicator lhs, BaseIndicator rhs) {
					return lhs.getRecDate().compareTo(rhs.getRecDate());
				};
			});
			// The sorted result goes to obj0; a failed call or an absent obj leaves obj0 as the
			// caller set it.
			msgObj.obj0 = baseIndicators;
		}
	}
	
	public static void doLoad2Indicators(MessageObject msgObj)throws Exception {
		// Formatted without an explicit locale, unlike the other loaders, and adds d from str2 to
		// the p and t parameters.
		String url = String.format("%s?p=%s&t=%s&d=%s", DO_LOAD_BASEINDICTORS2, msgObj.str0, msgObj.str1, msgObj.str2);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONArray baseIndsDicts = json.getJSONArray("obj");
			List<BaseIndicator> baseIndicators = JsonUtil
					.objectsFromJson(BaseIndicator.class, baseIndsDicts);
			// sort by recDate
			Collections.sort(baseIndicators, new Comparator<BaseIndicator>() {
				public int compare(BaseIndicator lhs, BaseIndicator rhs) {
					return lhs.getRecDate().compareTo(rhs.getRecDate());
				};
			});
			msgObj.list0 = baseIndicators;
		}
	}
	
	public static void doLoad3Indicators(MessageObject msgObj)throws Exception {
		// Same request shape as doLoadBaseIndicators (p and t) but sent to load_indicators3, and
		// the sorted list is returned in list0.
		String url = String.format("%s?p=%s&t=%s", DO_LOAD_BASEINDICTORS3, msgObj.str0, msgObj.str1);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONArray baseIndsDicts = json.getJSONArray("obj");
			List<BaseIndicator> baseIndicators = JsonUtil
					.objectsFromJson(BaseIndicator.class, baseIndsDicts);
			// sort by recDate
			Collections.sort(baseIndicators, new Comparator<BaseIndicator>() {
				public int compare(BaseIndicator lhs, BaseIndicator rhs) {
					return lhs.getRecDate().compareTo(rhs.getRecDate());
				};
			});
			msgObj.list0 = baseIndicators;
		}
	}
	
	public static void doSaveBaseIndicator(MessageObject msgObj)throws Exception {
		// Posts the list held in obj0 and records only the result code and message, leaving the
		// caller's list unchanged.
		List<BaseIndicator> list = (List<BaseIndicator>) msgObj.obj0;
		JSONObject json = RestClient.doPost(DO_SAVE_BASEINDICTORS, list);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}
	
	public static void doDeleteBaseIndicators(MessageObject msgObj)throws Exception {
		// Posts whatever list0 holds; nothing beyond code and msg is read from the reply.
		JSONObject json = RestClient.doPost(DO_DELETE_BASEINDICATORS, msgObj.list0);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}
	
	public static void doLoadBaseIndicatorById(MessageObject msgObj) throws Exception {
		String url = String.format(Locale.CHINA,
				"%s?b=%s", DO_SAVE_BASEINDICTORS_BY_ID, msgObj.str0);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		// Unlike the other loaders, this result is left in the server's order without sorting.
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONArray baseIndsDicts = json.getJSONArray("obj");
			List<BaseIndicator> baseIndicators = JsonUtil
					.objectsFromJson(BaseIndicator.class, baseIndsDicts);
			msgObj.obj0 = baseIndicators;
		}
	}
}
