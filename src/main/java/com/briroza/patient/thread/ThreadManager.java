/*
 * Routes work from screens to background threads and carries the results back to the UI thread.
 * init builds uiHandler on the calling thread, then starts the pull, download and socket threads
 * and hands uiHandler to each one for replies. Each doXxx request method packs its arguments into
 * a MessageObject, along with the source activity and a Rest or service class, and posts it under
 * a numeric code to pHandler or dHandler. Replies on uiHandler are either handled directly
 * (errors, media downloads, jmp messages) or passed by reflection to the source activity's
 * doXxxFinished(MessageObject) method. init must run before any request, and the target handler
 * must be set, or the request goes nowhere.
 */
package com.briroza.patient.thread;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.patient.RXPActivity;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.Advise;
import com.briroza.patient.domain.Affair;
import com.briroza.patient.domain.Answer;
import com.briroza.patient.domain.BaseCustIndi;
import com.briroza.patient.domain.BaseIndicator;
import com.briroza.patient.domain.Collection;
import com.briroza.patient.domain.Column;
import com.briroza.patient.domain.Comments;
import com.briroza.patient.domain.Consult;
import com.briroza.patient.domain.Device;
import com.briroza.patient.domain.DrugScheme;
import com.briroza.patient.domain.ImageFile;
import com.briroza.patient.domain.IndRel;
import com.briroza.patient.domain.Inspect;
import com.briroza.patient.domain.LuckDraw;
import com.briroza.patient.domain.Operation;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.domain.Question;
import com.briroza.patient.domain.Replay;
import com.briroza.patient.domain.SpeCustInds;
import com.briroza.patient.domain.UsedInds;
import com.briroza.patient.rest.AdviseRest;
import com.briroza.patient.rest.AffairRest;
import com.briroza.patient.rest.AnswerRest;
import com.briroza.patient.rest.AppVersionRest;
import com.briroza.patient.rest.ArticleRest;
import com.briroza.patient.rest.BaseCustIndiRest;
import com.briroza.patient.rest.BaseIndicatorRest;
import com.briroza.patient.rest.CollectionRest;
import com.briroza.patient.rest.ColumnRest;
import com.briroza.patient.rest.CommentsRest;
import com.briroza.patient.rest.ConsultRest;
import com.briroza.patient.rest.CstCallRest;
import com.briroza.patient.rest.DeviceRest;
import com.briroza.patient.rest.DiseaseRest;
import com.briroza.patient.rest.DisposalRest;
import com.briroza.patient.rest.DoctorRest;
import com.briroza.patient.rest.DrugRest;
import com.briroza.patient.rest.DrugSchemeRest;
import com.briroza.patient.rest.EssenceRest;
import com.briroza.patient.rest.FocusRest;
import com.briroza.patient.rest.HosptialRest;
import com.briroza.patient.rest.ImageFileRest;
import com.briroza.patient.rest.IndRelRest;
import com.briroza.patient.rest.InspectRest;
import com.briroza.patient.rest.LivecamRest;
import com.briroza.patient.rest.LuckDrawRest;
import com.briroza.patient.rest.MessageRest;
import com.briroza.patient.rest.OpeModelRest;
import com.briroza.patient.rest.PariseRest;
import com.briroza.patient.rest.PathologyRest;
import com.briroza.patient.rest.PatientRest;
import com.briroza.patient.rest.PeropeInfoRest;
import com.briroza.patient.rest.QuestionRest;
import com.briroza.patient.rest.SpeIndicatorDescRest;
import com.briroza.patient.rest.UsedIndsRest;
import com.briroza.patient.rest.WelcomeRest;
import com.briroza.patient.socket.SocketThread;
import com.briroza.patient.svc.OperationSvc;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.utils.MediaUtil;
import com.briroza.patient.utils.ValueUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

/**
 * Every member is static, so one set of threads and handlers serves the whole process. The fields
 * are public and any code may reassign them, with no locking around reads or writes.
 */
public class ThreadManager {
	/**
	 * This is the download thread's inbox, read only by sendMessageToDownLoadThread. No method in
	 * this class assigns it, so requests are dropped until some other code does.
	 */
	public static Handler dHandler;
	public static DownloadThread dThread;
	/**
	 * This is the inbox for GPS requests. init never creates or starts gThread, so this field
	 * stays null unless it is set elsewhere, and sendMessageGpsThread does nothing while it is
	 * null.
	 */
	public static Handler gHandler;
	public static GpsThread gThread;
	/**
	 * This is the pull thread's inbox, and every request method below posts to it. While it is
	 * null, sendMessagePullThread drops requests without telling the caller.
	 */
	public static Handler pHandler;
	public static PullThread pThread;
	public static Handler sHandler;
	public static SocketThread sThread;
	/**
	 * init creates this handler and passes it to each worker thread. Results and errors therefore
	 * come back as messages that run on the thread that called init.
	 */
	public static Handler uiHandler;
	static int mc = 0;

	/**
	 * The no-argument Handler constructor is deprecated because it binds to the Looper of the
	 * calling thread. init must therefore run on a thread that has a Looper, normally the main
	 * thread. Otherwise the constructor throws and no worker thread is started.
	 */
	@SuppressWarnings("deprecation")
	public static void init() {
		uiHandler = new Handler() {

			// Maps each reply code to the name of an activity callback method. The map is built
			// lazily on the first message and then kept for the handler's whole life.
			SparseArray<String> codeMethods;

			@Override
			public void handleMessage(Message msg) {
				try {
					// This call runs on every message, but the reflective scan happens only once,
					// because initCodeMethods returns early once codeMethods is set.
					initCodeMethods();

					// Every reply must carry a MessageObject. If obj is some other type, the cast
					// throws. If obj is null, reading resultCode on the next line throws. Either
					// way the outer catch prints the trace and the message is lost.
					MessageObject msgObject = (MessageObject) msg.obj;

					// The test is on the result code, not on msg.what, so it fires for any reply
					// that reports a blocked account. After the logout, the switch below still
					// runs for the same message.
					if(msgObject.resultCode == WebResultCode.WRC_IN_VALID_USER){//用户被封停
						// Removes any InvalidUser messages still queued on uiHandler before the
						// toast and logout, so that queued work does not run after the account is
						// closed.
						uiHandler.removeMessages(RXMessage.InvalidUser);
						// RXPActivity.current must be non-null here. If it is null, the resulting
						// NullPointerException skips the toast, the logout and the switch, and the
						// outer catch only prints it.
						RXPActivity.current.hideInProcess();
						Toast.makeText(RXPActivity.current, "你的账号已经被封停", Toast.LENGTH_SHORT).show();
						
						RXPActivity.current.logout();
					}

					switch (msg.what) {

					// Pending UnknownError messages are purged first, so a burst of failures
					// queued together produces a single toast.
					case RXMessage.UnknownError: {
						uiHandler.removeMessages(RXMessage.UnknownError);
						// The server text is shown only when it is non-empty. The progress
						// indicator is hidden either way, so the screen never stays in its busy
						// state.
						if(!ValueUtil.isEmpty(msgObject.errorMsg))
							Toast.makeText(RXPApplication.appContext,
								msgObject.errorMsg, Toast.LENGTH_SHORT).show();
						RXPActivity.current.hideInProcess();

						break;
					}
					// Both codes share one branch and both are purged from the queue. A run of
					// connection failures, in either form, therefore shows the fixed "cannot reach
					// server" toast only once.
					case RXMessage.ServerNotExist:
					case RXMessage.NetwokError: {
						uiHandler.removeMessages(RXMessage.NetwokError);
						uiHandler.removeMessages(RXMessage.ServerNotExist);

						Toast.makeText(RXPApplication.appContext,
								"未能连接到服务器", Toast.LENGTH_SHORT).show();
						RXPActivity.current.hideInProcess();
						
						break;
					}
					
					// Uses the same purge-then-toast pattern for a full disk. The fixed text tells
					// the user that images cannot be loaded for lack of storage.
					case RXMessage.NotEnoughSpace:{
						uiHandler.removeMessages(RXMessage.NotEnoughSpace);
						Toast.makeText(RXPApplication.appContext,
								"存储空间不足，无法加载图片", Toast.LENGTH_SHORT).show();
						RXPActivity.current.hideInProcess();
						break;
					}

					// Media replies go to MediaUtil rather than through reflection. The
					// MessageObject built in doDownloadImage has no source activity, so a screen
					// callback could not be found for it.
					case RXMessage.DoDownloadImage: {
						MediaUtil.doImageDownloaded(msgObject);

						break;
					}

					case RXMessage.DoDownloadAudio: {
						MediaUtil.doAudioDownloaded(msgObject);

						break;
					}
					// The message goes to whichever screen is current, not to a source activity.
					// Any exception that screen throws is discarded here and never reaches the
					// outer printStackTrace.
					case RXMessage.DoJmpMessageArrived:{//jmp消息交给当前界面处理
						try{
							RXPActivity.current.doJmpMessageArrived(msgObject);
						}catch(Exception e){
							
						}
						
						break;
					}
					// Every other code is treated as the reply to a request. Example: a RXMessage
					// field named DoLoadWelcome maps to "doLoadWelcomeFinished", so a reply whose
					// what equals that field's value calls
					// srcActivity.doLoadWelcomeFinished(msgObject) on this thread.
					default:
						// 结果回调到来源界面的 doXxxFinished(MessageObject) 方法
						RXPActivity srcActivity = msgObject.srcActivity;

						// If no Do field has this code, mName is null and getMethod throws. If the
						// activity lacks that public method, getMethod throws
						// NoSuchMethodException. In both cases the screen gets no callback and
						// only a stack trace is printed.
						String mName = codeMethods.get(msg.what);
						// getMethod searches the runtime class, so the callback may be declared on
						// the concrete activity subclass, but it must be public and take exactly
						// one MessageObject.
						Method method = srcActivity.getClass().getMethod(mName,
								new Class[] { MessageObject.class });
						method.invoke(srcActivity,
								new Object[] { msgObject });

						break;
					}
				} catch (Exception e) {
					// Every failure ends here, so one bad message never stops the handler from
					// processing the messages that follow.
					e.printStackTrace();
				}
			}

			// 把 RXMessage 中以 "Do" 开头的常量映射为 "do...Finished" 方法名
			private void initCodeMethods() {
				// The early return makes the scan run only once. Because the map is assigned
				// before the loop, a getInt failure partway through leaves a partial map, and that
				// map is never rebuilt.
				if (codeMethods != null)
					return;

				try {
					codeMethods = new SparseArray<String>();

					// Only fields declared directly on RXMessage are scanned. getInt(null) reads
					// each field as a static int. If two Do fields share a value, the one visited
					// last wins, and getDeclaredFields returns fields in no specified order.
					Field[] mFields = RXMessage.class.getDeclaredFields();
					for (Field mField : mFields) {
						String fName = mField.getName();
						// The name is formed by dropping the leading "Do". For example,
						// DoDownloadImage yields "doDownloadImageFinished", although that code
						// never reaches the lookup because it has its own case above.
						if (fName.startsWith("Do"))
							codeMethods.put(
									mField.getInt(null),
									String.format("do%sFinished",
											fName.substring(2)));
					}
				} catch (Exception exp) {

				}
			}
		};

		// Each worker receives uiHandler so that its results come back to the thread that called
		// init. Calling init again would start a second set of threads and overwrite these fields.
		pThread = new PullThread(uiHandler);
		pThread.start();

		dThread = new DownloadThread(uiHandler);
		dThread.start();

		sThread = new SocketThread(uiHandler);
		sThread.start();
	}

	/**
	 * Asks each created worker to quit and skips any that was never created, so calling this
	 * before init does nothing. The static fields are not cleared afterwards.
	 */
	public static void destory() {
		if (pThread != null)
			pThread.quit();
		if (dThread != null)
			dThread.quit();

		if (sThread != null)
			sThread.quit();
	}

	/**
	 * Posts a request without blocking the caller. Because the message is obtained from pHandler,
	 * sendToTarget enqueues it on that handler's thread. opType becomes msg.what, which is the
	 * only operation code the receiver gets.
	 */
	static void sendMessagePullThread(MessageObject msgObject, int opeType) {
		if (pHandler == null)
			return;

		Message msg = pHandler.obtainMessage();
		msg.what = opeType;
		msg.obj = msgObject;
		msg.sendToTarget();
	}

	/**
	 * Same pattern as sendMessagePullThread, but for the GPS thread. init starts no GPS thread, so
	 * messages are delivered only once gHandler has been assigned.
	 */
	static void sendMessageGpsThread(MessageObject msgObject, int opeType) {
		if (gHandler == null)
			return;

		Message msg = gHandler.obtainMessage();
		msg.what = opeType;
		msg.obj = msgObject;
		msg.sendToTarget();
	}

	/**
	 * Same pattern for the download thread, but with the arguments in the opposite order. Requests
	 * made before dHandler is set are lost without notice.
	 */
	private static void sendMessageToDownLoadThread(int opeType,
			MessageObject object) {
		if (dHandler == null) {
			return;
		}

		Message msg = dHandler.obtainMessage();
		msg.what = opeType;
		msg.obj = object;
		msg.sendToTarget();
	}
	
	/**
	 * Calls the socket thread directly on the caller's thread instead of posting a message. init
	 * must have run first, or sThread is null and this throws. The id comes from
	 * PatientSvc.loginPatientID().
	 */
	public static void doClientUserJmpLogin(){
		sThread.doLogin(PatientSvc.loginPatientID());
	}
	
	/**
	 * Same direct call for logout, and it also needs init to have created sThread.
	 */
	public static void doClientUserJmpLogout(){
		sThread.doLogOut();
	}

	/**
	 * Uses the constructor that takes only the showError flag and no source activity, so the
	 * result is handled by the DoDownloadImage case, not by a screen callback. str0 holds the URL
	 * and str1 the size hint.
	 */
	public static void doDownloadImage(String mediaUrl, ImageView ivSrc,
			String fitSize) {
		MessageObject object = new MessageObject(false);
		object.str0 = mediaUrl;
		object.srcImgView = ivSrc;
		object.str1 = fitSize;

		sendMessageToDownLoadThread(RXMessage.DoDownloadImage, object);
	}

	public static void doDownloadAudio(String mediaUrl, TextView srcTextView,
			String fitSize) {
		// Puts the URL in str0 and the target view in srcTextView. The result is dispatched
		// through the DoDownloadAudio case in uiHandler.
		MessageObject object = new MessageObject(false);
		object.str0 = mediaUrl;
		object.srcTextView = srcTextView;

		sendMessageToDownLoadThread(RXMessage.DoDownloadAudio, object);
	}

	public static void doLoadFocusChatDoctors(RXPActivity srcActivity, String pid,int pi,
			boolean showError) {
		// From here on, every request follows one pattern. It builds a MessageObject from
		// showError, the calling activity and a Rest or service class, fills the str, num, obj and
		// list slots, and posts the object to the pull thread under a number. The receiver sees
		// only that number and those slots, so both sides must agree on them. Here str0 is the
		// patient id and num0 the page index.
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				FocusRest.class);
		msgObject.str0 = pid;
		msgObject.num0 = pi;
		sendMessagePullThread(msgObject, 100);
	}

	public static void doLoadPatientProcessingConsults(
			RXPActivity srcActivity, String patientId, boolean showError) {
		MessageObject object = new MessageObject(showError, srcActivity,
				ConsultRest.class);
		object.str0 = patientId;
		// Only the patient id is sent, in str0. The result reaches the activity through the
		// callback named for the reply code.
		sendMessagePullThread(object, 101);
	}

	public static void doPatientLogin(RXPActivity activity, Patient clientUser,
			boolean showError) {
		// The caller's Patient instance goes into obj0 as it is, with no copy made here. The
		// caller should leave it unchanged until the request completes.
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.obj0 = clientUser;

		sendMessagePullThread(msgObject, 11);
	}

	public static void doUpdateDeviceToken(RXPActivity activity,
			Device device, boolean showError) {
		// Codes 11 and 13 sit well below the range of 100 and up that most requests use. The
		// device object travels in obj0.
		MessageObject msgObject = new MessageObject(showError, activity,
				DeviceRest.class);
		msgObject.obj0 = device;

		sendMessagePullThread(msgObject, 13);
	}

	public static void doSendAuthCode(RXPActivity activity, String phoneNo,
			int type, boolean showError) {
		// The phone number goes in str0 and the caller's type value in num0.
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.str0 = phoneNo;
		msgObject.num0 = type;

		sendMessagePullThread(msgObject, 102);
	}

	public static void doResetPassword(RXPActivity activity, Patient patient,
			boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.obj0 = patient;

		sendMessagePullThread(msgObject, 103);

	}

	public static void doRegister(RXPActivity activity, Patient patient,
			ImageFile defaultFace, boolean showError) {
		// Registration sends two objects: the patient in obj0 and the default face image in obj1.
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.obj0 = patient;
		msgObject.obj1 = defaultFace;

		sendMessagePullThread(msgObject, 104);
	}

	public static void doSearchCurrentDrugScheme(RXPActivity activity,
			String pid, boolean showError) {

		MessageObject msgObject = new MessageObject(showError, activity,
				DrugSchemeRest.class);
		msgObject.str0 = pid;

		sendMessagePullThread(msgObject, 105);

	}

	/**
	 * The domain Message class is written with its full name because android.os.Message is
	 * imported under the same simple name.
	 */
	public static void doChangeMessageStatus(RXPActivity activity,
			com.briroza.patient.domain.Message message, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				MessageRest.class);
		msgObject.obj0 = message;

		sendMessagePullThread(msgObject, 123);
	}

	public static void doSearchHistoryDrugScheme(RXPActivity activity,
			String pid, boolean showError) {
		// The payload is the same as in doSearchCurrentDrugScheme; only the code, 106 instead of
		// 105, tells the two requests apart.
		MessageObject msgObject = new MessageObject(showError, activity,
				DrugSchemeRest.class);
		msgObject.str0 = pid;

		sendMessagePullThread(msgObject, 106);
	}

	public static void doLoadBaseIndicators(RXPActivity activity,
			String patrientId, String type, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				BaseIndicatorRest.class);
		msgObject.str0 = patrientId;
		msgObject.str1 = type;

		sendMessagePullThread(msgObject, 107);
	}

	public static void doSaveBaseIndicator(RXPActivity activity,
			List<BaseIndicator> baseIndicator, boolean showError) {
		// The whole list goes in obj0, not in list0 as in doSaveInspectRecord, so the receiver for
		// code 200 must read obj0.
		MessageObject msgObject = new MessageObject(showError, activity,
				BaseIndicatorRest.class);
		msgObject.obj0 = baseIndicator;

		sendMessagePullThread(msgObject, 200);
	}

	public static void doLoadInspectRecords(RXPActivity activity,
			String patientId, Number pi, String startTime,
			String endTime, boolean showError) {
		// pi arrives as a Number rather than an int. The start and end times are forwarded as
		// strings in str1 and str2, with no parsing or range check here.
		MessageObject msgObject = new MessageObject(showError, activity,
				InspectRest.class);
		msgObject.str0 = patientId;
		msgObject.num0 = pi;
		msgObject.str1 = startTime;
		msgObject.str2 = endTime;

		sendMessagePullThread(msgObject, 201);
	}

	public static void doSaveDrugScheme(RXPActivity activity,
			DrugScheme drugScheme, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				DrugSchemeRest.class);
		msgObject.obj0 = drugScheme;

		sendMessagePullThread(msgObject, 108);
	}

	public static void doSearchDrugs(RXPActivity activity, boolean showError) {
		// Nothing is sent beyond the activity and the Rest class; code 110 alone selects the
		// query.
		MessageObject msgObject = new MessageObject(showError, activity,
				DrugRest.class);

		sendMessagePullThread(msgObject, 110);
	}

	public static void doSearchDisease(RXPActivity activity, String type,
			boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				DiseaseRest.class);
		msgObject.str0 = type;

		sendMessagePullThread(msgObject, 111);
	}

	public static void doDeleteDrugScheme(RXPActivity activity,
			String drugSchemeId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				DrugSchemeRest.class);
		msgObject.str0 = drugSchemeId;

		sendMessagePullThread(msgObject, 109);
	}

	public static void doSearchPeropeInfo(RXPActivity activity, String type,
			boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				PeropeInfoRest.class);
		msgObject.str0 = type;

		sendMessagePullThread(msgObject, 114);
	}

	public static void doSearchPathology(RXPActivity activity, String type,
			boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				PathologyRest.class);
		msgObject.str0 = type;

		sendMessagePullThread(msgObject, 112);
	}

	public static void doLoadInspectDetial(RXPActivity activity,
			String patientId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				InspectRest.class);

		msgObject.str0 = patientId;
		sendMessagePullThread(msgObject, 202);
	}

	public static void doSearchHospitals(RXPActivity activity,
			String keyword, int pi, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				HosptialRest.class);
		msgObject.str0 = keyword;
		msgObject.num0 = pi;

		sendMessagePullThread(msgObject, 203);
	}

	public static void doSearchOpeModel(RXPActivity activity,
			String type, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				OpeModelRest.class);
		msgObject.str0 = type;

		sendMessagePullThread(msgObject, 113);
	}

	public static void doSaveOperationInfo(RXPActivity activity,
			Operation operation, boolean showError) {
		// OperationSvc, a service class, is passed here in place of a Rest class, and the
		// operation object travels in obj0.
		MessageObject msgObject = new MessageObject(showError, activity,
				OperationSvc.class);
		msgObject.obj0 = operation;

		sendMessagePullThread(msgObject, 115);
	}

	public static void doSearchOperation(RXPActivity activity,
			String operationId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				OperationSvc.class);
		msgObject.str0 = operationId;

		sendMessagePullThread(msgObject, 116);
	}

	public static void doSaveInspectRecord(RXPActivity activity,
			Inspect inspect, List<ImageFile> files, boolean showError) {
		// The record goes in obj0 and its image files in list0. A null or empty list is forwarded
		// unchanged.
		MessageObject msgObject = new MessageObject(showError, activity,
				InspectRest.class);
		msgObject.obj0 = inspect;
		msgObject.list0 = files;

		sendMessagePullThread(msgObject, 205);
	}

	public static void doLoadBasicData(RXPActivity activity,
			boolean showError) {
		// Code 204 with no slots filled, so the request depends only on that number and the
		// PatientRest class.
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);

		sendMessagePullThread(msgObject, 204);
	}

	public static void doSearchHospitalsList(RXPActivity activity,
			String query, int pi, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				HosptialRest.class);
		msgObject.str0 = query;
		msgObject.num0 = pi;

		sendMessagePullThread(msgObject, 206);

	}

	public static void doLoadHospitalDetialId(RXPActivity activity,
			String hospitalId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				DoctorRest.class);
		msgObject.str0 = hospitalId;

		sendMessagePullThread(msgObject, 207);

	}

	public static void doLoadAllInspects(RXPActivity activity,
			String id, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				InspectRest.class);
		msgObject.str0 = id;

		sendMessagePullThread(msgObject, 117);
	}

	public static void doLoadIndexData(RXPActivity activity,
			String patientId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.str0 = patientId;

		sendMessagePullThread(msgObject, 208);

	}

	public static void doSaveAdvise(RXPActivity activity, Advise advise,
			boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				AdviseRest.class);
		msgObject.obj0 = advise;

		sendMessagePullThread(msgObject, 209);
	}

	public static void doUpdatePatent(RXPActivity activity, Patient patient,
			ImageFile face, boolean showError) {
		// The patient goes in obj0 and the new face image in obj1.
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.obj0 = patient;
		msgObject.obj1 = face;

		sendMessagePullThread(msgObject, 210);
	}

	public static void doUpdatePatent2(RXPActivity activity, Patient patient,
			ImageFile face, boolean showError) {
		// The payload is identical to doUpdatePatent; only code 303 instead of 210 distinguishes
		// it.
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.obj0 = patient;
		msgObject.obj1 = face;

		sendMessagePullThread(msgObject, 303);
	}

	public static void doSearchDoctors(RXPActivity activity,
			String searchDoctor, int pi, boolean showError) {
		// The search text goes in str0 and the page index in num0.
		MessageObject msgObject = new MessageObject(showError, activity,
				DoctorRest.class);
		msgObject.str0 = searchDoctor;
		msgObject.num0 = pi;

		sendMessagePullThread(msgObject, 215);

	}

	public static void doLoadDoctorById(RXPActivity activity,
			String id, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				DoctorRest.class);
		msgObject.str0 = id;

		sendMessagePullThread(msgObject, 256);
	}
	
	public static void doLoadConsultDetail(RXPActivity activity,String consultId,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				ConsultRest.class);
		msgObject.str0 = consultId;

		sendMessagePullThread(msgObject, 257);
	}
	
	public static void doLoadPhoneConsultMessages(RXPActivity activity,String consultId,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				CstCallRest.class);
		msgObject.str0 = consultId;

		sendMessagePullThread(msgObject, 258);
	}

	public static void doLoadDoctorDetail(RXPActivity activity,
			String doctorID, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				DoctorRest.class);
		msgObject.str0 = doctorID;

		sendMessagePullThread(msgObject, 218);
	}

	public static void doChangeFocus(RXPActivity activity, String pId,
			String dId, String type, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				FocusRest.class);
		msgObject.str0 = pId;
		msgObject.str1 = dId;
		msgObject.str2 = type;

		sendMessagePullThread(msgObject, 250);
	}

	public static void doSubmitConsult(RXPActivity activity, Consult consult,
			List<ImageFile> imageFiles, boolean showError) {
		// The consult goes in obj0 and its images in list0, the same split that
		// doSaveInspectRecord uses.
		MessageObject msgObject = new MessageObject(showError, activity,
				ConsultRest.class);
		msgObject.obj0 = consult;
		msgObject.list0 = imageFiles;

		sendMessagePullThread(msgObject, 251);
	}

	public static void doLoadConsultMessages(RXPActivity activity,
			String consultId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				MessageRest.class);
		msgObject.str0 = consultId;

		sendMessagePullThread(msgObject, 216);
	}

	public static void doLoadChatMessages(RXPActivity activity, String patientId,
			String doctorId, int pageIndex, boolean showError) {
		// Both ids go in str0 and str1, with pageIndex in num0 for paging through the chat.
		MessageObject msgObject = new MessageObject(showError, activity,
				MessageRest.class);
		msgObject.str0 = patientId;
		msgObject.str1 = doctorId;
		msgObject.num0 = pageIndex;

		sendMessagePullThread(msgObject, 217);
	}

	public static void doSendMessage(RXPActivity activity, com.briroza.patient.domain.Message message,
			boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				MessageRest.class);
		msgObject.obj0 = message;

		sendMessagePullThread(msgObject, 219);
	}

	public static void doCancelConsult(RXPActivity activity, String consultId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				ConsultRest.class);
		msgObject.str0 = consultId;

		sendMessagePullThread(msgObject, 252);
	}

	public static void doComfirmPay(RXPActivity activity, Consult consult, boolean showError) {
		// The payment confirmation sends the whole consult object rather than its id.
		MessageObject msgObject = new MessageObject(showError, activity,
				ConsultRest.class);
		msgObject.obj0 = consult;

		sendMessagePullThread(msgObject, 253);
	}

	public static void doSubmitPayTradeNo(RXPActivity activity, Consult consult, boolean showError) {
		// The payload is the same as doComfirmPay; code 254 instead of 253 is the only difference.
		MessageObject msgObject = new MessageObject(showError, activity,
				ConsultRest.class);
		msgObject.obj0 = consult;

		sendMessagePullThread(msgObject, 254);
	}

	public static void doSearchPaitentFinishedConsults(RXPActivity activity,
			String pId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				ConsultRest.class);
		msgObject.str0 = pId;

		sendMessagePullThread(msgObject, 255);
	}

	public static void doLoadUnreadedMessages(RXPActivity activity,
			String uid, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				MessageRest.class);
		msgObject.str0 = uid;

		sendMessagePullThread(msgObject, 220);
	}

	public static void doSendComment(RXPActivity activity, Consult consult,
			boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				ConsultRest.class);
		msgObject.obj0 = consult;

		sendMessagePullThread(msgObject, 221);
	}

	public static void doLoadDisposalMessages(RXPActivity activity,
			String patientId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				DisposalRest.class);
		msgObject.str0 = patientId;

		sendMessagePullThread(msgObject, 222);
	}

	public static void doAcceptDisposal(RXPActivity activity,
			String disposalId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				DisposalRest.class);
		msgObject.str0 = disposalId;

		sendMessagePullThread(msgObject, 224);
	}

	public static void doLoadDisposalReports(RXPActivity activity,
			String disposalId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				DisposalRest.class);
		msgObject.str0 = disposalId;

		sendMessagePullThread(msgObject, 223);
	}

	public static void doPatientDrugSchemes(RXPActivity activity,
			String pid, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				DrugSchemeRest.class);
		msgObject.str0 = pid;

		sendMessagePullThread(msgObject, 259);
	}

	public static void doClearCaches(RXPActivity activity) {
		// showError is fixed to false for this request, so the caller has no way to choose it.
		sendMessagePullThread(new MessageObject(false, activity, ImageFileRest.class), 328);
	}

	public static void doCheckVersion(RXPActivity activity, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				AppVersionRest.class);

		sendMessagePullThread(msgObject, 260);
	}

	public static void doLoadPatientDrugSchemesByTime(RXPActivity activity,
			String patId, Date newDate, boolean showError) {
		// The Date goes in obj1 while obj0 stays empty, unlike most requests, which fill obj0
		// first.
		MessageObject msgObject = new MessageObject(showError, activity,
				DrugSchemeRest.class);
		msgObject.str0 = patId;
		msgObject.obj1 = newDate;

		sendMessagePullThread(msgObject, 190);
	}

	public static void doLoadSpeIndDesc(RXPActivity activity,
			String speId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				SpeIndicatorDescRest.class);
		msgObject.str0 = speId;
		sendMessagePullThread(msgObject, 191);
	}

	public static void doLoadPatientUsedInds(RXPActivity activity,
			String userId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				UsedIndsRest.class);
		msgObject.str0 = userId;
		sendMessagePullThread(msgObject, 192);
	}

	public static void doSaveUserUsedInds(RXPActivity activity,
			UsedInds usedInds, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				UsedIndsRest.class);
		msgObject.obj0 = usedInds;
		sendMessagePullThread(msgObject, 193);
	}

	public static void doLoadInsRelByHospitalId(RXPActivity activity,
			IndRel indRel, boolean showError) {
		// The IndRel object itself is sent in obj0, and the receiver reads the hospital from it.
		MessageObject msgObject = new MessageObject(showError, activity,
				IndRelRest.class);
		msgObject.obj0 = indRel;
		sendMessagePullThread(msgObject, 194);
	}

	public static void doLoadGoingAward(RXPActivity activity,
			String patientId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				LuckDrawRest.class);
		msgObject.str0 = patientId;
		sendMessagePullThread(msgObject, 195);
	}

	public static void doLoadMyLuckDraw(RXPActivity activity,
			String doctorId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				LuckDrawRest.class);
		msgObject.str0 = doctorId;

		sendMessagePullThread(msgObject, 196);
	}

	public static void doSaveUserLuckDraw(RXPActivity activity,
			LuckDraw param, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				LuckDrawRest.class);
		msgObject.obj0 = param;

		sendMessagePullThread(msgObject, 197);
	}

	public static void doLoadLiveCams(RXPActivity activity,boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				LivecamRest.class);
		sendMessagePullThread(msgObject, 198);
	}
	
	public static void doLoadBaseIndicatorById(RXPActivity activity,String indId,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				BaseIndicatorRest.class);
		msgObject.str0 = indId;
		sendMessagePullThread(msgObject, 261);
	}
	
	public static void doLoadIndexData2(RXPActivity activity, String patientId,int pi,boolean showError) {
		// The payload is the same as doLoadIndexData3; only code 262 instead of 318 tells them
		// apart.
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.str0 = patientId;
		msgObject.num0 = pi;

		sendMessagePullThread(msgObject, 262);
	}
	
	public static void doLoad2Indicators(RXPActivity activity,String patrientId,String type,String dateStrFormat, boolean showError){
		// The format string travels in str2, next to the patient id and type, as plain text.
		MessageObject msgObject = new MessageObject(showError, activity,
				BaseIndicatorRest.class);
		msgObject.str0 = patrientId;
		msgObject.str1 = type;
		msgObject.str2 = dateStrFormat;

		sendMessagePullThread(msgObject, 263);
	}
	
	public static void doDeleteIndexData2(RXPActivity activity, String deleteId,int type,boolean showError) {
		// num0 here holds the caller's type value, not a page index as in the neighbouring load
		// requests.
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.str0 = deleteId;
		msgObject.num0 = type;

		sendMessagePullThread(msgObject, 264);
	}
	
	/**
	 * Searches the questions for the text in str1, as doSearchQandA does.
	 */
	public static void doSearchQuestionsList(RXPActivity activity, String deleteId, int type,
			String value, boolean showError) {
		// Uses code 301, the same as doSearchQandA, but with a different layout. This method puts
		// the deleteId parameter in str0 and type in num0. doSearchQandA puts the patient id in
		// str0, the page index in num0 and a page size in num1. num1 is not set here.
		MessageObject msgObject = new MessageObject(showError, activity,
				QuestionRest.class);
		msgObject.str0 = deleteId;
		msgObject.num0 = type;
		msgObject.str1 = value;
		sendMessagePullThread(msgObject, 301);
	}

	public static void doSearchQuestions(RXPActivity activity, String id,
			int pi, int pz, boolean showError) {
		// num0 is the page index and num1 the page size.
		MessageObject msgObject = new MessageObject(showError, activity,
				QuestionRest.class);
		msgObject.num0 = pi;
		msgObject.num1 = pz;
		msgObject.str0 = id;

		sendMessagePullThread(msgObject, 265);
	}

	public static void doSearchUserQuestions(RXPActivity activity, String hid,
			String id, int pi, int pz, boolean showError) {
		// hid goes in str1 and id in str0, the same layout that doLoadHisQuestions uses.
		MessageObject msgObject = new MessageObject(showError, activity,
				QuestionRest.class);
		msgObject.num0 = pi;
		msgObject.num1 = pz;
		msgObject.str0 = id;
		msgObject.str1 = hid;

		sendMessagePullThread(msgObject, 298);
	}

	public static void doSaveQuestion(RXPActivity activity,
			Question question, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				QuestionRest.class);
		msgObject.obj0 = question;

		sendMessagePullThread(msgObject, 267);
	}

	public static void doParise(RXPActivity activity,
			String aid, String cId, boolean showError) {
		// doOppose uses the same two slots, so only code 268 versus 272 tells the two actions
		// apart.
		MessageObject msgObject = new MessageObject(showError, activity,
				PariseRest.class);
		msgObject.str0 = aid;
		msgObject.str1 = cId;

		sendMessagePullThread(msgObject, 268);
	}

	public static void doSearchOneQuestion(RXPActivity activity,
			String pId, String questionId, boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				QuestionRest.class);
		msgObject.str0 = questionId;
		msgObject.str1 = pId;

		sendMessagePullThread(msgObject, 269);
	}

	public static void doSearchAnswers(RXPActivity activity,
			String pId, String questionId, int pi, int type,
			boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				QuestionRest.class);
		// questionId goes in str0 ahead of the patient id in str1, the reverse of the parameter
		// order. Paging uses num0 and type uses num1.
		msgObject.str0 = questionId;
		msgObject.str1 = pId;
		msgObject.num0 = pi;
		msgObject.num1 = type;

		sendMessagePullThread(msgObject, 270);
	}

	public static void doSaveAnswer(RXPActivity activity,
			Answer param, List<ImageFile> images, boolean showError) {
		// The answer goes in obj0 and its images in list0.
		MessageObject msgObject = new MessageObject(showError, activity,
				AnswerRest.class);
		msgObject.obj0 = param;
		msgObject.list0 = images;

		sendMessagePullThread(msgObject, 271);
	}

	public static void doOppose(RXPActivity activity,
			String aid, String cId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				PariseRest.class);
		msgObject.str0 = aid;
		msgObject.str1 = cId;

		sendMessagePullThread(msgObject, 272);
	}

	public static void doLoadPatientProfile(RXPActivity activity,
			String patientId, String profileOfPatientId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.str0 = patientId;
		msgObject.str1 = profileOfPatientId;

		sendMessagePullThread(msgObject, 273);
	}

	public static void doEssences(RXPActivity activity,
			boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				EssenceRest.class);

		sendMessagePullThread(msgObject, 275);
	}

	public static void doLoadUserQuestions(RXPActivity activity,
			String uid, int pi, boolean showError) {
		// The user id goes in str0 with the page index in num0. PatientRest is used here, while
		// doLoadHisQuestions uses QuestionRest.
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.str0 = uid;
		msgObject.num0 = pi;

		sendMessagePullThread(msgObject, 276);
	}
	
	public static void doLoadHisQuestions(RXPActivity activity,
			String hid, String uid, int pi, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				QuestionRest.class);
		msgObject.str0 = uid;
		msgObject.str1 = hid;
		msgObject.num0 = pi;

		sendMessagePullThread(msgObject, 299);
	}

	public static void doLoadUserAnswers(RXPActivity activity,
			String uid, int pi, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.str0 = uid;
		msgObject.num0 = pi;

		sendMessagePullThread(msgObject, 277);
	}
	
	public static void doLoadHisAnswers(RXPActivity activity,
			String hid, String uid, int pi, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				AnswerRest.class);
		// The two ids are stored in the reverse of their parameter order: uid in str0 and hid in
		// str1.
		msgObject.str0 = uid;
		msgObject.str1 = hid;
		msgObject.num0 = pi;

		sendMessagePullThread(msgObject, 300);
	}

	public static void doUpdateAnswer(RXPActivity activity,
			Answer param, List<ImageFile> image, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				AnswerRest.class);
		msgObject.obj0 = param;
		msgObject.list0 = image;

		sendMessagePullThread(msgObject, 278);
	}

	public static void doDeleteAnswer(RXPActivity activity,
			String answerId, String patId, boolean showError) {
		// answerId goes in str0 and the acting patient's id in str1.
		MessageObject msgObject = new MessageObject(showError, activity,
				AnswerRest.class);
		msgObject.str0 = answerId;
		msgObject.str1 = patId;

		sendMessagePullThread(msgObject, 279);
	}

	public static void doUpdateQuestion(RXPActivity activity,
			Question param, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				QuestionRest.class);
		msgObject.obj0 = param;

		sendMessagePullThread(msgObject, 280);
	}

	public static void doDeleteQuestion(RXPActivity activity,
			String questionId, String patId, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				QuestionRest.class);
		msgObject.str0 = questionId;
		msgObject.str1 = patId;

		sendMessagePullThread(msgObject, 281);
	}

	public static void doSearchOneAnswerComments(
			RXPActivity srcActivity, String pId, String answerId, int pi, boolean showError){
		// The answer id comes first, in str0, followed by the patient id in str1 and the page
		// index in num0.
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				CommentsRest.class);
		msgObject.str0 = answerId;
		msgObject.str1 = pId;
		msgObject.num0 =pi;

		sendMessagePullThread(msgObject, 282);
	}

	public static void doSaveComments(RXPActivity srcActivity,Comments comments,boolean showError){
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				CommentsRest.class);
		msgObject.obj0 = comments;

		sendMessagePullThread(msgObject, 283);
	}

	public static void doParise2(RXPActivity srcActivity, String aid,
			String cId,int type, boolean showError) {
		// Same slots as doParise, plus num0 for type, sent under its own code, 284.
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				PariseRest.class);
		msgObject.str0 = aid;
		msgObject.str1 = cId;
		msgObject.num0 = type;

		sendMessagePullThread(msgObject, 284);
	}
 
	public static void doSaveReplay(RXPActivity srcActivity, Replay replay,boolean showError){
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				CommentsRest.class);
		msgObject.obj0 = replay;

		sendMessagePullThread(msgObject, 285);
	}
	
	public static void doSearchOneCommentsReplay(RXPActivity srcActivity,
			String pId,String commentsId,int pi, boolean showError){
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				CommentsRest.class);
		msgObject.str0 = commentsId;
		msgObject.str1 = pId;
		msgObject.num0 = pi;

		sendMessagePullThread(msgObject, 286);
	}
	
	public static void doDeleteComments(RXPActivity srcActivity,
			String patientId,Comments comments, boolean showError){
		// comments is read on the caller's thread, so a null argument throws here before anything
		// is queued. The object also travels in obj0 next to its id in str0.
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				CommentsRest.class);
		msgObject.str0 = comments.getCommentsId();
		msgObject.str1 = patientId;
		msgObject.obj0 = comments;
		sendMessagePullThread(msgObject, 287);
	}
	
	public static void doDeleteReplay(RXPActivity srcActivity,
			String patientId, Replay replay, boolean showError){
		// Same pattern as doDeleteComments. replay must be non-null, and both its id and the
		// object itself are sent.
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				CommentsRest.class);
		msgObject.str0 = replay.getReplayId();
		msgObject.str1 = patientId;
		msgObject.obj0 = replay;
		sendMessagePullThread(msgObject, 288);
	}
	
	public static void doSaveCollection(RXPActivity srcActivity,
			String collectionObjId, String patientId, int type, boolean showError){
		// The collected object's id goes in str0, the patient in str1, and its type number in
		// num0.
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				CollectionRest.class);
		msgObject.str0 = collectionObjId;
		msgObject.str1 = patientId;
		msgObject.num0 = type;
		sendMessagePullThread(msgObject, 289);
	}
	
	public static void doLoadUserCollections(RXPActivity srcActivity,
			String patientId, int pageIndex, boolean showError){
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				CollectionRest.class);
		msgObject.str0 = patientId;
		msgObject.num0 = pageIndex;
		sendMessagePullThread(msgObject, 290);
	}
	
	public static void doDeleteCollection(RXPActivity srcActivity,
			String patientId,Collection collection, boolean showError){
		// collection must be non-null because its id is read here. The object also travels in
		// obj0.
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				CollectionRest.class);
		msgObject.str0 = collection.getCollectionId();
		msgObject.str1 = patientId;
		msgObject.obj0 = collection;
		sendMessagePullThread(msgObject, 291);
	}

	public static void doChangeFocus2(RXPActivity activity, String pId,
			String dId, String type, boolean showError) {
		// The payload is the same as doChangeFocus; code 274 instead of 250 is the only
		// difference.
		MessageObject msgObject = new MessageObject(showError, activity,
				FocusRest.class);
		msgObject.str0 = pId;
		msgObject.str1 = dId;
		msgObject.str2 = type;

		sendMessagePullThread(msgObject, 274);
	}
	
	public static void doLoadMyFocused(RXPActivity srcActivity, String pId, int pi,
			boolean showError) {
		// doLoadFocusedMe sends the same slots under code 292, so the code alone picks which
		// direction of the follow relation is loaded.
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				FocusRest.class);
		msgObject.str0 = pId;
		msgObject.num0 = pi;
		sendMessagePullThread(msgObject, 293);
	}
	
	public static void doLoadFocusedMe(RXPActivity srcActivity, String pId, int pi,
			boolean showError) {
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				FocusRest.class);
		msgObject.str0 = pId;
		msgObject.num0 = pi;
		sendMessagePullThread(msgObject, 292);
	}

	public static void doSearchAffairs(RXPActivity srcActivity, String patientId,int pageIndex, int pz, boolean showError) {
		// pageIndex goes in num0 and the page size in num1, the same paging pair used by the
		// question searches.
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				AffairRest.class);
		msgObject.num0 = pageIndex;
		msgObject.num1 = pz;
		msgObject.str0 = patientId;
		sendMessagePullThread(msgObject, 294);
	}
	
	public static void doSaveAffair(RXPActivity srcActivity, Affair affair, boolean showError) {
		MessageObject msgObject = new MessageObject(showError, srcActivity,
				AffairRest.class);
		msgObject.obj0 = affair;
		sendMessagePullThread(msgObject, 295);
	}
	
	public static void doLoadUserDetail(RXPActivity srcActivity,String pid ,
		String masterId, int type, boolean showError){
		// The patient id goes in str0, the other user's id in str1, and a type number in num0.
		MessageObject msgObject = new MessageObject(showError, srcActivity, PatientRest.class);
		msgObject.str0 = pid;
		msgObject.str1 = masterId;
		msgObject.num0 = type;
		sendMessagePullThread(msgObject, 296);
	}
	
	public static void doSearchUserAffairs(RXPActivity srcActivity, String uid,String pid,
    		int pageIndex, int pz, boolean showError) {
        // pid goes in str0 and uid in str1, the reverse of the parameter order.
        MessageObject msgObject = new MessageObject(showError, srcActivity,
        		AffairRest.class);
        msgObject.num0 = pageIndex;
        msgObject.num1 = pz;
        msgObject.str0 = pid;
        msgObject.str1 = uid;
        sendMessagePullThread(msgObject, 297);
    }

	public static void doSearchQandA(RXPActivity srcActivity, String patientId,
    		String query, int pi, int pz,boolean showError){
		// Code 301 is shared with doSearchQuestionsList. This caller fills num1 with the page size
		// and puts the patient id in str0.
		MessageObject msgObject = new MessageObject(showError, srcActivity,
        		QuestionRest.class);
		msgObject.num0 = pi;
        msgObject.num1 = pz;
        msgObject.str0 = patientId;
        msgObject.str1 = query;
        sendMessagePullThread(msgObject, 301);
	}
	
	public static void doPatientMyInfos(RXPActivity activity,String userId, boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.str0 = userId;
		
		sendMessagePullThread(msgObject, 302);
	}
	
	public static void doLoadMineQuestionMessages(RXPActivity activity,String patientId,int pageIndex,boolean showError){
		// The three message-list requests (codes 305, 304 and 306) send identical slots, so only
		// the code picks the list.
		MessageObject msgObject = new MessageObject(showError, activity,
				MessageRest.class);
		msgObject.str0 = patientId;
		msgObject.num0 = pageIndex;

		sendMessagePullThread(msgObject, 305);
	}
	
	public static void doLoadMineAffairMessages(RXPActivity activity,String patientId,int pageIndex,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				MessageRest.class);
		msgObject.str0 = patientId;
		msgObject.num0 = pageIndex;

		sendMessagePullThread(msgObject, 304);
	}
	
	public static void doLoadMineSystemMessages(RXPActivity activity,String patientId,int pageIndex,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				MessageRest.class);
		msgObject.str0 = patientId;
		msgObject.num0 = pageIndex;

		sendMessagePullThread(msgObject, 306);
	}
	
	public static void doLoadQueryOneAnswer(RXPActivity activity,String answerId,String patientId,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				AnswerRest.class);
		msgObject.str0 = answerId;
		msgObject.str1 = patientId;

		sendMessagePullThread(msgObject, 307);
	}
	
	public static void doDeleteMessage(RXPActivity activity,com.briroza.patient.domain.Message msg,int type,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				MessageRest.class);
		// msg is read on the caller's thread, so it must be non-null. Its id, the object itself
		// and the type number all travel together.
		msgObject.str0 = msg.getMsgId();
		msgObject.obj0 = msg;
		msgObject.num0 = type;

		sendMessagePullThread(msgObject, 308);
	}
	
	public static void doLoadWelcome(RXPActivity activity,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				WelcomeRest.class);
		sendMessagePullThread(msgObject, 309);
	}
	
	public static void doDeleteInspect(RXPActivity activity,String patientId,Inspect inspect,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				InspectRest.class);
		// The patient id goes in str0 and the inspect id in str1, with the object in obj0. inspect
		// must be non-null because it is read here.
		msgObject.str0 = patientId;
		msgObject.str1 = inspect.getInspectId();
		msgObject.obj0 = inspect;
		
		sendMessagePullThread(msgObject, 311);
	}
	
	public static void doSaveSpeCustIndses(RXPActivity activity,List<SpeCustInds> liSpecust,int saveCache,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				InspectRest.class);
		// The list goes in list0 and the saveCache flag, as a number, in num0.
		msgObject.list0 = liSpecust;
		msgObject.num0 = saveCache;
		
		sendMessagePullThread(msgObject, 312);
	}

	public static void doLoadSpecustindsesByPid(RXPActivity activity,String pId,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				InspectRest.class);
		msgObject.str0 = pId;
		
		sendMessagePullThread(msgObject, 313);
	}
	
	public static void doBaseCustIndicator(RXPActivity activity,String pId,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				BaseCustIndiRest.class);
	    	// Only the patient id is sent, in str0, under code 314.
	    	msgObject.str0 = pId;
	    	sendMessagePullThread(msgObject, 314);
	}
	
	public static void doSaveBaseCustIndis(RXPActivity activity,List<BaseCustIndi> liBase,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				BaseCustIndiRest.class);
	    msgObject.list0 =  liBase;
	    sendMessagePullThread(msgObject, 315);
	}
	
	public static void doLoadIndicatorsPages(RXPActivity activity,String pid,int pageIndex,String startDate,String endDate,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				BaseIndicatorRest.class);
		// Paging uses num0, and the date range is passed as two strings in str1 and str2 with no
		// check here.
		msgObject.str0 = pid;
		msgObject.num0 = pageIndex;
		msgObject.str1 = startDate;
		msgObject.str2 = endDate;
		sendMessagePullThread(msgObject, 316);
	}
	
	public static void doDeleteBaseIndicators(RXPActivity activity,List<BaseIndicator> liBase,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				BaseIndicatorRest.class);
		// The list to delete goes in list0, unlike doSaveBaseIndicator, which uses obj0.
		msgObject.list0 = liBase;
		sendMessagePullThread(msgObject, 317);
	}
	
	public static void doLoadIndexData3(RXPActivity activity, String patientId,int pi,boolean showError) {
		MessageObject msgObject = new MessageObject(showError, activity,
				PatientRest.class);
		msgObject.str0 = patientId;
		msgObject.num0 = pi;

		sendMessagePullThread(msgObject, 318);
	}
	
	public static void doLoadSpecustindsesByBatchid(RXPActivity activity,String pId,long batchId,boolean showError){
		// batchId is a long. num0 also accepts the Number pi in doLoadInspectRecords, so it must
		// be a reference type, and the long is boxed whole with no narrowing to int.
		MessageObject msgObject = new MessageObject(showError, activity,
				InspectRest.class);
		msgObject.str0 = pId;
		msgObject.num0 = batchId;
		sendMessagePullThread(msgObject, 319);
	}
	
	public static void doLoad3Indicators(RXPActivity activity,String patrientId,String type, boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				BaseIndicatorRest.class);
		msgObject.str0 = patrientId;
		msgObject.str1 = type;

		sendMessagePullThread(msgObject, 320);
	}
	
	public static void doSearchIndexColumns(RXPActivity activity,String patientId,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				ColumnRest.class);
		msgObject.str0 = patientId;
		sendMessagePullThread(msgObject, 321);
	}
	
	public static void doColumnsList(RXPActivity activity,String pId,int pi,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				ColumnRest.class);
		msgObject.str0 = pId;
		msgObject.num0 = pi;
		sendMessagePullThread(msgObject, 322);
	}
	
	public static void doOnColumnSub(RXPActivity activity,String pId,Column column,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				ColumnRest.class);
		// column must be non-null because its id is read here. The object travels in obj3, the
		// only request in this class that uses that slot.
		msgObject.str0 = pId;
		msgObject.str1 = column.getColumnId();
		msgObject.obj3 = column;
		sendMessagePullThread(msgObject, 323);
	}
	
	public static void doLoadColumnArticles(RXPActivity activity,String pId,String cId,int pi,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				ColumnRest.class);
		msgObject.str0 = pId;
		msgObject.str1 = cId;
		msgObject.num0 = pi;
		sendMessagePullThread(msgObject, 324);
	}
	
	public static void doLoadArticleDetail(RXPActivity activity,String aId,String cId,String pId,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				ArticleRest.class);
		// The article, column and patient ids go in str0, str1 and str2, in that order.
		msgObject.str0 = aId;
		msgObject.str1 = cId;
		msgObject.str2 = pId;
		sendMessagePullThread(msgObject, 325);
	}
	
	public static void doShareAffair(RXPActivity activity,String affairId,String patientId,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				AffairRest.class);
		// The affair id goes in str0 and the patient id in str1.
		msgObject.str0 = affairId;
		msgObject.str1 = patientId;
		sendMessagePullThread(msgObject, 326);
	}
	
	public static void doAffairViewCounts(RXPActivity activity,String pId,String affairId,boolean showError){
		MessageObject msgObject = new MessageObject(showError, activity,
				AffairRest.class);
		// The layout matches doShareAffair (affair id in str0, patient id in str1) even though the
		// parameters arrive in the opposite order.
		msgObject.str0 = affairId;
		msgObject.str1 = pId;
		sendMessagePullThread(msgObject, 327);
	}
}
