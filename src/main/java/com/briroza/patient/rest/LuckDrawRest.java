/*
 * Calls the lucky-draw endpoints: one GET fetches an award, another GET lists the user's draws,
 * and a POST saves a draw. Each method copies code and msg into the MessageObject and unpacks the
 * payload only on a success code. str0 supplies the d parameter for both GETs.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Award;
import com.briroza.patient.domain.LuckDraw;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckDrawRest {
	
	static String DO_LOAD_GOING_AWARD = "luckdraw/do_luck_draw.rest";
	static String DO_LOAD_MY_LUCK_DRAW = "luckdraw/do_load_my_luckdraw.rest";
	static String DO_SAVE_LUCKDRAW = "luckdraw/do_save_luckdraw.rest";
	
	/**
	 * Sends str0 as d together with a fixed t=1. On success with "obj" present, the Award goes to
	 * obj0 and the integer "obj1" goes to num0; json.getInt throws if "obj1" is missing, so the
	 * reply must carry both keys together.
	 */
	public static void doLoadGoingAward(MessageObject msgObj) throws Exception {

		JSONObject json = RestClient.doGet(DO_LOAD_GOING_AWARD  
				+ "?&d=" + msgObj.str0 + "&t=1");
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				JSONObject inspctJson = json.getJSONObject("obj");
				Award award= JsonUtil.objectFromJson(Award.class, inspctJson);
				msgObj.obj0 = award;
				msgObj.num0 = json.getInt("obj1");
			}
		}
	}
	
	/**
	 * On success the "obj" array becomes a list of LuckDraw objects in list0.
	 */
	public static void doLoadMyLuckDraw(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(DO_LOAD_MY_LUCK_DRAW + "?&d=" +msgObj.str0);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if (code == WebResultCode.OPERATION_SUCCESS) {
            if (json.has("obj")) {
                JSONArray jsonArray = json.getJSONArray("obj");
                List<LuckDraw> list= JsonUtil.objectsFromJson(LuckDraw.class, jsonArray);
                msgObj.list0 = list;
            }
        }
	}

	/**
	 * Posts the LuckDraw held in obj0 to the save-luckdraw endpoint. Only code and msg are returned.
	 */
	public static void doSaveUserLuckDraw(MessageObject msgObj) throws Exception {
		// obj0 must hold a LuckDraw, or the cast throws ClassCastException before any request is
		// sent.
		LuckDraw luckDraw= (LuckDraw) msgObj.obj0;
        JSONObject jsonObject = RestClient.doPost(DO_SAVE_LUCKDRAW, luckDraw);

        int code = jsonObject.getInt("code");
        String msg = jsonObject.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
	}
}
