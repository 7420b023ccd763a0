/*
 * Reads and changes Comments and Replay records through the server, returning results in the
 * MessageObject. The two queries page through comments by a or replays by c and decode obj into
 * list0; the saves POST obj0, and the deletes send ids as GET parameters. All six methods record
 * code and msg into resultCode and resultMsg, and only the queries check OPERATION_SUCCESS.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Comments;
import com.briroza.patient.domain.Replay;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsRest {
	private static final String DELETE_REPLAY = "comments/delete_replay.rest";
	private static final String DO_QUERY_ONE_ANSWER_COMMENTS = "comments/do_query_one_answer_comments.rest";
	/**
	 * Replay lookups and saves go to the replay/ path, not comments/.
	 */
	private static final String DO_QUERY_ONE_COMMENT_REPLAYS = "replay/do_query_one_comment_replays.rest";
	private static final String DELETE_COMMENTS = "comments/delete_comments.rest";
	private static final String SAVE_COMMENTS = "comments/save_comments.rest";
	private static final String SAVE_REPLAY = "replay/save_replay.rest";
	
	public static void doSearchOneAnswerComments(MessageObject msgObj) throws Exception {
		// a, i and p come from str0, num0 and str1, concatenated without encoding; a null string
		// field becomes the text null.
		JSONObject json = RestClient.doGet(DO_QUERY_ONE_ANSWER_COMMENTS + "?a=" + msgObj.str0 + "&i=" +msgObj.num0+"&p=" + msgObj.str1);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONArray jsonArray = json.getJSONArray("obj");
			List<Comments> commentsList = JsonUtil.objectsFromJson(Comments.class, jsonArray);
			msgObj.list0 = commentsList;
		}
	}
	
	public static void doSearchOneCommentsReplay(MessageObject msgObj) throws Exception {
		// Same paging pattern with c in place of a, decoding Replay objects instead of Comments.
		String url = DO_QUERY_ONE_COMMENT_REPLAYS + "?c=" + msgObj.str0 +"&i=" + msgObj.num0+"&p=" + msgObj.str1;
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONArray jsonArray = json.getJSONArray("obj");
			List<Replay> replayList = JsonUtil.objectsFromJson(Replay.class, jsonArray);
			msgObj.list0 = replayList;
		}
	}
	
	public static void doSaveComments(MessageObject msgObj) throws Exception {
		// obj0 is handed to RestClient.doPost as the body; no payload is read back, so callers see
		// only the code and message.
		JSONObject json = RestClient.doPost(SAVE_COMMENTS,msgObj.obj0);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}
	
	public static void doSaveReplay(MessageObject msgObj) throws Exception {
		// Same as doSaveComments, but sent to the replay save endpoint.
		JSONObject json = RestClient.doPost(SAVE_REPLAY,msgObj.obj0);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}
	
	public static void doDeleteReplay(MessageObject msgObj) throws Exception{
		// r takes the id in str0 and p takes str1; doDeleteComments mirrors this with c.
		String url = String.format("%s?r=%s&p=%s", DELETE_REPLAY, msgObj.str0, msgObj.str1);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}
	
	public static void doDeleteComments(MessageObject msgObj) throws Exception {
		String url = String.format("%s?c=%s&p=%s", DELETE_COMMENTS, msgObj.str0, msgObj.str1);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}
}
