/*
 * Sends save, list and delete requests for collection records, all as GET calls, and writes the
 * server's code and msg into the MessageObject. Only doLoadUserCollections decodes a payload,
 * turning the obj array into Collection objects in list0.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Collection;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionRest {
	private static final String SAVE_COLLECTION = "collection/save_collection.rest";
	private static final String DO_LOAD_USER_COLLECTIONS = "collection/do_load_user_collections.rest";
	private static final String DELETE_COLLECTION = "collection/delete_collection.rest";
	
	public static void doSaveCollection(MessageObject msgObj) throws Exception{
		// Builds the query string by hand from str0, num0 and str1 as m, t and p; values are
		// inserted without encoding, and a null string field prints as null.
		JSONObject json = RestClient.doGet(SAVE_COLLECTION + "?m=" + msgObj.str0 + "&t=" + msgObj.num0 + "&p=" + msgObj.str1);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		
	}
	/*
	 * 加载我 的收藏
	 */
	public static void doLoadUserCollections(MessageObject msgObj) throws Exception {
		// The page request is built from str0 as p and num0 as i; list0 is set only on success
		// with obj present.
		JSONObject json = RestClient.doGet(DO_LOAD_USER_COLLECTIONS + "?p=" + msgObj.str0 + "&i=" + msgObj.num0);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONArray jsonArray = json.getJSONArray("obj");
			List<Collection> collectionList = JsonUtil.objectsFromJson(
					Collection.class, jsonArray);
			msgObj.list0 = collectionList;
		}

	}
	
	public static void doDeleteCollection(MessageObject msgObj) throws Exception {
		// Sends str0 as d and str1 as p, and reads nothing from the reply beyond code and msg.
		String url = String.format("%s?d=%s&p=%s", DELETE_COLLECTION, msgObj.str0, msgObj.str1);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}
}
