/*
 * Three disposal calls share one shape: a GET path with str0 as its single query value, then code
 * and msg copied into the message object. On success with an obj array, that array is parsed with
 * JsonUtil into list0. Messages are requested by p and parsed as Disposal. Reports and acceptance
 * use d; reports yield ImageFile objects and acceptance returns only the status.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Disposal;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisposalRest {
    
	
	static String DO_LOAD_DISPOSAL_MESSAGES = "disposal/do_load_disposal_messages.rest";
	static String DO_LOAD_DISPOSAL_REPORTS = "disposal/do_load_disposal_reports.rest";
	static String DO_ACCEPT_DISPOSAL = "disposal/do_accept_disposal.rest";
	
	
	
@SuppressWarnings("unchecked")
public static void doLoadDisposalMessages(MessageObject msgObj) throws Exception{
    	
	    // str0 goes into the p parameter unencoded; e.g. str0 "7" yields
	    // disposal/do_load_disposal_messages.rest?p=7.
	    String url = String.format(Locale.CHINA, "%s?p=%s", DO_LOAD_DISPOSAL_MESSAGES, msgObj.str0);
	    
    	JSONObject json = RestClient.doGet(url);
    	
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
		if(codeNum==WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONArray disposalDicts = json.getJSONArray("obj");
			List<Disposal> disposals = JsonUtil.objectsFromJson(Disposal.class, disposalDicts);
			msgObj.list0 = disposals;
			
		}
    	
    }

@SuppressWarnings("unchecked")
public static void doAcceptDisposal(MessageObject msgObj) throws Exception{
	    // Accepting reports only success or failure; no obj is read from the reply.
	    String url = String.format(Locale.CHINA, "%s?d=%s", DO_ACCEPT_DISPOSAL, msgObj.str0);
	    
    	JSONObject json = RestClient.doGet(url);
    	
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
    }

@SuppressWarnings("unchecked")
public static void doLoadDisposalReports(MessageObject msgObj) throws Exception{
    	
	    String url = String.format(Locale.CHINA, "%s?d=%s", DO_LOAD_DISPOSAL_REPORTS, msgObj.str0);
	    
    	JSONObject json = RestClient.doGet(url);
    	
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
		// Reports come back as image file records rather than Disposal objects, so list0 holds
		// ImageFile here.
		if(codeNum==WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONArray imageFileDicts = json.getJSONArray("obj");
			List<ImageFile> imageFiles = JsonUtil.objectsFromJson(ImageFile.class, imageFileDicts);
			msgObj.list0 = imageFiles;
			
		}
    	
    }
}
