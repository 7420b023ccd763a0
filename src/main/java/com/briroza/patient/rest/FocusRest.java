/*
 * Wraps the focus endpoints: each method reads request parameters from a MessageObject, sends a
 * GET through RestClient, and writes the reply back into the same object. The reply's "code" and
 * "msg" are copied to resultCode and resultMsg first. Only when code equals
 * WebResultCode.OPERATION_SUCCESS are the optional payload keys unpacked into list or value
 * fields. Exceptions from the request or from JSON parsing reach the caller uncaught.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.Focus;
import com.briroza.patient.domain.Message;
import com.briroza.patient.domain.PerDoctorRel;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocusRest {

	static String DO_CHANGE_FOCUS = "focus/change_focus.rest";
	static String DO_LOAD_FOCUS_CHAT_DOCTORS = "focus/load_focus_chat_doctors.rest";
	static String DO_CHANGE_FOCUS2 = "focus/change_focus2.rest";
	static String LOAD_MY_FOCUS = "focus/load_my_focus.rest";
	static String LOAD_FOCUS_ME = "focus/load_focus_me.rest";
	
	/**
	 * Sends str0 as p and num0 as pi. On success each of the five payload keys is unpacked on its
	 * own, and a missing key leaves its field unchanged, so a reused MessageObject can keep a
	 * value from an earlier call.
	 */
	public static void doLoadFocusChatDoctors(MessageObject msgObj) throws Exception {
		// %d needs num0 to be an integral value such as Integer; a floating-point value would
		// throw IllegalFormatConversionException.
		String url = String.format(Locale.CHINA, "%s?p=%s&pi=%d", DO_LOAD_FOCUS_CHAT_DOCTORS, msgObj.str0, msgObj.num0);
		JSONObject json = RestClient.doGet(url);

		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;

		if (code == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				JSONArray docJsons = json.getJSONArray("obj");
				List<Doctor> doctors = JsonUtil.objectsFromJson(Doctor.class, docJsons);
				msgObj.list0 = doctors;
			}
			if (json.has("obj1")) {
				JSONArray mesJsons = json.getJSONArray("obj1");
				List<Message> messages = JsonUtil.objectsFromJson(Message.class, mesJsons);
				msgObj.list1 = messages;
			}
			if (json.has("obj2")) {
				JSONObject doctorJson = json.getJSONObject("obj2");
				Doctor briroza = JsonUtil.objectFromJson(Doctor.class, doctorJson);
				msgObj.obj2 = briroza;
			}
			if (json.has("obj3")) {
				JSONObject msgJson = json.getJSONObject("obj3");
				Message lastmsg = JsonUtil.objectFromJson(Message.class, msgJson);
				msgObj.obj3 = lastmsg;
			}
			// obj4 holds PerDoctorRel records, not Doctor, and they go into list2.
			if (json.has("obj4")) {
				JSONArray docJsons = json.getJSONArray("obj4");
				List<PerDoctorRel> doctors = JsonUtil.objectsFromJson(PerDoctorRel.class, docJsons);
				msgObj.list2 = doctors;
			}
		}
	}

    /**
     * str0, str1 and str2 are appended as s, g and t exactly as given, so they must already be
     * valid inside a query string. On success an integer "obj" is copied to num0.
     */
    public static void doChangeFocus(MessageObject msgObj) throws Exception {
        String url = DO_CHANGE_FOCUS + "?s=" + msgObj.str0 + "&g=" + msgObj
                .str1 + "&t=" + msgObj.str2;
        JSONObject json = RestClient.doGet(url);
        int codeNum = json.getInt("code");
        String msgStr = json.getString("msg");
        msgObj.resultCode = codeNum;
        msgObj.resultMsg = msgStr;
        if (codeNum == WebResultCode.OPERATION_SUCCESS) {
            if (json.has("obj")) {
                msgObj.num0 = json.getInt("obj");
            }
        }
    }

	/**
	 * Uses the same request and result handling as doChangeFocus, but against the change_focus2
	 * path.
	 */
	public static void doChangeFocus2(MessageObject msgObj) throws Exception {
		String url = DO_CHANGE_FOCUS2 + "?s=" + msgObj.str0 + "&g=" + msgObj
				.str1 + "&t=" + msgObj.str2;
		JSONObject json = RestClient.doGet(url);
		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;
		if (codeNum == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				msgObj.num0 = json.getInt("obj");
			}
		}
	}
    /**
     * Paged query with str0 as p and num0 as pi. On success the "obj" array becomes Focus objects
     * in list0.
     */
    public static void doLoadMyFocused(MessageObject msgObj) throws Exception {
		String url = LOAD_MY_FOCUS + "?p=" + msgObj.str0 + "&pi=" + msgObj.num0;
        JSONObject json = RestClient.doGet(url);
        int codeNum = json.getInt("code");
        String msgStr = json.getString("msg");
        msgObj.resultCode = codeNum;
        msgObj.resultMsg = msgStr;
        if (codeNum == WebResultCode.OPERATION_SUCCESS) {
            if (json.has("obj")) {
                JSONArray jsonArrays = json.getJSONArray("obj");
                List<Focus> focuses = JsonUtil.objectsFromJson(Focus.class, jsonArrays);
                msgObj.list0 = focuses;
            }
        }
    }

    /**
     * Has the same shape as doLoadMyFocused, but uses the load_focus_me path.
     */
    public static void doLoadFocusedMe(MessageObject msgObj) throws Exception {
        String url = LOAD_FOCUS_ME + "?p=" + msgObj.str0 + "&pi=" + msgObj.num0;
        JSONObject json = RestClient.doGet(url);

        int codeNum = json.getInt("code");
        String msgStr = json.getString("msg");
        msgObj.resultCode = codeNum;
        msgObj.resultMsg = msgStr;
        if (codeNum == WebResultCode.OPERATION_SUCCESS) {
            if (json.has("obj")) {
                JSONArray jsonArrays = json.getJSONArray("obj");
                List<Focus> focuses = JsonUtil.objectsFromJson(Focus.class, jsonArrays);
                msgObj.list0 = focuses;
            }
        }
    }
}
