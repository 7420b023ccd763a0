/*
 * Loads the live camera list with a GET that takes no parameters. Code and msg are copied into
 * resultCode and resultMsg, and on success the reply's "obj" array is parsed into LiveCam objects
 * stored in list0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.LiveCam;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivecamRest {
	
	static String DO_LOAD_LiVE_CAMS = "livecam/do_load_live_cam.rest";

	/**
	 * No input is read from msgObj; it serves only as the place to put the result.
	 */
	public static void doLoadLiveCams(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(DO_LOAD_LiVE_CAMS);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        
        if (code == WebResultCode.OPERATION_SUCCESS) {
            if (json.has("obj")) {
                JSONArray jsonArray = json.getJSONArray("obj");
                List<LiveCam> list= JsonUtil.objectsFromJson(LiveCam.class, jsonArray);
                msgObj.list0 = list;
            }
        }
 
	}

}
