/*
 * Sends operation records to a REST service and reads them back, and also keeps a lazily loaded,
 * CsDao-backed list of Operation objects keyed by getOpeId. The two REST methods use a
 * MessageObject as both input and output. They read obj0 or str0, call RestClient, and copy the
 * response's code and msg into resultCode and resultMsg for the caller to inspect.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Operation;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class OperationSvc {
	static List<Operation> objs;
	static String DO_SAVE_OPERATION = "operation/do_save_operation.rest";
	static String DO_SEARRCH_OPERATION = "operation/search_operation_by_id.rest";
	
	public static void doSaveOperationInfo(MessageObject msgObj) throws Exception{
		JSONObject json = RestClient.doPost(DO_SAVE_OPERATION,
				msgObj.obj0);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;	
	}
	
	public static void doSearchOperation(MessageObject msgObj) throws Exception{
		// The search id goes in the p query parameter, and getInt and getString throw if the
		// response has no code or msg.
		JSONObject json = RestClient.doGet(DO_SEARRCH_OPERATION+"?p="+msgObj.str0);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		// Only a success code with an obj field replaces obj0, and otherwise obj0 keeps whatever
		// the caller passed in.
		if(code == WebResultCode.OPERATION_SUCCESS){
			if(json.has("obj")){
				Operation opeInfo = JsonUtil.objectFromJson(Operation.class, json.getJSONObject("obj"));
				msgObj.obj0 = opeInfo;
			}

		}			
	}	

	public static List<Operation> loadAll() {
		if(objs == null) objs = CsDao.loadAll(Operation.class);
		return objs;
	}

	public static Operation loadById(String opeId) {
		loadAll();
		for(Operation operation : objs)
			if(operation.getOpeId().equals(opeId))
				return operation;
		return null;
	}

	public static int objectIndex(Operation obj) {
		loadAll();
		for(Operation operation : objs)		
			if(obj.getOpeId().equals(operation.getOpeId()))
				return objs.indexOf(operation);
		return -1;
	}
	
	public static void resetObject(Operation obj){
		int index = objectIndex(obj);
		if(index >= 0){
			objs.set(index,obj);
			CsDao.reset(obj);
		}else{
			objs.add(obj);
			CsDao.add(obj);
		}
	}
}
