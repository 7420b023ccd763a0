/*
 * Wraps the consult endpoints of the REST service as static calls, each taking one MessageObject
 * as both input and output. Every method builds a path from an endpoint constant plus values from
 * str0, or posts obj0, through RestClient. It then copies the reply's code and msg into resultCode
 * and resultMsg. Consults are parsed with JsonUtil into list0 or obj0 only when code equals
 * WebResultCode.OPERATION_SUCCESS and an obj entry is present; otherwise those fields keep what
 * they held. Submitting a consult first uploads its pending report images, so the posted consult
 * refers to uploaded files.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Consult;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;
import com.briroza.patient.utils.MediaUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultRest {
    
    static String DO_SUBMIT_CONSULT = "consult/submit_consult.rest";
    static String LOAD_CONSULTS_BY_PID = "consult/load_patient_processing_consults.rest";
    static String CANCEL_CONSULT = "consult/cancel_consult_by_id.rest";
    static String CONFIRM_PAY = "consult/confirm_pay.rest";
    
    static String DO_LOAD_CONSULT_DETAIL = "consult/load_consult_detail.rest";
    static String DO_SUBMIT_TRADE_NO = "consult/do_submit_trade_no.rest";
    static String DO_CONFIRM_PAY = "consult/do_confirm_pay.rest";
    static String LOAD_CONSULTS_FINISHED_BY_PID = "consult/load_patient_finished_consults.rest";
    static String DO_SEND_COMMRNT = "consult/send_comment.rest";
    
    
    @SuppressWarnings("unchecked")
	public static void doLoadPatientProcessingConsults(MessageObject msgObj) throws Exception{
    	
    	// str0 is sent as the pid value without URL encoding; e.g. str0 "42" gives
    	// consult/load_patient_processing_consults.rest?pid=42.
    	String url = String.format(Locale.CHINA, "%s?pid=%s", LOAD_CONSULTS_BY_PID, msgObj.str0);
    	
    	JSONObject json = RestClient.doGet(url);
    	
    	// getInt and getString throw JSONException when the reply lacks code or msg, so a
    	// malformed reply leaves the method before resultCode is set.
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
		// list0 is replaced only on success with an obj array; on failure it keeps its earlier
		// contents, so callers must check resultCode before reading it.
		if(codeNum==WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONArray consultsDicts = json.getJSONArray("obj");
			List<Consult> consults = JsonUtil.objectsFromJson(Consult.class, consultsDicts);
			msgObj.list0 = consults;
		}
    	
    }
    
    @SuppressWarnings("unchecked")
	public static void doSubmitConsult(MessageObject msgObj) throws Exception{
    	
    	// obj0 must be a Consult and list0 a non-null list of ImageFile, since the loop below
    	// iterates list0 directly.
    	Consult consult = (Consult)msgObj.obj0;
		List<ImageFile> list = (List<ImageFile>) msgObj.list0;
		
		// The consult's report image list is rebuilt from list0 in the same order, dropping
		// whatever it held before.
		consult.setRptImages(new ArrayList());
		
		for (ImageFile rpt : list) {
			
			// status 2: image is still local and has to be uploaded first
			if(rpt.getStatus()==2){
				
				// The upload runs before the post, so a failed upload throws and the consult is
				// never submitted; the ImageFile returned by the upload takes the local one's
				// place.
				ImageFile imageFile = MediaUtil.uploadImageData(rpt);
				consult.getRptImages().add(imageFile);
				
			}else{
				consult.getRptImages().add(rpt);
			}
		}
		
		
		// obj0 is the same Consult whose image list was just rebuilt, so the posted body carries
		// the uploaded images.
		JSONObject json = RestClient.doPost(DO_SUBMIT_CONSULT, msgObj.obj0);
		int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
    	
    }
    
    public static void doCancelConsult(MessageObject msgObj) throws Exception{
    	
    	// The consult to cancel is identified by str0, sent under the pid key.
    	String url = CANCEL_CONSULT+"?pid="+msgObj.str0;
    	
    	JSONObject json = RestClient.doGet(url);
    	
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
    }
    
    public static void doComfirmPay(MessageObject msgObj) throws Exception{
    	
    	// obj0 is posted unchanged and only the reply's code and msg are kept.
    	JSONObject json = RestClient.doPost(DO_CONFIRM_PAY, msgObj.obj0);
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
    }
    
    public static void doSubmitPayTradeNo(MessageObject msgObj) throws Exception{
    	JSONObject json = RestClient.doPost(DO_SUBMIT_TRADE_NO, msgObj.obj0);
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
    }
    
    @SuppressWarnings("unchecked")
	public static void doSearchPaitentFinishedConsults(MessageObject msgObj) throws Exception{
    	
    	JSONObject json = RestClient.doGet(LOAD_CONSULTS_FINISHED_BY_PID + "?pid="+msgObj.str0);
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
		if(codeNum==WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONArray consultsDicts = json.getJSONArray("obj");
			List<Consult> consults = JsonUtil.objectsFromJson(Consult.class, consultsDicts);
			msgObj.list0 = consults;
		}
    	
    }
    
    public static void doLoadConsultDetail(MessageObject msgObj) throws Exception{
    	
    	// The detail lookup sends str0 as d and, on success, replaces the caller's obj0 with the
    	// parsed Consult.
    	JSONObject json = RestClient.doGet(DO_LOAD_CONSULT_DETAIL + "?d="+msgObj.str0);
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
		if(codeNum==WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONObject consultsDicts = json.getJSONObject("obj");
			Consult consult = JsonUtil.objectFromJson(Consult.class, consultsDicts);
			msgObj.obj0 = consult;
		}
    	
    }
    
    public static void doSendComment(MessageObject msgObj) throws Exception{
    	
    	JSONObject json = RestClient.doPost(DO_SEND_COMMRNT, msgObj.obj0);
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
    }
}
