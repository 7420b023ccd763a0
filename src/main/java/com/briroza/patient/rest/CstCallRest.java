/*
 * Loads the call records of a phone consult, identified by str0 sent as cid, and returns them in
 * list0 ordered by when ringing began.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.CstCall;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CstCallRest {
    
    final static String DO_LOAD_PHONE_MESSAGE = "cstcall/load_phone_consult_cstcalls.rest";
    
    @SuppressWarnings("unchecked")
	public static void doLoadPhoneConsultMessages(MessageObject msgObj) throws Exception{
    	
    	JSONObject json = RestClient.doGet(DO_LOAD_PHONE_MESSAGE + "?cid="+msgObj.str0);
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
		if(codeNum==WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONArray consultsDicts = json.getJSONArray("obj");
			List<CstCall> list = JsonUtil.objectsFromJson(CstCall.class, consultsDicts);
			msgObj.list0 = list;
			
			// The list is sorted in place after being stored, so list0 ends up sorted too. The
			// order is ascending by getRingingBegin, and compareTo is called on the left value, so
			// every record needs a non-null ringing start.
			Collections.sort(list, new Comparator<CstCall>(){

				@Override
				public int compare(CstCall lhs, CstCall rhs) {
					
					return lhs.getRingingBegin().compareTo(rhs.getRingingBegin());
				}
			});
		}
    }
}
