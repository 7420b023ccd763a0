/*
 * Calls affair endpoints, reading inputs from a MessageObject's str, num and obj slots and writing
 * resultCode, resultMsg and any payload back into the same object. Each call builds a relative
 * path, sends it through RestClient, and reads "code" and "msg" from the JSON reply; a missing key
 * makes org.json throw, which propagates out of the method. Payloads are parsed only when code
 * equals WebResultCode.OPERATION_SUCCESS.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Affair;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;
import com.briroza.patient.utils.MediaUtil;

import org.json.JSONObject;

public class AffairRest {

	static String SEARCH_AFFAIRS = "affair/search_affairs.rest";

	static String SAVE_AFFAIR = "affair/save_affair.rest";

	static String SEARCH_USER_AFFAIRS = "affair/search_user_affairs.rest";

	static String SHARE_AFFAIR = "affair/share_affair.rest";

	static String AFFAIR_VIEW_COUNTS = "affair/affair_view_counts.rest";

	public static void doSearchAffairs(MessageObject msgObj) throws Exception {
		// Query values are joined as they are; for example str0 "abc", num0 2 and num1 20 give
		// "affair/search_affairs.rest?p=abc&i=2&z=20".
		JSONObject json = RestClient.doGet(SEARCH_AFFAIRS + "?p=" + msgObj.str0 + "&i=" + msgObj.num0 + "&z=" + msgObj.num1);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
		// On any other code, or with no "obj" key, list0 keeps whatever it held before the call.
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			msgObj.list0 = JsonUtil.objectsFromJson(Affair.class, json.getJSONArray("obj"));
		}
	}

	public static void doSaveAffair(MessageObject msgObj) throws Exception {
		Affair affair = (Affair) msgObj.obj0;
		// Images go up before the post, so a failed upload throws and nothing is saved.
		MediaUtil.uploadImages(affair.getImages());
		JSONObject json = RestClient.doPost(SAVE_AFFAIR, affair);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
	}

	public static void doSearchUserAffairs(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(SEARCH_USER_AFFAIRS + "?p=" + msgObj.str0 + "&u=" + msgObj.str1 + "&i="
				+ msgObj.num0 + "&z=" + msgObj.num1);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			msgObj.list0 = JsonUtil.objectsFromJson(Affair.class, json.getJSONArray("obj"));
		}
	}

	public static void doShareAffair(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(SHARE_AFFAIR + "?a=" + msgObj.str0 + "&p=" + msgObj.str1);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
	}

	/**
	 * Counts one more view and puts the new count in num0.
	 */
	public static void doAffairViewCounts(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(AFFAIR_VIEW_COUNTS + "?a=" + msgObj.str0 + "&p=" + msgObj.str1);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
		// Here obj is read with no has check, so a success reply without it throws instead of
		// leaving num0 unchanged.
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			msgObj.num0 = json.getInt("obj");
		}
	}
}
