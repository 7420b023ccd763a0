/*
 * Posts the Device in obj0 to the device-token endpoint and copies the reply's code and msg into
 * the message object.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Device;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;

import org.json.JSONObject;

public class DeviceRest {
	static String DO_UPDATE_DEVICE_TOKEN = "device/update_device_token.rest";
	
	public static void doUpdateDeviceToken(MessageObject msgObj) throws Exception{
		
		Device device = (Device) msgObj.obj0;
		
		// The u parameter takes the logged-in patient id from PatientSvc rather than anything in
		// msgObj, and t is always 0.
		JSONObject json = RestClient.doPost(String.format("%s?u=%s&t=0", DO_UPDATE_DEVICE_TOKEN, PatientSvc.loginPatientID()), device);
		
		int code = json.getInt("code");
		String msg = json.getString("msg");
		
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		
	}
}
