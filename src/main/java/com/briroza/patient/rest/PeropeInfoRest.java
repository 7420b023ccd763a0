/*
 * Fetches the PeropeInfo list for the type in str0 with one GET and returns it in list0, with the
 * reply code and message in resultCode and resultMsg.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.PeropeInfo;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeropeInfoRest {

    static String DO_LOAD_PERINFO_LIST = "perope_info/do_load_peropeinfo.rest";


    public static void doSearchPeropeInfo(MessageObject msgObj) throws Exception{
        String type = msgObj.str0;
        JSONObject json = RestClient.doGet(DO_LOAD_PERINFO_LIST + "?t="+type);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS) {
                // There is no has("obj") check, so a success reply without obj makes getJSONArray
                // throw.
                List<PeropeInfo> disease = JsonUtil.objectsFromJson(PeropeInfo.class, json.getJSONArray("obj"));
                msgObj.list0 = disease;
        }
    }
}
