/*
 * A socket message of eight fields, mapped to and from JSON by hand using key names equal to the
 * field names. readValue builds a message from text and writeValueAsString turns one back into
 * text. Both catch their JSON errors and log them through RainbowLogger. Callers therefore get a
 * message or a string back instead of an exception.
 */
package com.briroza.patient.socket;

import com.briroza.patient.utils.RainbowLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JmpMessage implements Serializable{
	
	String msgId;
	
	String opeType;
	
	int msgType;
	
	String from;
	
	String to;
	
	String content;
	
	int result;
	
	String masterId;
	
	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOpeType() {
		return opeType;
	}

	public void setOpeType(String opeType) {
		this.opeType = opeType;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public static JmpMessage readValue(String string) {
		JmpMessage message = new JmpMessage();
		try {
			JSONObject jsonObject = new JSONObject(string);
			// A missing key leaves its field at the default: null for strings, 0 for msgType and
			// result. A msgType or result that can't be read as an int throws JSONException, which
			// is caught below with the earlier fields already filled.
			if (jsonObject.has("msgId"))message.msgId = jsonObject.getString("msgId");
			if (jsonObject.has("msgType"))message.msgType = jsonObject.getInt("msgType");
			if (jsonObject.has("result"))message.result = jsonObject.getInt("result");
			if (jsonObject.has("from"))message.from = jsonObject.getString("from");
			if (jsonObject.has("to"))message.to = jsonObject.getString("to");
			if (jsonObject.has("content"))message.content = jsonObject.getString("content");
			if (jsonObject.has("opeType"))message.opeType = jsonObject.getString("opeType");
			if (jsonObject.has("masterId"))message.masterId = jsonObject.getString("masterId");
		} catch (JSONException e) {
			RainbowLogger.error(e);
		}
		// Malformed text such as "{bad" yields a message with every field at its default, not
		// null.
		return message;
	}

	public static String writeValueAsString(JmpMessage message) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null field is left out of the output because org.json's put removes the key for a
			// null value; readValue then leaves that field null, so null strings round-trip.
			// msgType and result are always written, 0 included.
			jsonObject.put("msgId", message.msgId);
			jsonObject.put("msgType", message.msgType);
			jsonObject.put("result", message.result);
			jsonObject.put("from", message.from);
			jsonObject.put("to", message.to);
			jsonObject.put("content", message.content);
			jsonObject.put("opeType", message.opeType);
			jsonObject.put("masterId", message.masterId);
		} catch (Exception e) {
			RainbowLogger.error(e);
		}
		return jsonObject.toString();
	}
}
