/*
 * Static helpers that turn request arguments in a MessageObject into calls on the question REST
 * endpoints through RestClient, then write the reply back into the same MessageObject. Every
 * method copies the reply's code and msg into resultCode and resultMsg. The read methods parse obj
 * with JsonUtil into list0 or obj0, but only when code equals WebResultCode.OPERATION_SUCCESS and
 * an obj key exists. The update and save methods upload the question's images through MediaUtil
 * before they post the question. Arguments come in through str0, str1, num0 and num1 and are
 * concatenated into the query string.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Answer;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Question;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.svc.QuestionSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;
import com.briroza.patient.utils.MediaUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionRest {
	
	private static final String UPDATE_QUESTION = "question/update_question.rest";
	
	private static final String DELETE_QUESTION = "question/delete_question.rest";
	
	static String LOAD_QUESTIONS = "question/load_questions.rest";
	
	static String LOAD_USER_QUESTIONS = "question/load_user_questions.rest";

	static String SAVE_QUESTION = "question/save_question.rest";
	

	static String LOAD_ONE_QUESTION = "question/do_query_one_question.rest";
	

	/**
	 * Same path as LOAD_USER_QUESTIONS; doLoadHisQuestions differs from doSearchUserQuestions only
	 * by fixing z at 10 instead of taking it from num1.
	 */
	static String DO_LOAD_HIS_QUESTIONS = "question/load_user_questions.rest";

	static String QUERY_ONE_QUESTION_ANSWERS = "question/do_query_one_question_answers.rest";
	
	static String DO_SEARCH_QANDA = "question/search_qanda.rest";
	
	/**
	 * Uploads the images added while editing (status 2), then posts obj0 as the body; nothing is
	 * parsed back beyond code and msg.
	 */
	public static void doUpdateQuestion(MessageObject msgObj) throws Exception {
		// Runs before the post, so an exception thrown while uploading stops the update from being
		// sent at all.
		MediaUtil.uploadImages(((Question)msgObj.obj0).getAttaches());
		String url = UPDATE_QUESTION;
		JSONObject json = RestClient.doPost(url, msgObj.obj0);
		// getInt and getString throw JSONException when code or msg is missing, and that exception
		// reaches the caller before resultCode and resultMsg are set.
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;		
		msgObj.resultMsg = msg;
	}
	
	public static void doDeleteQuestion(MessageObject msgObj) throws Exception {
		// str0 goes into q and str1 into p exactly as given, with no URL encoding.
		String url = String.format("%s?q=%s&p=%s",DELETE_QUESTION,msgObj.str0,msgObj.str1);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;		
		msgObj.resultMsg = msg;
	}	
	
	public static void doSearchAnswers(MessageObject msgObj) throws Exception {
		// Mapping is q=str0, i=num0, p=str1, t=num1; for example str0 "42", num0 1, str1 "abc",
		// num1 0 gives question/do_query_one_question_answers.rest?q=42&i=1&p=abc&t=0.
		JSONObject json = RestClient.doGet(QUERY_ONE_QUESTION_ANSWERS+"?q="+msgObj.str0+"&i="+msgObj.num0+"&p="+msgObj.str1+
				"&t="+msgObj.num1);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		// On success without an obj key, list0 keeps whatever the caller left in it.
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			Class<Answer> c = Answer.class;
			JSONArray jsonArray = json.getJSONArray("obj");
			List<Answer> answers = JsonUtil.objectsFromJson(c, jsonArray);
			msgObj.list0 = answers;
		}
	}

	public static void doSaveQuestion(MessageObject msgObj) throws Exception {
		Question question = (Question)msgObj.obj0;
		// upload the attached images before saving the question
		if (question != null && question.getAttaches()!=null && question.getAttaches().size()>0) {
			for (ImageFile imageFile : question.getAttaches()) {
				// Images are uploaded one by one; if one upload throws, the remaining images and
				// the question post are skipped.
				MediaUtil.uploadImageData(imageFile);
			}
		}
		// Posted even when obj0 is null or has no attaches; the guard above only skips the
		// uploads.
		JSONObject json = RestClient.doPost(SAVE_QUESTION, msgObj.obj0);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;		
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS) {
			// Called only when the server reports success, so a failed save does not trigger it.
			QuestionSvc.remove();
		}
	}

	public static void doSearchUserQuestions(MessageObject msgObj) throws Exception {
		// Mapping is i=num0, z=num1, p=str0, h=str1.
		JSONObject json = RestClient.doGet(LOAD_USER_QUESTIONS+"?i="+msgObj.num0+
				"&z="+msgObj.num1+
				"&p="+msgObj.str0+"&h="+msgObj.str1);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			Class<Question> c = Question.class;
			JSONArray jsonArray = json.getJSONArray("obj");
			List<Question> questionList = JsonUtil.objectsFromJson(c, jsonArray);
			msgObj.list0 = questionList;
		}
		
	}

	public static void doSearchQuestions(MessageObject msgObj) throws Exception {
		// For example num0 2, num1 20, str0 "abc" gives
		// question/load_questions.rest?i=2&z=20&p=abc.
		JSONObject json = RestClient.doGet(LOAD_QUESTIONS+"?i="+msgObj.num0+"&z="+msgObj.num1+"&p="+msgObj.str0);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			Class<Question> c = Question.class;
			JSONArray jsonArray = json.getJSONArray("obj");
			List<Question> questionList = JsonUtil.objectsFromJson(c, jsonArray);
			msgObj.list0 = questionList;
		}
	}

	public static void doSearchOneQuestion(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(LOAD_ONE_QUESTION+"?q="+msgObj.str0+"&p="+msgObj.str1);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		// Here obj is a single object, not an array, and it replaces the value in obj0; on failure
		// obj0 is left as passed in.
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			Class<Question> c = Question.class;
			JSONObject jsonObject = json.getJSONObject("obj");
			Question question = JsonUtil.objectFromJson(c, jsonObject);
			msgObj.obj0 = question;
		}
	}

	public static void doLoadHisQuestions(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(DO_LOAD_HIS_QUESTIONS+"?i="+msgObj.num0+"&p="+msgObj.str0+"&h="+msgObj.str1+
				"&z=10");
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			Class<Question> c = Question.class;
			JSONArray jsonArray = json.getJSONArray("obj");
			List<Question> questionList = JsonUtil.objectsFromJson(c, jsonArray);
			msgObj.list0 = questionList;
		}
		
	}

	public static void doSearchQandA(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(DO_SEARCH_QANDA+
				"?p="+msgObj.str0+
				"&q="+URLEncoder.encode(msgObj.str1)+
				"&i="+msgObj.num0+
				"&z="+msgObj.num1);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			Class<Question> c = Question.class;
			JSONArray jsonArray = json.getJSONArray("obj");
			List<Question> questionList = JsonUtil.objectsFromJson(c, jsonArray);
			msgObj.list0 = questionList;
		}
		
	}

}
