/*
 * Sends answer actions to the server from a MessageObject and writes resultCode, resultMsg and any
 * parsed Answer data back into it. Save and update share uploadImages, which uploads the image
 * list and rewrites local image links in the answer content before the post; the load calls parse
 * "obj" only on OPERATION_SUCCESS.
 */
package com.briroza.patient.rest;

import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.Answer;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.svc.AnswerSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;
import com.briroza.patient.utils.MediaUtil;

import java.util.List;

import org.json.JSONObject;

public class AnswerRest {

	static String SAVE_ANSWER = "answer/save_answer.rest";

	static String UPDATE_ANSWER = "answer/update_answer.rest";

	static String DELETE_ANSWER = "answer/delete_answer.rest";

	static String LOAD_HIS_ANSWERS = "answer/load_his_answers.rest";

	static String QUERY_ONE_ANSWER = "answer/do_query_one_answer.rest";

	/**
	 * Uploads the images inserted in the answer (list0), then posts the answer in obj0; the local
	 * draft is dropped once the server has it.
	 */
	public static void doSaveAnswer(MessageObject msgObj) throws Exception {
		uploadImages(msgObj);
		JSONObject json = RestClient.doPost(SAVE_ANSWER, msgObj.obj0);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS) {
			// Runs only on success, so a failed save leaves AnswerSvc untouched.
			AnswerSvc.remove();
		}
	}

	public static void doUpdateAnswer(MessageObject msgObj) throws Exception {
		uploadImages(msgObj);
		JSONObject json = RestClient.doPost(UPDATE_ANSWER, msgObj.obj0);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
	}

	@SuppressWarnings("unchecked")
	static void uploadImages(MessageObject msgObj) throws Exception {
		// list0 must hold ImageFile items, and an upload failure throws before the content is
		// rewritten or anything is posted.
		MediaUtil.uploadImages((List<ImageFile>) msgObj.list0);
		// the editor shows inserted images from the local cache; the stored answer names them on the media host
		Answer answer = (Answer) msgObj.obj0;
		answer.setContent(answer.getContent().replace("file://" + RXPApplication.getMediaCacheDir().getAbsolutePath() + "/",
				RestClient.mediaUrl("")));
	}

	public static void doDeleteAnswer(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(DELETE_ANSWER + "?a=" + msgObj.str0 + "&p=" + msgObj.str1);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
	}

	public static void doLoadHisAnswers(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(LOAD_HIS_ANSWERS + "?i=" + msgObj.num0 + "&p=" + msgObj.str0 + "&h="
				+ msgObj.str1 + "&z=10");
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			msgObj.list0 = JsonUtil.objectsFromJson(Answer.class, json.getJSONArray("obj"));
		}
	}

	public static void doLoadQueryOneAnswer(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(QUERY_ONE_ANSWER + "?a=" + msgObj.str0 + "&p=" + msgObj.str1);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			// On success the parsed Answer replaces whatever obj0 held.
			msgObj.obj0 = JsonUtil.objectFromJson(Answer.class, json.getJSONObject("obj"));
		}
	}
}
