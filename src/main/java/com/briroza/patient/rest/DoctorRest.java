/*
 * Doctor and hospital lookups over GET, each storing the reply's code and msg in the MessageObject
 * and, on success, parsing whichever result keys the reply carries. Queries are built from str0;
 * the search also uses num0, and the detail lookup adds the logged-in patient id from PatientSvc.
 * Results land in list0, list1, obj0 or num0 depending on the call, so the caller must read the
 * fields that match the method it ran.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.Hosptial;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.svc.ImageFileSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorRest {
    
    static String DO_LOAD_HOSPIYAL_DETAIL_ID = "doctor/do_load_hospital_detailId.rest";
    
    static String DO_SEARCH_DOCTORS = "doctor/search.rest";
    
    static String DO_LOAD_DOCTOR_DETAIL = "doctor/load_detail.rest";
    
    static String DO_LOAD_DOCTOR = "doctor/load_doctor.rest";

    @SuppressWarnings("unchecked")
	public static void doLoadHospitalDetialId(MessageObject msgObj) throws Exception{
    	
    	String url = DO_LOAD_HOSPIYAL_DETAIL_ID + "?p="+msgObj.str0;
    	
    	JSONObject json = RestClient.doGet(url);
    	
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
		// Each of obj1, obj2 and obj3 is optional and handled on its own: obj1 fills list0, obj2
		// fills list1 and obj3 fills obj0 as a Hosptial. An absent key leaves that field
		// untouched.
		if(codeNum==WebResultCode.OPERATION_SUCCESS){
			
			if(json.has("obj1")){
				JSONArray liverDicts = json.getJSONArray("obj1");
				List<Doctor> doctorList = JsonUtil.objectsFromJson(Doctor.class, liverDicts);
				msgObj.list0 = doctorList;
			}
			
			if(json.has("obj2")){
				JSONArray kidDicts = json.getJSONArray("obj2");
				List<Doctor> doctorList2 = JsonUtil.objectsFromJson(Doctor.class, kidDicts);
				msgObj.list1 = doctorList2;
			}
			
			if(json.has("obj3")){
				JSONObject obj3 = json.getJSONObject("obj3");
				Hosptial hosptial = JsonUtil.objectFromJson(Hosptial.class, obj3);
				msgObj.obj0 = hosptial;
			}
			
		}
    	
    }
    
    @SuppressWarnings("unchecked")
	public static void doSearchDoctors(MessageObject msgObj) throws Exception{
    	
    	// The search text in str0 is URL-encoded as UTF-8 (a space becomes +) while num0 is
    	// appended as pi; a null str0 makes URLEncoder.encode throw.
    	String url = DO_SEARCH_DOCTORS + "?q="+URLEncoder.encode(msgObj.str0, "utf-8")+"&pi="+msgObj.num0;
    	
    	JSONObject json = RestClient.doGet(url);
    	int codeNum = json.getInt("code");
    	
    	
    	String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
		if(codeNum==WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			JSONArray doctorsArr = json.getJSONArray("obj");
			
			List<Doctor> doctorList = JsonUtil.objectsFromJson(Doctor.class, doctorsArr);
			
			msgObj.list0 = doctorList;
		}
    	
    }
    
    public static void doLoadDoctorDetail(MessageObject msgObj) throws Exception{
    	
    	String url = DO_LOAD_DOCTOR_DETAIL+"?d="+msgObj.str0+"&p="+PatientSvc.loginPatientID();
    	JSONObject json = RestClient.doGet(url);
    	
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
		if(codeNum==WebResultCode.OPERATION_SUCCESS){
            
			if(json.has("obj")){
				JSONObject doctorJson = json.getJSONObject("obj");
				Doctor doctor = JsonUtil.objectFromJson(Doctor.class, doctorJson);
				msgObj.obj0 = doctor;
			}
            
			// The obj1 integer overwrites num0, so any value the caller put in num0 is lost.
			if(json.has("obj1")){
				int obj1 = json.getInt("obj1");
				msgObj.num0 = obj1;
			}
			
		}
    }
    
    
    public static void doLoadDoctorById(MessageObject msgObj) throws Exception{
    	    
    	String url = DO_LOAD_DOCTOR + "?id="+msgObj.str0;
    	JSONObject json = RestClient.doGet(url);
    	
    	int codeNum = json.getInt("code");
		String msgStr = json.getString("msg");
		
		msgObj.resultCode = codeNum; 
		msgObj.resultMsg = msgStr; 
		
		if(codeNum==WebResultCode.OPERATION_SUCCESS && json.has("obj")){
			
			JSONObject doctorJson = json.getJSONObject("obj");
			Doctor doctor = JsonUtil.objectFromJson(Doctor.class, doctorJson);
			msgObj.obj0 = doctor;
			
			// The parsed doctor's face file goes through ImageFileSvc.resetObject before the
			// method returns.
			ImageFileSvc.resetObject(doctor.getFaceFile());
			
		}
    }
}
