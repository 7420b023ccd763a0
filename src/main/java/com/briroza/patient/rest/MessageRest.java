/*
 * Wraps the message endpoints of the REST service as static calls that each take one MessageObject
 * holding both inputs and results. Each method reads its parameters from str0, str1, num0 or obj0
 * and builds a path from one of the constants below. It then calls RestClient.doGet or doPost and
 * copies the reply's code and msg into resultCode and resultMsg. Parsed Message or Consult objects
 * reach list0 or obj0 only when code equals WebResultCode.OPERATION_SUCCESS and the reply has the
 * matching key, so callers check resultCode first.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.AudioFile;
import com.briroza.patient.domain.Consult;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Message;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.svc.MessageSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;
import com.briroza.patient.utils.MediaUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MessageRest {

	/**
	 * Relative paths handed to RestClient; the methods below append their query strings to them.
	 */
	static String DO_CHANGE_MESSAGE_STATUS = "message/change_status.rest";
	static String DO_LOAD_CHAT_MESSAGES = "message/load_chat_messages.rest";
	static String DO_LOAD_CONSULT_MESSAGES = "message/load_cousult_messages.rest";
	static String DO_LOAD_UNREADED_MESSAGES = "message/load_unreaded_messages.rest";
	static String DO_SEND_MESSAGE = "message/send_message.rest";
	static String DO_LOAD_MINE_QUESTION_MESSAGES = "message/load_mine_question_messages.rest";
	static String DO_LOAD_MINE_AFFAIR_MESSAGES = "message/load_mine_affair_messages.rest";
	static String DO_LOAD_MINE_SYSTEM_MESSAGES = "message/load_mine_system_messages.rest";
	
	static String DO_DELETE_MESSAGE = "message/do_delete_message.rest";
	
	// 删除消息
	public static void doDeleteMessage(MessageObject msgObj) throws Exception {
		// obj0 must hold a Message or be null, or the cast fails before any request is sent; the
		// id that is actually sent comes from str0.
		Message obj0 = (Message) msgObj.obj0;
		JSONObject json = RestClient.doGet(DO_DELETE_MESSAGE + "?id="
				+ msgObj.str0);

		// getInt and getString throw JSONException when the reply lacks code or msg; the exception
		// propagates and leaves resultCode and resultMsg as they were.
		int code = json.getInt("code");
		String msg = json.getString("msg");

		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}
	
	// 更新消息状态
	public static void doChangeMessageStatus(MessageObject msgObj)
			throws Exception {

		Message message = (Message) msgObj.obj0;
		// The whole Message goes to doPost, and only code and msg are read back from the reply.
		JSONObject json = RestClient.doPost(DO_CHANGE_MESSAGE_STATUS, message);

		int code = json.getInt("code");
		String msg = json.getString("msg");

		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}

	// 获取咨询关联的消息
	public static void doLoadConsultMessages(MessageObject msgObj)
			throws Exception {

		// For example, str0 "42" gives message/load_cousult_messages.rest?cid=42.
		String url = String.format(Locale.CHINA, "%s?cid=%s",
				DO_LOAD_CONSULT_MESSAGES, msgObj.str0);
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");

		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;

		if (codeNum == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			List<Message> msgs = JsonUtil.objectsFromJson(Message.class,
					json.getJSONArray("obj"));

			List<Message> pds = new LinkedList<Message>();

			for (Message msg1 : msgs) {

				// Keeps only messages whose type is 3010, 3020, 3030 or 3040 and drops every other
				// type, so list0 can be empty even when obj had entries.
				if (msg1.getMsgType() == 3020 || msg1.getMsgType() == 3010
						|| msg1.getMsgType() == 3030 || msg1.getMsgType() == 3040) {

					pds.add(msg1);
				}
			}

			// Orders the list oldest first by send time; Collections.sort is stable, so messages
			// with equal times keep the server's order.
			Collections.sort(pds, new Comparator<Message>() {
				@Override
				public int compare(Message lhs, Message rhs) {

					return lhs.getSendTime().compareTo(rhs.getSendTime());
				}
			});

			msgObj.list0 = pds;
		}
	}

	// 获取某个咨询关联的聊天内容,包含获取咨询基本信息....
	public static void doLoadChatMessages(MessageObject msgObj)
			throws Exception {

		// str0 and str1 fill pid and did, and num0 is the page index pi; for example "7", "9" and
		// 2 give ?pid=7&did=9&pi=2.
		String url = String.format(Locale.CHINA, "%s?pid=%s&did=%s&pi=%d",
				DO_LOAD_CHAT_MESSAGES, msgObj.str0, msgObj.str1, msgObj.num0);

		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");

		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;

		if (codeNum == WebResultCode.OPERATION_SUCCESS) {

			if (json.has("obj")) {

				List<Message> msgs = JsonUtil.objectsFromJson(Message.class,
						json.getJSONArray("obj"));

				Collections.sort(msgs, new Comparator<Message>() {
					@Override
					public int compare(Message lhs, Message rhs) {

						return lhs.getSendTime().compareTo(rhs.getSendTime());
					}
				});

				msgObj.list0 = msgs;
			}

			// obj1 is checked separately from obj, so on success obj0 can receive the Consult
			// whether or not a message list came with it.
			if (json.has("obj1")) {

				Consult consult = JsonUtil.objectFromJson(Consult.class,
						json.getJSONObject("obj1"));

				msgObj.obj0 = consult;
			}
		}
	}

	// 获取未读消息
	public static void doLoadUnreadedMessages(MessageObject msgObj)
			throws Exception {

		String url = String.format(Locale.CHINA, "%s?id=%s",
				DO_LOAD_UNREADED_MESSAGES, msgObj.str0);
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");

		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;

		if (codeNum == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {

			List<Message> msgs = JsonUtil.objectsFromJson(Message.class,
					json.getJSONArray("obj"));
			Collections.sort(msgs, new Comparator<Message>() {
				@Override
				public int compare(Message lhs, Message rhs) {

					return lhs.getSendTime().compareTo(rhs.getSendTime());
				}
			});

			// Every message goes through MessageSvc.resetObject after sorting and before the list
			// is published in list0; the other loaders skip this step.
			for (Message msg : msgs) {

				MessageSvc.resetObject(msg);
			}

			msgObj.list0 = msgs;
		}
	}

	public static void doSendMessage(MessageObject msgObj) throws Exception {

		Message message = (Message) msgObj.obj0;

		// Uploads run before the POST so that content can carry the returned file id as an
		// [image:id] marker; a failed upload throws, and the message is not sent.
		if (message.getImage() != null) {

			ImageFile image = MediaUtil.uploadImageData(message.getImage());
			message.setContent(String.format("[image:%s]",
					image.getImageFileId()));
		}

		// Checked after the image, so when both are set, both files are uploaded, but the audio
		// marker replaces the image marker in content.
		if (message.getAudio() != null) {

			AudioFile audio = MediaUtil.uploadAudioData(message.getAudio());
			message.setContent(String.format("[audio:%s]",
					audio.getAudioFileId()));

		}

		JSONObject json = RestClient.doPost(DO_SEND_MESSAGE, message);

		int code = json.getInt("code");
		String msg = json.getString("msg");

		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}

	// 获取咨询消息
	public static void doLoadMineQuestionMessages(MessageObject msgObj)
			throws Exception {

		// For str0 "5" and num0 1, the path is message/load_mine_question_messages.rest?id=5&pi=1;
		// the page is kept in server order without sorting.
		String url = String.format("%s?id=%s&pi=%s",
				DO_LOAD_MINE_QUESTION_MESSAGES, msgObj.str0, msgObj.num0);
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");

		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;

		if (codeNum == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {

			List<Message> msgs = JsonUtil.objectsFromJson(Message.class,
					json.getJSONArray("obj"));

			msgObj.list0 = msgs;
		}
	}

	// 获取事务消息
	public static void doLoadMineAffairMessages(MessageObject msgObj)
			throws Exception {

		// Same request and parsing as the question loader; only the path differs.
		String url = String.format("%s?id=%s&pi=%s",
				DO_LOAD_MINE_AFFAIR_MESSAGES, msgObj.str0, msgObj.num0);
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");

		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;

		if (codeNum == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {

			List<Message> msgs = JsonUtil.objectsFromJson(Message.class,
					json.getJSONArray("obj"));

			msgObj.list0 = msgs;
		}
	}

	// 获取系统消息
	public static void doLoadMineSystemMessages(MessageObject msgObj)
			throws Exception {

		String url = String.format("%s?id=%s&pi=%s",
				DO_LOAD_MINE_SYSTEM_MESSAGES, msgObj.str0, msgObj.num0);
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");

		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;

		if (codeNum == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {

			List<Message> msgs = JsonUtil.objectsFromJson(Message.class,
					json.getJSONArray("obj"));

			msgObj.list0 = msgs;
		}
	}
}
