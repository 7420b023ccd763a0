/*
 * Drives the consult screens end to end as a patient. Each test seeds the backend store with
 * patients, follows, messages, consults, call logs and advice through the static helpers at the
 * bottom, then logs in, opens the consults tab and clicks through the activities. It asserts both
 * on what the views show and on what the store holds afterwards. Asynchronous loads are waited for
 * with await conditions. Doctor pushes go through doctorSays, which first waits for the app to be
 * logged in at the push server, so it only works after a screen has logged the patient in.
 */
package com.briroza.patient.ui.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.briroza.patient.AppTest;
import com.briroza.patient.R;
import com.briroza.patient.domain.Disposal;
import com.briroza.patient.domain.Doctor;
import com.briroza.patient.domain.Message;
import com.briroza.patient.rest.MessageRest;
import com.briroza.patient.socket.SocketThread;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.archivies.DrugSchemes;
import com.briroza.patient.ui.archivies.ScrollViewImg;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Date;

public class ConsultTest extends AppTest {

	/** Unread messages badge the doctor's row until the chat is opened; the server hands each over once. */
	@Test
	public void consultsTabListsFollowedDoctorsWithUnreadAndPushedMessages() throws Exception {
		String me = patient("孙一");
		follow(me, "d2");
		// Setting send_time to 1 makes this message older than the next one, so the next one is
		// the doctor's last message and the row must show it.
		message("d2", me, 3020, "按时服药", null).put("send_time", 1L);
		message("d2", me, 3020, "记得复查", null);
		Main main = consultsTab(me);
		ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lvConsults);
		// Group 2 of the consults list holds the followed doctors; with one follow it has exactly
		// one child.
		await("followed doctor with its last message", () -> lv.getExpandableListAdapter().getChildrenCount(2) == 1
				&& text(child(lv, 2, 0), R.id.tvConsultHelp).equals("记得复查"));
		assertEquals("王建国", text(child(lv, 2, 0), R.id.tvName));
		await("unread badge", () -> child(lv, 2, 0).findViewById(R.id.ivBadget).getVisibility() == View.VISIBLE);
		// Group 0 holds a fixed helper row ahead of the doctors, present without any follow.
		assertEquals("移植小助手", text(child(lv, 0, 0), R.id.tvName));
		// Tapping the doctor's row must start the chat with that Doctor as the serializable
		// "doctor" extra.
		child(lv, 2, 0).performClick();
		assertEquals("d2", ((Doctor) next(ConsultChat.class).getSerializableExtra("doctor")).getDoctorId());
		returnTo(main);
		pull(main.findViewById(R.id.xrvConsults), 300); // after the unread messages asked for on return
		assertEquals(View.GONE, child(lv, 2, 0).findViewById(R.id.ivBadget).getVisibility());

		// The push arrives while Main is shown, so the row updates in place before the return
		// re-reads the unread state.
		doctorSays("d2", me, "化验单收到了");
		await("pushed message listed", () -> text(child(lv, 2, 0), R.id.tvConsultHelp).equals("化验单收到了"));
		returnTo(main);
		await("badge of the new message", () -> child(lv, 2, 0).findViewById(R.id.ivBadget).getVisibility() == View.VISIBLE);
	}

	@Test
	public void searchDoctorFollowHimAndAskForAPhoneConsult() throws Exception {
		String me = patient("孙二");
		Main main = consultsTab(me);
		ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lvConsults);
		((ViewGroup) lv.getExpandableListAdapter().getGroupView(2, true, null, lv)).getChildAt(1).performClick();
		DoctorSearch search = open(DoctorSearch.class);
		ListView doctors = (ListView) search.findViewById(R.id.lvDoctors);
		await("doctors listed", () -> doctors.getAdapter().getCount() > 1);
		((SearchView) menu(search).findItem(R.id.svSearch).getActionView()).setQuery("刘芳", true);
		await("search result", () -> doctors.getAdapter().getCount() == 1);
		doctors.performItemClick(null, 0, 0);

		DoctorDetail detail = open(DoctorDetail.class);
		await("profile", () -> text(detail, R.id.tvDocName).equals("刘芳"));
		// Before the follow, the phone consult entry asks the patient to follow first.
		assertEquals("请先关注", text(detail, R.id.tvDhGo));
		// The button with this id toggles the follow; here it creates one, which the Focus record
		// checked below proves.
		detail.findViewById(R.id.tvCancelFocuse).performClick();
		await("followed", () -> text(detail, R.id.tvDhGo).equals("去咨询>"));
		// The doctor named in the search is d3, the same name consult() gives any doctor other
		// than d2.
		assertEquals(1, servers.store.find("Focus", "src_id", me, "tgt_id", "d3").size());
		detail.findViewById(R.id.tvDhGo).performClick();
		ConsultInquiry inquiry = open(ConsultInquiry.class);
		// Type 1 is the phone consult, the kind the history test also lists under the phone
		// consult label.
		assertEquals(1, inquiry.type);
		assertEquals("d3", inquiry.doctor.getDoctorId());
	}

	/** Pull down leaves a search for all doctors, and pull up goes on with them. */
	@Test
	public void doctorSearchRefreshGoesBackToAllDoctors() throws Exception {
		// Eight more doctors plus d2, d3 and the one found by the search make at least eleven,
		// more than the first page of 10.
		for (int i = 0; i < 8; i++)
			servers.store.put("Doctor", new JSONObject().put("name", "医生" + i).put("hospital_name", "市第二医院"));
		ExpandableListView lv = (ExpandableListView) consultsTab(patient("孙九")).findViewById(R.id.lvConsults);
		((ViewGroup) lv.getExpandableListAdapter().getGroupView(2, true, null, lv)).getChildAt(1).performClick();
		DoctorSearch search = open(DoctorSearch.class);
		ListView doctors = (ListView) search.findViewById(R.id.lvDoctors);
		await("first page", () -> doctors.getAdapter().getCount() == 10);
		((SearchView) menu(search).findItem(R.id.svSearch).getActionView()).setQuery("陈明", true);
		await("search result", () -> doctors.getAdapter().getCount() == 1);
		// A positive pull is a pull down, which must drop the search query and reload the first
		// page of all doctors.
		pull(search.findViewById(R.id.xrvDoctors), 300);
		await("all doctors again", () -> doctors.getAdapter().getCount() == 10);
		doctors.setSelection(9);
		// The pull up only loads more when the list is at its end, so the last row is selected and
		// the scroll limit awaited first.
		await("at the end", () -> !doctors.canScrollVertically(1));
		pull(search.findViewById(R.id.xrvDoctors), -300);
		// After the second page the list must hold every stored doctor, showing the search filter
		// is gone.
		await("next page of all doctors", () -> doctors.getAdapter().getCount() == servers.store.find("Doctor").size());
	}

	@Test
	public void aSubmittedConsultShowsItsPriceAndStaysUnpaid() throws Exception {
		String me = patient("孙三");
		follow(me, "d2");
		ExpandableListView lv = (ExpandableListView) consultsTab(me).findViewById(R.id.lvConsults);
		await("followed doctor", () -> lv.getExpandableListAdapter().getChildrenCount(2) == 1);
		// Tapping the face picture opens the doctor's profile instead of the chat.
		child(lv, 2, 0).findViewById(R.id.ivFaceImage).performClick();
		DoctorDetail detail = open(DoctorDetail.class);
		await("text consult offered", () -> text(detail, R.id.tvTwGo).equals("去咨询>"));
		detail.findViewById(R.id.tvTwGo).performClick();

		ConsultInquiry inquiry = open(ConsultInquiry.class);
		// The form's head cell is built asynchronously; its text fields exist only after headCell
		// is set.
		await("form", () -> inquiry.headCell != null);
		((EditText) inquiry.headCell.findViewById(R.id.etHelp)).setText("肌酐偏高怎么办");
		((EditText) inquiry.headCell.findViewById(R.id.etDesc)).setText("肾移植术后一年");
		inquiry.findViewById(R.id.btnSendConsult).performClick();
		TopayPrice pay = open(TopayPrice.class);
		JSONObject stored = servers.store.get("Consult", pay.consult.getConsultId());
		// Status 0 is the unpaid state the consult starts in; docName comes from the followed
		// doctor d2.
		assertEquals(0, stored.getInt("status"));
		assertEquals("王建国", stored.getString("docName"));
		assertEquals("图文咨询  ￥30.0", text(pay, R.id.tvPrice));

		pay.findViewById(R.id.btnPay).performClick();
		// A payment that does not complete keeps the screen open with a message rather than
		// finishing it.
		await("unpaid answer", () -> text(pay, R.id.tvPayState).equals("支付未完成，订单仍未支付"));
		assertFalse(pay.isFinishing());
		// The failed payment must leave the stored consult unpaid.
		assertEquals(0, servers.store.get("Consult", pay.consult.getConsultId()).getInt("status"));

		pay.findViewById(R.id.tvConsult).performClick();
		ConsultDetail consult = open(ConsultDetail.class);
		ExpandableListView rows = (ExpandableListView) consult.findViewById(R.id.lvConsultDetail);
		await("consult detail", () -> text(child(rows, 0, 0), R.id.tvDesc).equals("肾移植术后一年"));
		// Opening the consult detail was the only start; nothing else was launched behind it.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void chatSendsTextImageAndAudioOnceTheConsultIsPaid() throws Exception {
		String me = patient("孙四");
		follow(me, "d2");
		// A text consult (type 0) with status 0, not yet paid.
		String consultId = consult(me, "d2", 0, 0);
		Main main = consultsTab(me);
		ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lvConsults);
		await("followed doctor", () -> lv.getExpandableListAdapter().getChildrenCount(2) == 1);
		child(lv, 2, 0).performClick();
		ConsultChat unpaid = open(ConsultChat.class);
		await("chat loaded", () -> unpaid.messages != null);
		// While the consult is unpaid the input bar is hidden and the consult banner shown
		// instead.
		assertEquals(View.GONE, unpaid.findViewById(R.id.rlChatInput).getVisibility());
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.rlConsult).getVisibility());
		unpaid.finish();

		// The chat reads the paid state when opened, so it is reopened after the store changes.
		servers.store.setConsultPaid(consultId);
		child(lv, 2, 0).performClick();
		ConsultChat chat = open(ConsultChat.class);
		await("chat loaded", () -> chat.messages != null);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.rlChatInput).getVisibility());
		((EditText) chat.findViewById(R.id.etChatInput)).setText("医生您好");
		chat.findViewById(R.id.btnSend).performClick();
		await("text sent", () -> sent(me, "医生您好", consultId));

		chat.findViewById(R.id.btnAddMedia).performClick();
		chat.findViewById(R.id.btnPhoto).performClick();
		// The photo button starts a picker for result; the test answers it with a picture URI as
		// if one were chosen.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		// Images are sent as content "[image:<id>]", with the id the chat gets after uploading the
		// picture.
		await("image sent", () -> sent(me, "[image:" + chat.imageID + "]", consultId));

		chat.findViewById(R.id.btnAudio).performClick();
		// The media player reports 3000 ms, so the tip below says the recording lasted 3 seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		View record = chat.findViewById(R.id.btnRecode);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Bytes are written to the recording file between touch down and up, so a file with
		// content exists when the recording stops.
		Files.write(chat.audioFile.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("已经录制了3秒，点击下面的按钮可以播放。", text(chat, R.id.tvAudioTip));
		chat.findViewById(R.id.btnSendAudio).performClick();
		await("audio sent", () -> sent(me, "[audio:" + chat.audio.getAudioFileId() + "]", consultId));

		doctorSays("d2", me, "请上传化验单");
		await("pushed message shown", () -> chat.messages.get(chat.messages.size() - 1).getContent().equals("请上传化验单"));
		// Four messages: text, image and audio from the patient, then the doctor's push.
		assertEquals(4, chat.messages.size());
	}

	/** After a push reloads the chat, a tapped picture opens the viewer on that picture. */
	@Test
	public void aChatPictureOpensTheViewerOnItselfAfterAPush() throws Exception {
		String me = patient("孙十");
		follow(me, "d2");
		// send_time is now plus the name's length, 9 for cover.png and 10 for doctor.png, so
		// doctor.png is the later of the two.
		for (String image : new String[] { "cover.png", "doctor.png" })
			servers.store.put("Message", new JSONObject().put("from", "d2").put("to", me).put("msg_type", 3020)
					.put("content", "[image:" + image + "]").put("send_time", System.currentTimeMillis() + image.length())
					.put("status", 0).put("image", new JSONObject().put("_id", image).put("image_url", image)
							.put("image_width", 100).put("image_height", 100).put("status", 1)));
		ConsultChat chat = chat(me);
		doctorSays("d2", me, "看到了");
		// Two stored pictures plus the pushed text make three messages once the push has reloaded
		// the chat.
		await("push reloaded", () -> chat.messages.size() == 3);
		ListView lv = (ListView) chat.findViewById(R.id.lvConsultChat);
		for (int i = 0; i < chat.messages.size(); i++)
			if (chat.messages.get(i).getContent().equals("[image:doctor.png]"))
				lv.getAdapter().getView(i, null, lv).performClick();
		// doctor.png is the second picture of the chat, so the viewer opens at index 1.
		assertEquals(1, next(ScrollViewImg.class).getIntExtra("select", -1));
	}

	@Test
	public void chatCardsOpenTheDrugSchemeTheConsultRecordAndTheAdvice() throws Exception {
		String me = patient("孙五");
		follow(me, "d2");
		String phoneConsult = consult(me, "d2", 1, 3);
		// 125 seconds of call are expected to show as 2 minutes 5 seconds in the record.
		call(phoneConsult, 125);
		String disposal = disposal(me);
		message("d2", me, 7001, "用药方案已调整", null);
		// master_id ties the card to the phone consult, which is what its record screen shows.
		message("d2", me, 3051, "电话咨询已结束", phoneConsult);
		message("d2", me, 4001, "检查建议", disposal);
		ConsultChat chat = chat(me);

		card(chat, 7001).performClick();
		Intent drugs = next(DrugSchemes.class);
		assertEquals(7001, ((Message) drugs.getSerializableExtra("message")).getMsgType());

		card(chat, 3051).performClick();
		ConsultHistoryDetail record = open(ConsultHistoryDetail.class);
		ExpandableListView rows = (ExpandableListView) record.findViewById(R.id.lvConsultHistoryDetail);
		// Group 3 of the record lists the calls; the one stored call gives one row.
		await("call log of the phone consult", () -> rows.getExpandableListAdapter().getChildrenCount(3) == 1);
		assertEquals("2分5秒", text(child(rows, 3, 0), R.id.tvMills));

		card(chat, 4001).performClick();
		// The advice card starts its screen for a result, passing the Disposal with the stored id.
		assertEquals(disposal, ((Disposal) shadowOf(chat).getNextStartedActivityForResult().intent
				.getSerializableExtra("Disposal")).getDisposalId());
	}

	@Test
	public void adviceShowsItsReportsAndIsAccepted() throws Exception {
		String me = patient("孙六");
		follow(me, "d2");
		String disposal = disposal(me);
		message("d2", me, 4001, "检查建议", disposal);
		Main main = consultsTab(me);
		card(chat(main), 4001).performClick();
		PatientAdvise advise = open(PatientAdvise.class);
		ExpandableListView rows = (ExpandableListView) advise.findViewById(R.id.lvAddPatientAdvise);
		// The reports row loads asynchronously; the await holds until its container view exists.
		await("report thumbnails", () -> child(rows, 3, 0).findViewById(R.id.llReprots) instanceof ViewGroup);
		// The disposal has one report picture, so one thumbnail.
		assertEquals(1, ((ViewGroup) child(rows, 3, 0).findViewById(R.id.llReprots)).getChildCount());
		assertEquals("他克莫司胶囊", text(child(rows, 0, 0), R.id.tvDrugName));

		advise.findViewById(R.id.btnAccept).performClick();
		// Accepting asks for a confirmation first; without answering it nothing is sent.
		confirm();
		await("accepted", () -> advise.isFinishing());
		// Status goes from 0 to 1 once the advice is accepted.
		assertEquals(1, servers.store.get("Disposal", disposal).getInt("status"));
		assertEquals(Activity.RESULT_OK, shadowOf(advise).getResultCode());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The scheme has two drugs: the first twice a day at 08:00 and 20:00, the second once at
		// 09:00, so three alarms.
		await("alarms of the new scheme", () -> shadowOf(alarms).getScheduledAlarms().size() == 3);

		tab(main, 1);
		main.findViewById(R.id.ibAdd).performClick();
		main.findViewById(R.id.addDrugscheme).performClick();
		ExpandableListView schemes = (ExpandableListView) open(DrugSchemes.class).findViewById(R.id.lvDrugSchemes);
		await("the scheme", () -> schemes.getExpandableListAdapter().getGroupCount() == 1);
		assertTrue(((TextView) schemes.getExpandableListAdapter().getGroupView(0, true, null, schemes)).getText().toString().startsWith("当前方案"));
		// The second drug of the disposal is child 1 of the current scheme.
		assertEquals("吗替麦考酚酯片", text(child(schemes, 0, 1), R.id.tvDrugName));
	}

	@Test
	public void historyListsFinishedConsultsWithTheirChatsAndCallLogs() throws Exception {
		String me = patient("孙七");
		String text = consult(me, "d2", 0, 4);
		message(me, "d2", 3010, "谢谢医生", text);
		String phone = consult(me, "d3", 1, 4);
		// A create_time one second later puts the phone consult first in the history list.
		servers.store.get("Consult", phone).put("create_time", System.currentTimeMillis() + 1000);
		// A call of 0 seconds shows as not connected in the call log.
		call(phone, 0);
		message("d3", me, 3020, "通话记录已生成", phone);
		ConsultHistory history = history(consultsTab(me));
		ListView lv = (ListView) history.findViewById(R.id.lvConsultHistory);
		await("finished consults", () -> lv.getAdapter().getCount() == 2);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("刘芳", text(first, R.id.tvName));
		assertEquals("电话咨询", text(first, R.id.tvConsultWay));
		assertEquals("已评价", text(first, R.id.tvState));
		// The phone consult has an unread message from the doctor; the text consult only has the
		// patient's own reply, so no badge.
		assertEquals(View.VISIBLE, first.findViewById(R.id.ivBadget).getVisibility());
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.ivBadget).getVisibility());

		lv.performItemClick(null, 0, 0);
		ConsultHistoryDetail calls = open(ConsultHistoryDetail.class);
		ExpandableListView rows = (ExpandableListView) calls.findViewById(R.id.lvConsultHistoryDetail);
		await("call log", () -> rows.getExpandableListAdapter().getChildrenCount(3) == 1);
		assertEquals("未接通", text(child(rows, 3, 0), R.id.tvMills));

		lv.performItemClick(null, 1, 0);
		ConsultHistoryDetail chat = open(ConsultHistoryDetail.class);
		ExpandableListView chatRows = (ExpandableListView) chat.findViewById(R.id.lvConsultHistoryDetail);
		await("chat log", () -> chatRows.getExpandableListAdapter().getChildrenCount(3) == 1);
		// The patient's own message is drawn on the right side.
		assertEquals("谢谢医生", text(child(chatRows, 3, 0), R.id.tvRightMsg));
	}

	@Test
	public void aFinishedConsultIsRatedNotSatisfied() throws Exception {
		String me = patient("孙八");
		String consultId = consult(me, "d2", 0, 3);
		ConsultHistory history = history(consultsTab(me));
		ListView lv = (ListView) history.findViewById(R.id.lvConsultHistory);
		await("finished consult", () -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		ConsultHistoryDetail detail = open(ConsultHistoryDetail.class);
		// Status 3 is a finished consult not yet rated, so the detail offers the rating button;
		// the store is set to 4 after rating.
		await("rating offered", () -> text(detail, R.id.btnCancelConsult2).equals("去评价"));
		detail.findViewById(R.id.btnCancelConsult2).performClick();

		ConsultComment comment = open(ConsultComment.class);
		comment.findViewById(R.id.segNoManYI).performClick();
		shadowOf(comment).clickMenuItem(R.id.btnSubmit);
		// Submitting with an empty comment is refused with a toast, and nothing is stored.
		assertEquals("字数不能为空", toast());
		((EditText) comment.findViewById(R.id.etComment)).setText("回复太慢");
		shadowOf(comment).clickMenuItem(R.id.btnSubmit);
		await("rated", () -> "提交成功".equals(toast()));
		JSONObject rated = servers.store.get("Consult", consultId);
		// The "not satisfied" segment is stored as score 1.
		assertEquals(1, rated.getInt("cmt_score"));
		assertEquals("回复太慢", rated.getString("cmt_contents"));
		assertEquals(4, rated.getInt("status"));
	}

	/** A fresh patient with a face picture, as the chat draws the patient's own face; returns its id. */
	static String patient(String name) throws Exception {
		// newPatient returns the phone number; user ids in the store are "u" plus that number.
		String id = "u" + newPatient(name);
		servers.store.get("Patient", id).put("face_image", "patient.png")
				.put("faceFile", new JSONObject().put("_id", "patient.png").put("image_url", "patient.png").put("status", 1));
		return id;
	}

	Main consultsTab(String me) {
		// Logs in with the stored phone number of the patient id.
		Main main = login(servers.store.get("Patient", me).optString("phone_no"));
		tab(main, 2);
		// Idling the main looper runs what switching to tab 2 posted before the caller looks at
		// the list.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	ConsultHistory history(Main main) {
		Menu menu = menu(main);
		// The history entry is found by its title; if no item has it, open below fails.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals("咨询历史"))
				main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
		return open(ConsultHistory.class);
	}

	ConsultChat chat(String me) {
		return chat(consultsTab(me));
	}

	ConsultChat chat(Main main) {
		ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lvConsults);
		// Expects exactly one followed doctor, then waits for a non-empty chat, so callers must
		// have stored at least one message.
		await("followed doctor", () -> lv.getExpandableListAdapter().getChildrenCount(2) == 1);
		child(lv, 2, 0).performClick();
		ConsultChat chat = open(ConsultChat.class);
		await("chat loaded", () -> chat.messages != null && !chat.messages.isEmpty());
		return chat;
	}

	/** The clickable card of the chat's message of that type. */
	static View card(ConsultChat chat, int msgType) {
		// Returns the card of the first message with that type; rlLeftBg is the background of the
		// bubble on the left.
		ListView lv = (ListView) chat.findViewById(R.id.lvConsultChat);
		for (int i = 0; i < chat.messages.size(); i++)
			if (chat.messages.get(i).getMsgType() == msgType)
				return lv.getAdapter().getView(i, null, lv).findViewById(R.id.rlLeftBg);
		// Fails the test if the chat has no message of that type.
		throw new AssertionError("no card " + msgType);
	}

	static void follow(String me, String doctor) throws Exception {
		servers.store.put("Focus", new JSONObject().put("src_id", me).put("tgt_id", doctor).put("focus_type", "pd")
				.put("focus_date", System.currentTimeMillis()));
	}

	static JSONObject message(String from, String to, int type, String content, String master) throws Exception {
		// putOpt leaves master_id out when master is null; status 0 marks the message unread. The
		// stored object is returned so callers can adjust it.
		return servers.store.put("Message", new JSONObject().put("from", from).put("to", to).put("msg_type", type).put("content", content)
				.putOpt("master_id", master).put("send_time", System.currentTimeMillis()).put("status", 0));
	}

	static String consult(String me, String doctor, int type, int status) throws Exception {
		// docName follows the doctor id: d2 gets one name and any other doctor the other, which
		// the tests assert against.
		return servers.store.put("Consult", new JSONObject().put("patient_id", me).put("doctor_id", doctor).put("type", type)
				.put("status", status).put("demands", "术后复查").put("disease_desc", "肾移植术后").put("create_time", System.currentTimeMillis())
				.put("docName", doctor.equals("d2") ? "王建国" : "刘芳")).getString("_id");
	}

	static void call(String consultId, int seconds) throws Exception {
		// duration is in seconds; 0 stands for a call that did not connect.
		servers.store.put("CstCall", new JSONObject().put("consult_id", consultId).put("ringing_begin", System.currentTimeMillis())
				.put("duration", seconds));
	}

	static String disposal(String me) throws Exception {
		// The drugs field lists drugs separated by semicolons, each with its name, daily count and
		// time and dose pairs.
		return servers.store.put("Disposal", new JSONObject().put("patient_id", me).put("status", 0)
				.put("drugs", "他克莫司胶囊,每日2次,08:00,1 mg,20:00,1 mg;吗替麦考酚酯片,每日1次,09:00,0.5 g").put("ins_items", "血常规,肾功能")
				.put("next_ins_date", System.currentTimeMillis()).put("rptImages", new JSONArray().put(new JSONObject()
						.put("_id", "cover.png").put("image_url", "cover.png").put("name", "肾功能").put("status", 1))))
				.getString("_id");
	}

	/** The doctor writes to the patient through the backend, once the app is logged in at the push server. */
	static void doctorSays(String doctor, String me, String text) throws Exception {
		// logined is private in SocketThread, so it is read through reflection on the running
		// ThreadManager.sThread.
		Field logined = SocketThread.class.getDeclaredField("logined");
		logined.setAccessible(true);
		await("logged in at the push server", () -> {
			try {
				return logined.getBoolean(ThreadManager.sThread);
			} catch (IllegalAccessException e) {
				// The lambda cannot throw the checked exception, so it is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		});
		Message m = new Message();
		// nanoTime keeps the ids of several pushes in one test apart.
		m.setMsgId("doc" + System.nanoTime());
		m.setFrom(doctor);
		m.setTo(me);
		m.setMsgType(3020);
		m.setContent(text);
		m.setSendTime(new Date());
		MessageObject send = new MessageObject(false);
		send.obj0 = m;
		// The message goes through the backend's send call, so the app receives it as a push, not
		// from a reload.
		MessageRest.doSendMessage(send);
	}

	static boolean sent(String me, String content, String consultId) {
		// The doctor is always d2 here, so only sends to d2 within the given consult are found.
		return !servers.store.find("Message", "from", me, "to", "d2", "content", content, "master_id", consultId).isEmpty();
	}
}
