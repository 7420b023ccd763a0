/*
 * Wraps the patient-side server endpoints as static calls that share one MessageObject for input
 * and output. Each method reads its parameters from the str, num or obj fields, sends a GET with a
 * built query string or POSTs a Patient through RestClient, and copies the reply's code and msg
 * into resultCode and resultMsg. Only when the code equals WebResultCode.OPERATION_SUCCESS are the
 * optional obj, obj1… keys parsed with JsonUtil into obj, list or num fields. Several methods also
 * refresh local state through PatientSvc, ImageFileSvc, SpeindClassSvc or SpeIndicatorSvc. Network
 * and JSON errors propagate to the caller as exceptions.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Affair;
import com.briroza.patient.domain.Answer;
import com.briroza.patient.domain.BaseIndicator;
import com.briroza.patient.domain.Device;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.DrugScheme;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.IndexData;
import com.briroza.patient.domain.Inspect;
import com.briroza.patient.domain.Operation;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.domain.Question;
import com.briroza.patient.domain.SpeIndicator;
import com.briroza.patient.domain.SpeindClass;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.svc.DeviceSvc;
import com.briroza.patient.svc.ImageFileSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.svc.SpeIndicatorSvc;
import com.briroza.patient.svc.SpeindClassSvc;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;
import com.briroza.patient.utils.MediaUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientRest {
    /**
     * Relative endpoint paths handed to RestClient; each method appends its own query string or
     * sends a POST body.
     */
    static String DO_PATIENT_MY_INFOS = "patient/do_patient_my_infos.rest";
    static String DO_LOAD_BASIC_DATA = "patient/load_basic_data.rest";
    static String DO_PATIENT_REGISTER = "patient/register.rest";


    static String DO_PATIENT_LOGIN = "patient/login.rest";
    static String DO_PATIENT_RESET_PASSWORD = "patient/reset_password.rest";
    static String DO_SEND_AUTHCODE = "patient/send_authcode.rest";

    static String DO_UPDATE_PATIENT = "patient/do_update_patient.rest";
    static String DO_UPDATE_PATIENT2 = "patient/do_update_patient2.rest";

    static String DO_LOAD_APP_VERSION = "patient/load_app_version.rest";

    static String DO_DRUG_LIST = "drug/get_drug_list.rest";
    static String DO_LOAD_INDEX_DATA = "patient/load_index_data.rest";
    static String DO_LOAD_INDEX_DATA2 = "patient/load_index_data2.rest";
    static String DO_LOAD_INDEX_DATA3 = "patient/load_index_data3.rest";

    static String DO_LOAD_DELETE_INDEXDTA = "patient/delete_index_data1.rest";

    static String DO_LOAD_PATIENT_PROFILE = "patient/load_patient_profile.rest";

    static String DO_LOAD_USER_QUESTIONS = "patient/load_user_questions.rest";
    static String DO_LOAD_USER_ANSWERS = "patient/load_user_answers.rest";

    static String LOAD_USER_DETAIL = "patient/load_user_detail.rest";

    /**
     * Sends u=str0, d=str1 and t=num0, and num0 also decides how obj is parsed: 0 gives a Patient,
     * 1 gives a Doctor, and any other value leaves obj0 untouched. For example, t=1 with an obj in
     * the reply puts a Doctor into obj0. obj1 becomes the Affair list in list0, and obj2, obj3 and
     * obj4 are read as ints into num1, num2 and num3.
     */
    public static void doLoadUserDetail(MessageObject msgObj) throws Exception {
        // Values are concatenated as given, so a null field shows up as the text null in the
        // query.
        String url = LOAD_USER_DETAIL + "?u="+msgObj.str0+"&d="+msgObj.str1+"&t="+msgObj.num0;
        JSONObject json = RestClient.doGet(url);
        // org.json getInt and getString throw when the key is missing, so a reply without code or
        // msg ends the call before resultCode is set.
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS) {
            if(json.has("obj")){
                if(msgObj.num0.intValue() == 0) {
                    Patient patient = JsonUtil.objectFromJson(Patient.class, json.getJSONObject("obj"));
                    msgObj.obj0 = patient;
                }
                if(msgObj.num0.intValue() == 1) {
                    Doctor doctor = JsonUtil.objectFromJson(Doctor.class, json.getJSONObject("obj"));
                    msgObj.obj0 = doctor;
                }
            }
            if(json.has("obj1")){
                List<Affair> affairs = JsonUtil.objectsFromJson(Affair.class, json.getJSONArray("obj1"));
                msgObj.list0 = affairs;
            }
            // A key that is absent leaves the matching num field with whatever value it had before
            // the call.
            if(json.has("obj2")){
                msgObj.num1 = json.getInt("obj2");
            }

            if(json.has("obj3")){
                msgObj.num2 = json.getInt("obj3");
            }
            if(json.has("obj4")){
                msgObj.num3 = json.getInt("obj4");
            }
        }
    }

    /**
     * Sends id=str0 and t=num0; the caller gets only the result code and message.
     */
    public static void doDeleteIndexData2(MessageObject msgObj) throws Exception{
        String url = String.format("%s?id=%s&t=%s", DO_LOAD_DELETE_INDEXDTA, msgObj.str0, msgObj.num0);
        JSONObject json = RestClient.doGet(url);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
    }

    /**
     * Sends i=num0 and u=str0; on success the Question list goes into list0 if obj is present.
     */
    public static void doLoadUserQuestions(MessageObject msgObj) throws Exception{
        JSONObject json = RestClient.doGet(DO_LOAD_USER_QUESTIONS + "?i=" + msgObj.num0 + "&u=" + msgObj.str0);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS) {
            if(json.has("obj")){
                List<Question> questionList = JsonUtil.objectsFromJson(Question.class, json.getJSONArray("obj"));
                msgObj.list0 = questionList;
            }
        }
    }

    /**
     * Same query shape as the questions call, but obj is parsed as Answer objects into list0.
     */
    public static void doLoadUserAnswers(MessageObject msgObj) throws Exception{
        JSONObject json = RestClient.doGet(DO_LOAD_USER_ANSWERS + "?i=" + msgObj.num0 + "&u=" + msgObj.str0);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS) {
            if(json.has("obj")){
                List<Answer> questionList = JsonUtil.objectsFromJson(Answer.class, json.getJSONArray("obj"));
                msgObj.list0 = questionList;
            }
        }
    }

    /**
     * Sends p=str0 and q=str1 and spreads the reply over several fields: obj goes to obj0 as a
     * DrugScheme, obj1 to obj1 as an Inspect, obj2 to list0 as BaseIndicators, obj3 to obj3 as an
     * Operation, and obj4 to list1 as ImageFiles. obj2 is never assigned here.
     */
    public static void doLoadPatientProfile(MessageObject msgObj) throws Exception{
        String url = String.format("%s?p=%s&q=%s", DO_LOAD_PATIENT_PROFILE, msgObj.str0, msgObj.str1);
        JSONObject json = RestClient.doGet(url);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS) {
            if(json.has("obj")){
                msgObj.obj0 = JsonUtil.objectFromJson(DrugScheme.class, json.getJSONObject("obj"));
            }
            if(json.has("obj1")){
                msgObj.obj1 = JsonUtil.objectFromJson(Inspect.class, json.getJSONObject("obj1"));
            }
            if(json.has("obj2")){
                msgObj.list0 = JsonUtil.objectsFromJson(BaseIndicator.class, json.getJSONArray("obj2"));
            }
            if(json.has("obj3")){
                msgObj.obj3 = JsonUtil.objectFromJson(Operation.class, json.getJSONObject("obj3"));
            }
            if(json.has("obj4")){
                msgObj.list1 = JsonUtil.objectsFromJson(ImageFile.class, json.getJSONArray("obj4"));
            }
        }
    }

    /**
     * Takes no parameters and returns nothing in msgObj besides code and msg. Instead, on success
     * it replaces the local SpeindClass and SpeIndicator collections through resetAll. Each
     * collection is replaced only when its key is present.
     */
    public static void doLoadBasicData(MessageObject msgObj) throws Exception{
        JSONObject json = RestClient.doGet(DO_LOAD_BASIC_DATA);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS) {
            if(json.has("obj")){
                List<SpeindClass> speindClassList = JsonUtil.objectsFromJson(SpeindClass.class, json.getJSONArray("obj"));
                SpeindClassSvc.resetAll(speindClassList);
            }
            if(json.has("obj1")){
                List<SpeIndicator> speindsList = JsonUtil.objectsFromJson(SpeIndicator.class, json.getJSONArray("obj1"));
                SpeIndicatorSvc.resetAll(speindsList);
            }
        }
    }

    /**
     * POSTs the Patient held in obj0. On success the returned patient becomes the local login and
     * obj0 keeps the request patient.
     */
    public static void doPatientLogin(MessageObject msgObj) throws Exception{
        Patient patient = (Patient)msgObj.obj0;
        JSONObject json = RestClient.doPost(DO_PATIENT_LOGIN, patient);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS) {
            if(json.has("obj")){
                Patient pat = JsonUtil.objectFromJson(Patient.class, json.getJSONObject("obj"));
                // Status 3 is set before PatientSvc.login, as in every other method of this class
                // that calls login.
                pat.setStatus(3);
                PatientSvc.login(pat);
                // getFaceImage must be non-null here; an empty string skips the face-file reset.
                if(!pat.getFaceImage().isEmpty()){
                    ImageFileSvc.resetObject(pat.getFaceFile());
                }
            }
        }
    }

    /**
     * Attaches the device info, when DeviceSvc returns any, before the Patient from obj0 is
     * POSTed.
     */
    public static void doRegister(MessageObject msgObj) throws Exception{
        Patient patient = (Patient)msgObj.obj0;

        Device device= DeviceSvc.loadDeviceInfo();
        if(device !=null)
        {
            patient.setDevice(device);
        }

        JSONObject json = RestClient.doPost(DO_PATIENT_REGISTER, patient);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS) {
            // This step has no has("obj") check, so a success reply must carry obj or
            // getJSONObject throws after resultCode is already set.
            Patient pat = JsonUtil.objectFromJson(Patient.class, json.getJSONObject("obj"));
            pat.setStatus(3);
            PatientSvc.login(pat);
            if(!pat.getFaceImage().isEmpty()){
                ImageFileSvc.resetObject(pat.getFaceFile());
            }
        }
    }

    /**
     * POSTs the Patient from obj0 and reports only code and message.
     */
    public static void doResetPassword(MessageObject msgObj) throws Exception{
        Patient patient = (Patient)msgObj.obj0;
        JSONObject json = RestClient.doPost(DO_PATIENT_RESET_PASSWORD, patient);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
    }

    /**
     * Sends p=str0 and t=num0; on success the string in obj goes into str1, and getString throws
     * if obj is absent.
     */
    public static void doSendAuthCode(MessageObject msgObj) throws Exception{
        // A fixed locale keeps the %d digits from following the device's locale settings.
        String url = String.format(Locale.CHINA,
                "%s?p=%s&t=%d", DO_SEND_AUTHCODE, msgObj.str0, msgObj.num0);
        JSONObject json = RestClient.doGet(url);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS){
            msgObj.str1 = json.getString("obj");
        }
    }

    /**
     * Sends p=str0; on success obj fills obj0 with a DrugScheme, obj1 fills obj1 with an Inspect,
     * and obj2 fills list0 with BaseIndicators.
     */
    public static void doLoadIndexData(MessageObject msgObj) throws Exception{
        String url = String.format(Locale.CHINA,
                "%s?p=%s", DO_LOAD_INDEX_DATA, msgObj.str0);
        JSONObject json = RestClient.doGet(url);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS){
            if(json.has("obj")){
                DrugScheme drugScheme = JsonUtil.objectFromJson(DrugScheme.class, json.getJSONObject("obj"));
                msgObj.obj0 = drugScheme;
            }
            if(json.has("obj1")){
                Inspect inspect = JsonUtil.objectFromJson(Inspect.class, json.getJSONObject("obj1"));
                msgObj.obj1 = inspect;
            }
            if(json.has("obj2")) {
                List<BaseIndicator> inspects = JsonUtil.objectsFromJson(
                        BaseIndicator.class, json.getJSONArray("obj2"));
                msgObj.list0 = inspects;
            }
        }
    }

    /**
     * Sends p=str0 and i=num0, then sorts the IndexData list newest first before storing it in
     * list0.
     */
    public static void doLoadIndexData2(MessageObject msgObj) throws Exception{
        String url = String.format("%s?p=%s&i=%s", DO_LOAD_INDEX_DATA2, msgObj.str0, msgObj.num0);
        JSONObject json = RestClient.doGet(url);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS){
            if(json.has("obj")) {
                List<IndexData> indexDatas = JsonUtil.objectsFromJson(
                        IndexData.class, json.getJSONArray("obj"));
                Collections.sort(indexDatas, new Comparator<IndexData>() {
                    @Override
                    public int compare(IndexData l, IndexData r) {
                        // The comparison is reversed (r against l), so the order is descending;
                        // dates 1, 3, 2 come out as 3, 2, 1. Every getDate must be non-null.
                        return r.getDate().compareTo(l.getDate());
                    }
                });
                msgObj.list0 = indexDatas;
            }
        }
    }

    /**
     * Same as doLoadIndexData2 against the third endpoint: it sends p and i and returns the
     * IndexData list sorted newest date first.
     */
    public static void doLoadIndexData3(MessageObject msgObj) throws Exception{
        String url = String.format("%s?p=%s&i=%s", DO_LOAD_INDEX_DATA3, msgObj.str0, msgObj.num0);
        JSONObject json = RestClient.doGet(url);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS){
            if(json.has("obj")) {
                List<IndexData> indexDatas = JsonUtil.objectsFromJson(
                        IndexData.class, json.getJSONArray("obj"));
                Collections.sort(indexDatas, new Comparator<IndexData>() {
                    @Override
                    public int compare(IndexData l, IndexData r) {
                        return r.getDate().compareTo(l.getDate());
                    }
                });
                msgObj.list0 = indexDatas;
            }
        }
    }

    /**
     * When obj1 holds an ImageFile, it is uploaded before the POST, so the request already carries
     * the new face URL. A failed upload throws before anything is sent.
     */
    public static void doUpdatePatent(MessageObject msgObj) throws Exception{
        Patient patient = (Patient)msgObj.obj0;
        if(msgObj.obj1 != null){
            ImageFile face= (ImageFile)msgObj.obj1;
            ImageFile userFace = MediaUtil.uploadImageData(face);
            String imageUrl = userFace.getImageUrl();
            patient.setFaceImage(imageUrl);
        }

        Device device= DeviceSvc.loadDeviceInfo();
        if(device !=null)
        {
            patient.setDevice(device);
        }

        JSONObject json = RestClient.doPost(DO_UPDATE_PATIENT, patient);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        // On success the request patient itself becomes the local login, and the face file is
        // reset without checking whether a face image exists.
        if(code == WebResultCode.OPERATION_SUCCESS){
            patient.setStatus(3);
            PatientSvc.login(patient);
            ImageFileSvc.resetObject(patient.getFaceFile());
        }
    }

    /**
     * Differs from doUpdatePatent only in the endpoint and in uploading the face just when its
     * status is 2; any other status leaves the patient's current face image as it is.
     */
    public static void doUpdatePatent2(MessageObject msgObj) throws Exception{
        Patient patient = (Patient)msgObj.obj0;
        if(msgObj.obj1 != null){
            ImageFile face= (ImageFile) msgObj.obj1;

            if(face.getStatus()==2)
            {
                ImageFile userFace = MediaUtil.uploadImageData(face);
                String imageUrl = userFace.getImageUrl();
                patient.setFaceImage(imageUrl);
            }
        }

        Device device= DeviceSvc.loadDeviceInfo();
        if(device !=null)
        {
            patient.setDevice(device);
        }

        JSONObject json = RestClient.doPost(DO_UPDATE_PATIENT2, patient);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;

        if(code == WebResultCode.OPERATION_SUCCESS){
            patient.setStatus(3);
            PatientSvc.login(patient);
            ImageFileSvc.resetObject(patient.getFaceFile());
        }
    }

    /**
     * Sends p=str0 and, on success, refreshes the local login the same way doPatientLogin does. It
     * also hands the parsed patient back in obj0.
     */
    public static void doPatientMyInfos(MessageObject msgObj) throws Exception{
        String pid = msgObj.str0;
        JSONObject json = RestClient.doGet(PatientRest.DO_PATIENT_MY_INFOS + "?p="+pid);
        int code = json.getInt("code");
        String msg = json.getString("msg");
        msgObj.resultCode = code;
        msgObj.resultMsg = msg;
        if(code == WebResultCode.OPERATION_SUCCESS) {
            if(json.has("obj")){
                Patient pat = JsonUtil.objectFromJson(Patient.class, json.getJSONObject("obj"));
                pat.setStatus(3);
                PatientSvc.login(pat);
                if(!pat.getFaceImage().isEmpty()){
                    ImageFileSvc.resetObject(pat.getFaceFile());
                }
                msgObj.obj0 = pat;
            }
        }
    }
}
