/*
 * Handles inspection records and custom indicator sets (SpeCustInds) against the inspect
 * endpoints. Every method copies the reply's code and msg into the MessageObject, and the loaders
 * parse the "obj" payload into list0 or obj0 only on success. The two save paths do extra work:
 * doSaveSpeCustIndses stamps the batch id returned by the server onto each item and passes the
 * list to SpeCustIndsSvc.resetObjects, and doSaveInspectRecord uploads local images before posting
 * the record.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.Inspect;
import com.briroza.patient.domain.SpeCustInds;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.svc.SpeCustIndsSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;
import com.briroza.patient.utils.MediaUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspectRest {

	static String DO_SAVE_INSPECT_RECORD = "inspect/save_inspect_record.rest";
	static String DO_LOAD_INSPECT_RECORD = "inspect/load_inspect_records.rest";
	static String DO_LOAD_INSPECT_DETAIL = "inspect/load_inspect_detail.rest";
	static String DO_LOAD_ALL_INSRES_OF_PATIENT = "inspect/load_all_of_patient_insrecs.rest";
	static String DO_DELETE_INSPECT = "inspect/do_delete_inspect.rest";
	static String DO_SAVE_SPECUSTINDSES = "inspect/save_specustindses.rest";
	static String DO_LOAD_SPECUSTINDSES = "inspect/load_specustindses.rest";
	static String DO_LOAD_SPECUSTINDSES_BY_BATCHID = "inspect/load_specustindses_by_batchid.rest";

	@SuppressWarnings("unchecked")
	public static void doSaveSpeCustIndses(MessageObject msgObj)
			throws Exception {

		// The list that is posted is the same list that is later stamped, so the caller's list0
		// items carry the batch id after a successful save.
		List<SpeCustInds> speCustIndses = (List<SpeCustInds>) msgObj.list0;

		JSONObject json = RestClient.doPost(DO_SAVE_SPECUSTINDSES,
				msgObj.list0);

		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		// On a failure code the method returns before touching the items, so batch ids stay unset
		// and resetObjects is not called.
		if (!(msgObj.resultCode == WebResultCode.OPERATION_SUCCESS)) {
			return;
		}

		// json.getInt throws if "obj" is absent or not numeric, so a success reply must carry the
		// batch id. Every item receives that same value.
		Integer integer = json.getInt("obj");
		for (SpeCustInds speCustInds : speCustIndses) {
			speCustInds.setBatchId(integer);
		}
		SpeCustIndsSvc.resetObjects(speCustIndses);
	}

	public static void doLoadSpecustindsesByPid(MessageObject msgObj)
			throws Exception {
		String url = DO_LOAD_SPECUSTINDSES + "?p=" + msgObj.str0;
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;
		if (codeNum == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				JSONArray speCusInses = json.getJSONArray("obj");
				List<SpeCustInds> inspectList = JsonUtil.objectsFromJson(
						SpeCustInds.class, speCusInses);
				msgObj.list0 = inspectList;
				// resetObjects is skipped for a null or empty list here, whereas after a save it
				// runs on the posted list unconditionally.
				if (inspectList != null && inspectList.size() > 0) {
					SpeCustIndsSvc.resetObjects(inspectList);
				}
			}
		}
	}

	public static void doLoadSpecustindsesByBatchid(MessageObject msgObj)
			throws Exception {
		// num0.longValue() makes num0 mandatory: a null num0 throws NullPointerException. The
		// batch id is sent as a whole number, for example 42 as b=42.
		String url = DO_LOAD_SPECUSTINDSES_BY_BATCHID + "?p=" + msgObj.str0
				+ "&b=" + msgObj.num0.longValue();
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;
		if (codeNum == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				JSONArray speCusInses = json.getJSONArray("obj");
				List<SpeCustInds> inspectList = JsonUtil.objectsFromJson(
						SpeCustInds.class, speCusInses);
				msgObj.list0 = inspectList;
			}
		}
	}

	public static void doLoadInspectRecords(MessageObject msgObj)
			throws Exception {

		// Sends str0 as p, num0 as pi, and str1 and str2 as s and e, all concatenated exactly as
		// given.
		String url = DO_LOAD_INSPECT_RECORD + "?p=" + msgObj.str0 + "&pi="
				+ msgObj.num0 + "&s=" + msgObj.str1 + "&e=" + msgObj.str2;
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;
		if (codeNum == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				JSONArray inspectDicts = json.getJSONArray("obj");
				List<Inspect> inspectList = JsonUtil.objectsFromJson(
						Inspect.class, inspectDicts);
				msgObj.list0 = inspectList;
			}
		}
	}

	/**
	 * Only code and msg are read from the reply.
	 */
	public static void doDeleteInspect(MessageObject msgObj) throws Exception {
		String url = DO_DELETE_INSPECT + "?p=" + msgObj.str0 + "&i="
				+ msgObj.str1;
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;
	}

	/**
	 * On success the single Inspect object under "obj" is stored in obj0.
	 */
	public static void doLoadInspectDetial(MessageObject msgObj)
			throws Exception {

		String url = DO_LOAD_INSPECT_DETAIL + "?i=" + msgObj.str0;
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;
		if (codeNum == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				JSONObject inspctJson = json.getJSONObject("obj");
				Inspect inspect = JsonUtil.objectFromJson(Inspect.class,
						inspctJson);
				msgObj.obj0 = inspect;
			}
		}
	}

	public static void doLoadAllInspects(MessageObject msgObj) throws Exception {

		String url = DO_LOAD_ALL_INSRES_OF_PATIENT + "?p=" + msgObj.str0;
		JSONObject json = RestClient.doGet(url);

		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum;
		msgObj.resultMsg = msgStr;
		if (codeNum == WebResultCode.OPERATION_SUCCESS) {
			if (json.has("obj")) {
				JSONArray inspectDicts = json.getJSONArray("obj");
				List<Inspect> inspectList = JsonUtil.objectsFromJson(
						Inspect.class, inspectDicts);
				// Orders newest first because the comparator compares rhs to lhs. With lhs dated
				// earlier than rhs the result is positive, so rhs is placed before lhs.
				Collections.sort(inspectList, new Comparator<Inspect>() {
					@Override
					public int compare(Inspect lhs, Inspect rhs) {
						return rhs.getInsDate().compareTo(lhs.getInsDate());
					}
				});		
				msgObj.list0 = inspectList;
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static void doSaveInspectRecord(MessageObject msgObj)
			throws Exception {

		// obj0 must be an Inspect. Its rptImages list is replaced with a fresh LinkedList, so any
		// images already attached are dropped and rebuilt from list0.
		Inspect inspect = (Inspect) msgObj.obj0;
		List<ImageFile> imageFiles = (List<ImageFile>) msgObj.list0;

		inspect.setRptImages(new LinkedList<ImageFile>());
		// The order of list0 is kept; a null or empty list0 posts the record with an empty image
		// list.
		if (imageFiles != null && imageFiles.size() > 0) {
			for (ImageFile img : imageFiles) {
				// status 2: image only stored locally, upload it first
				if (img.getStatus() == 2) {
					// The upload result, not the local image, is added to the record. An exception
					// from the upload ends the method before anything is posted.
					ImageFile urpt = MediaUtil.uploadImageData(img);
					inspect.getRptImages().add(urpt);
				} else {
					inspect.getRptImages().add(img);
				}
			}
		}

		// Only code and msg are read back after the post.
		JSONObject json = RestClient.doPost(DO_SAVE_INSPECT_RECORD, inspect);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
	}
}
