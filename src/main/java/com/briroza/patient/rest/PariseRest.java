/*
 * Sends like and oppose requests to the server and hands back the updated target object. Each
 * method puts str0 and str1 into the a and c query parameters, issues a GET and copies code and
 * msg onto the MessageObject. On success, when the reply has obj, that object is parsed into obj0.
 * doParise and doOppose parse it as an Answer, while doParise2 picks the class from num0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Affair;
import com.briroza.patient.domain.Answer;
import com.briroza.patient.domain.Article;
import com.briroza.patient.domain.Comments;
import com.briroza.patient.domain.Replay;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import org.json.JSONObject;

public class PariseRest {

	static String PARISE_CANCEL = "parise/parise_cancel.rest";
	static String PARISE_CANCEL_COMMENT = "parise/parise_cancel_comment.rest";
	static String OPPOSE_CANCEL = "oppose/oppose_cancel.rest";

	// 点赞
	public static void doParise(MessageObject msgObj) throws Exception {

		String url = String.format("%s?a=%s&c=%s", PARISE_CANCEL, msgObj.str0,
				msgObj.str1);
		JSONObject json = RestClient.doGet(url);

		int code = json.getInt("code");
		String msg = json.getString("msg");

		msgObj.resultCode = code;
		msgObj.resultMsg = msg;

		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {

			Answer answer = JsonUtil.objectFromJson(Answer.class,
					json.getJSONObject("obj"));

			msgObj.obj0 = answer;
		}
	}

	// 评论、回复、事务、文章点赞
	public static void doParise2(MessageObject msgObj) throws Exception {

		// num0 is sent as t and also decides below which class the reply is parsed into; for
		// example, num0 3 gives &t=3 and an Affair in obj0.
		String url = String.format("%s?a=%s&c=%s&t=%s", PARISE_CANCEL_COMMENT,
				msgObj.str0, msgObj.str1, msgObj.num0);
		JSONObject json = RestClient.doGet(url);

		int code = json.getInt("code");
		String msg = json.getString("msg");

		msgObj.resultCode = code;
		msgObj.resultMsg = msg;

		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {

			JSONObject jsonObject = json.getJSONObject("obj");
			// 解析
			if (msgObj.num0.intValue() == 1) {

				Comments comments = JsonUtil.objectFromJson(Comments.class, jsonObject);
				msgObj.obj0 = comments;
			}
			if (msgObj.num0.intValue() == 2) {

				Replay replay = JsonUtil.objectFromJson(Replay.class, jsonObject);
				msgObj.obj0 = replay;
			}
			if (msgObj.num0.intValue() == 3) {

				Affair affair = JsonUtil.objectFromJson(Affair.class, jsonObject);
				msgObj.obj0 = affair;
			}
			if (msgObj.num0.intValue() == 4) {

				Article article = JsonUtil.objectFromJson(Article.class, jsonObject);
				msgObj.obj0 = article;
			}
		}
	}

	// 反对
	public static void doOppose(MessageObject msgObj) throws Exception {

		// Same request shape as doParise, sent to the oppose path, and it also yields an Answer.
		String url = String.format("%s?a=%s&c=%s", OPPOSE_CANCEL,
				msgObj.str0, msgObj.str1);
		JSONObject json = RestClient.doGet(url);

		int code = json.getInt("code");
		String msg = json.getString("msg");

		msgObj.resultCode = code;
		msgObj.resultMsg = msg;

		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {

			Answer answer = JsonUtil.objectFromJson(Answer.class,
					json.getJSONObject("obj"));

			msgObj.obj0 = answer;
		}
	}

}
