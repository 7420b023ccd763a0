/*
 * These tests cover the Mine tab's own pages against the test server's store: the profile header
 * and its links, the profile editor, settings, feedback, notifications and the operation record.
 * Each test logs in a fresh patient and reaches a page by clicking through the Mine list or a tab.
 * It fills in fields, spinners, pickers and activity results, saves through a menu item, and
 * checks both the screen and the record stored under "u" plus the phone. Several tests chain
 * pages: a value saved in one page must appear in another, so the order of saves and reopens in
 * each test matters.
 */
package com.briroza.patient.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.briroza.patient.R;
import com.briroza.patient.RXPApplication;
import com.briroza.patient.domain.Region;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.affair.AffairDetail;
import com.briroza.patient.ui.answers.QuestionDetail;
import com.briroza.patient.ui.archivies.ScrollViewImg;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class MineTest extends MineScreens {

	@Test
	public void mineTabShowsTheRefreshedProfileAndOpensItsPages() throws Exception {
		String phone = newPatient("赵六");
		Main main = login(phone);
		// The follow is added after login, so the fan count of 1 can only come from the server
		// being asked again when the Mine tab opens.
		servers.store.put("Focus", new JSONObject().put("src_id", "d2").put("tgt_id", "u" + phone).put("focus_type", "dp"));
		tab(main, 3);
		await("fans counted by the server", () -> text(mineRow(main, 0), R.id.tvFansCount).equals("1"));
		View head = mineRow(main, 0);
		assertEquals("赵六", text(head, R.id.tvName));
		// There is no region and no operation yet. The text ends in spaces where the years since
		// the operation would go; the operation test later checks the same text with that number
		// appended.
		assertEquals("未知区域  |  肾移植   ", text(head, R.id.tvMyOpeInfo));
		head.findViewById(R.id.llFansCount).performClick();
		// Fans and follows open the same activity. The isMyFoucsed extra picks the tab: 1 for
		// fans, 0 for follows.
		assertEquals(1, next(MyFoucsed.class).getIntExtra("isMyFoucsed", -1));
		head.findViewById(R.id.llFocusCount).performClick();
		assertEquals(0, next(MyFoucsed.class).getIntExtra("isMyFoucsed", -1));
		head.findViewById(R.id.tvMyDetail).performClick();
		next(MineDetail.class);
		head.findViewById(R.id.ivFace).performClick();
		next(ScrollViewImg.class);
		View counts = mineRow(main, 1);
		counts.findViewById(R.id.llAffair).performClick();
		assertEquals("u" + phone, next(MineAffairList.class).getStringExtra("id"));
		counts.findViewById(R.id.llCollection).performClick();
		next(MyCollections.class);
		counts.findViewById(R.id.llQuestion).performClick();
		next(MyQuestionAsks.class);
		mineRow(main, 2).findViewById(R.id.rlAdvise).performClick();
		next(FeedBack.class);
		mineRow(main, 2).findViewById(R.id.rlContact).performClick();
		// The contact row starts a dial intent, not an app activity, so only its action is
		// checked.
		assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
		mineRow(main, 3).findViewById(R.id.llSet).performClick();
		next(Setting.class);
	}

	@Test
	public void profileEditorSavesAvatarBirthdayAndRegion() throws Exception {
		String phone = newPatient("钱七");
		Main main = mineTab(phone);
		mineRow(main, 0).findViewById(R.id.tvMyDetail).performClick();
		MineDetail detail = open(MineDetail.class);
		shadowOf(detail).clickMenuItem(R.id.btnEdit);
		MineDetailEdit edit = open(MineDetailEdit.class);

		// Avatar flow: popup option 1 starts a picker. Its returned picture starts a crop request
		// whose "output" extra names the file the crop result must be written to. picture(...)
		// fills that file before the crop result is delivered, and the saved face_image must end
		// in ".jpg".
		edit.findViewById(R.id.btnFace).performClick();
		popup(1);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		picture((Uri) crop.getParcelableExtra("output"));
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());

		edit.findViewById(R.id.btnBirth).performClick();
		// Months passed to the picker count from 0 like Calendar, so (1990, 4, 20) is shown later
		// as 1990-05-20. May 20 falls in 金牛座.
		pickDate(1990, 4, 20);
		await("birthday chosen", () -> text(edit, R.id.tvConstellatory).equals("金牛座"));

		Spinner province = (Spinner) edit.findViewById(R.id.spProvince), city = (Spinner) edit.findViewById(R.id.spCity);
		// Choosing a province reloads the city spinner. The wait ends only when the selected
		// city's parent is the selected province's region id, so stale cities are not read.
		province.setSelection(1);
		await("cities of the chosen province", () -> ((Region) city.getSelectedItem()).getParent()
				.equals(((Region) province.getSelectedItem()).getRegionId()));
		String cityName = ((Region) city.getSelectedItem()).getName();
		shadowOf(edit).clickMenuItem(R.id.btnSave);
		await("saved", edit::isFinishing);

		JSONObject saved = servers.store.get("Patient", "u" + phone);
		assertEquals(((Region) province.getSelectedItem()).getName(), saved.getString("province"));
		assertEquals(cityName, saved.getString("city"));
		assertTrue(saved.getString("face_image").endsWith(".jpg"));
		// Returning from the editor to the detail page must show the new birthday without
		// reopening it.
		back(detail, edit);
		assertEquals("1990-05-20", text(detail, R.id.tvBirth));
	}

	@Test
	public void profileEditorRefusesALongNameOrNoBirthday() throws Exception {
		String phone = newPatient("孙八");
		Main main = mineTab(phone);
		mineRow(main, 0).findViewById(R.id.tvMyDetail).performClick();
		shadowOf(open(MineDetail.class)).clickMenuItem(R.id.btnEdit);
		MineDetailEdit edit = open(MineDetailEdit.class);
		((EditText) edit.findViewById(R.id.etFace)).setText("一二三四五六七八九十一二三四五六七八九十一");
		// The name set just above is 21 characters, one over the limit the toast names, so the
		// save is refused. The second save fails for the missing birthday, and the stored name
		// stays 孙八.
		shadowOf(edit).clickMenuItem(R.id.btnSave);
		assertEquals("姓名不能超过20个字符", toast());
		((EditText) edit.findViewById(R.id.etFace)).setText("孙小八");
		shadowOf(edit).clickMenuItem(R.id.btnSave);
		assertEquals("请选择出生年月", toast());
		assertEquals("孙八", servers.store.get("Patient", "u" + phone).getString("name"));
	}

	/** Saving without touching the spinners keeps the stored gender and transplant type. */
	@Test
	public void profileEditorKeepsGenderAndTransplantType() throws Exception {
		String phone = newPatient("李五");
		// A birthday is stored because the editor refuses to save without one, as the test above
		// shows. Gender and disease are set to 1 so the check can tell them from defaults.
		servers.store.get("Patient", "u" + phone).put("gender", 1).put("disease", 1).put("birthday", 631152000000L);
		Main main = mineTab(phone);
		mineRow(main, 0).findViewById(R.id.tvMyDetail).performClick();
		shadowOf(open(MineDetail.class)).clickMenuItem(R.id.btnEdit);
		MineDetailEdit edit = open(MineDetailEdit.class);
		shadowOf(edit).clickMenuItem(R.id.btnSave);
		await("saved", edit::isFinishing);
		JSONObject saved = servers.store.get("Patient", "u" + phone);
		assertEquals(1, saved.getInt("gender"));
		assertEquals(1, saved.getInt("disease"));
	}

	/** A patient without a face picture opens the profile and its editor. */
	@Test
	public void profileWithoutAFaceOpens() throws Exception {
		String phone = newPatient("李六");
		// An empty face_image and no faceFile record model a patient who never uploaded a picture.
		servers.store.get("Patient", "u" + phone).put("face_image", "").remove("faceFile");
		Main main = mineTab(phone);
		mineRow(main, 0).findViewById(R.id.tvMyDetail).performClick();
		shadowOf(open(MineDetail.class)).clickMenuItem(R.id.btnEdit);
		assertEquals("编辑个人信息", title(open(MineDetailEdit.class)));
	}

	@Test
	public void settingsOpenDeclarationAndAboutUs() throws Exception {
		Main main = mineTab(newPatient("周九"));
		mineRow(main, 3).findViewById(R.id.llSet).performClick();
		Setting setting = open(Setting.class);
		ExpandableListView lv = (ExpandableListView) setting.findViewById(R.id.lvMine);
		// Group 0 of the settings list holds the declaration as child 0 and about-us as child 1.
		child(lv, 0, 0).performClick();
		assertEquals("声明", title(open(Declare.class)));
		child(lv, 0, 1).performClick();
		AboutUs about = open(AboutUs.class);
		assertEquals("关于我们", title(about));

		about.findViewById(R.id.btnCheckVersion).performClick();
		await("version checked", () -> "已是最新版本".equals(toast()));
		// A file is placed in the media cache directory so that clearing the cache is checked by
		// the file being gone, not only by the toast.
		File cached = new File(RXPApplication.getMediaCacheDir(), "old.jpg");
		cached.createNewFile();
		about.findViewById(R.id.btnClearCaches).performClick();
		await("caches cleared", () -> "缓存清理完成".equals(toast()));
		assertFalse(cached.exists());
	}

	@Test
	public void feedbackIsSentWithPicturesFromTheGalleryAndTheCamera() throws Exception {
		String phone = newPatient("吴十");
		Main main = mineTab(phone);
		mineRow(main, 2).findViewById(R.id.rlAdvise).performClick();
		FeedBack feedBack = open(FeedBack.class);
		// The phone field is filled in from the logged-in patient.
		assertEquals(phone, ((EditText) feedBack.findViewById(R.id.etPhone)).getText().toString());
		shadowOf(feedBack).clickMenuItem(R.id.btnFeed);
		assertEquals("意见不能为空", toast());
		((EditText) feedBack.findViewById(R.id.etFeedBack)).setText("希望增加复查提醒");
		// The counter shows typed length over the 500 limit: the text just set is 8 characters,
		// giving "8/500".
		assertEquals("8/500", text(feedBack, R.id.tvTip));
		feedBack.findViewById(R.id.action_insert_image).performClick();
		popup(1);
		Intent pick = shadowOf(feedBack).getNextStartedActivityForResult().intent;
		shadowOf(feedBack).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		// The camera option is used only after installCamera, and only then is popup option 2
		// chosen.
		installCamera();
		feedBack.findViewById(R.id.action_insert_image).performClick();
		popup(2);
		Intent photo = shadowOf(feedBack).getNextStartedActivityForResult().intent;
		picture((Uri) photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera returns no data intent, so the app must read the photo from the EXTRA_OUTPUT
		// file written just above.
		shadowOf(feedBack).receiveResult(photo, Activity.RESULT_OK, null);
		// One thumbnail from the gallery and one from the camera give two children.
		assertEquals(2, ((ViewGroup) feedBack.findViewById(R.id.llDoReprots)).getChildCount());
		shadowOf(feedBack).clickMenuItem(R.id.btnFeed);
		await("sent", () -> "提交成功".equals(toast()));

		List<JSONObject> sent = servers.store.find("Advise", "src_id", "u" + phone);
		assertEquals("希望增加复查提醒", sent.get(0).getString("contents"));
		assertEquals(2, sent.get(0).getJSONArray("attaches").length());
		// The second attachment, the camera photo, is stored with status 1.
		assertEquals(1, sent.get(0).getJSONArray("attaches").getJSONObject(1).getInt("status"));
	}

	@Test
	public void notificationsListMarkReadAndDelete() throws Exception {
		String phone = newPatient("郑一");
		String uid = "u" + phone;
		long now = System.currentTimeMillis();
		// Four unread messages are seeded. The asserts below show the 4014 one in the question
		// list, the 4016 and 4025 ones in the post list, and the 3020 one in the system list.
		servers.store.put("Message", new JSONObject().put("_id", "sys" + phone).put("from", "d2").put("to", uid)
				.put("msg_type", 3020).put("content", "请按时复查").put("send_time", now).put("status", 0));
		servers.store.put("Message", new JSONObject().put("_id", "qa" + phone).put("from", "p1").put("to", uid)
				.put("msg_type", 4014).put("send_time", now).put("status", 0).put("question", new JSONObject()
						.put("_id", "q1").put("title", "移植术后多久可以恢复工作？").put("create_time", now)
						.put("patient", new JSONObject().put("_id", "p1").put("name", "张三"))));
		servers.store.put("Message", new JSONObject().put("_id", "af" + phone).put("from", "d2").put("to", uid)
				.put("msg_type", 4016).put("send_time", now).put("status", 0).put("affair", new JSONObject()
						.put("_id", "af1").put("content", "今天门诊随访").put("user_type", 1).put("create_time", now)
						.put("doctor", new JSONObject().put("_id", "d2").put("name", "王建国"))));
		// This reply is one millisecond newer than the post message, and the test expects the post
		// message at row 1 of the post list.
		servers.store.put("Message", new JSONObject().put("_id", "ar" + phone).put("from", "d2").put("to", uid)
				.put("msg_type", 4025).put("content", "王建国回复了你的留言").put("send_time", now + 1).put("status", 0)
				.put("article", new JSONObject().put("_id", "a1").put("summary", "低盐低脂，避免生冷食物。")));
		Main main = mineTab(phone);
		// The "消息(新)" entry appears only while unread messages exist.
		await("unread messages kept", () -> shown(main, "消息(新)") != null);
		shown(main, "消息(新)").performClick();
		Notifications ntf = open(Notifications.class);

		await("question messages", () -> ntf.questionsMessages != null && ntf.questionsMessages.size() == 1);
		View qa = row(ntf.lvMyNotiQsts, 0);
		assertEquals("你关注的张三提出了一个问题", text(qa, R.id.tvMsgTitle));
		assertEquals(View.VISIBLE, qa.findViewById(R.id.tvBadget).getVisibility());
		qa.findViewById(R.id.llNotification).performClick();
		assertEquals("q1", next(QuestionDetail.class).getStringExtra("questionId"));
		// Opening a message marks it read, so its row badge turns invisible after the return.
		assertEquals(View.INVISIBLE, row(ntf.lvMyNotiQsts, 0).findViewById(R.id.tvBadget).getVisibility());

		ntf.findViewById(R.id.rlNotiAffairs).performClick();
		await("post messages", () -> ntf.affairsMessages != null && ntf.affairsMessages.size() == 2);
		View post = row(ntf.lvMyNotiAffairs, 1);
		assertEquals("你关注的王建国发了一个动态", text(post, R.id.tvMsgTitle));
		post.findViewById(R.id.llNotification).performClick();
		next(AffairDetail.class);
		View reply = shownRow(ntf.lvMyNotiAffairs, R.id.tvMsgContent);
		assertEquals("低盐低脂，避免生冷食物。", text(reply, R.id.tvMsgContent));
		// A long click with popup option 1 deletes the reply message both from the list and from
		// the server store.
		reply.findViewById(R.id.llNotification).performLongClick();
		popup(1);
		await("deleted", () -> ntf.affairsMessages.size() == 1);
		assertEquals(null, servers.store.get("Message", "ar" + phone));

		ntf.findViewById(R.id.rlNotiOthers).performClick();
		await("system messages", () -> ntf.systemsMessages != null && ntf.systemsMessages.size() == 1);
		assertEquals(View.VISIBLE, ntf.findViewById(R.id.tvBadget3).getVisibility());
		// Despite its id, this menu action with its confirmation here marks the system messages
		// read. The message stays listed; only the tab badge goes and the row badge turns
		// invisible.
		shadowOf(ntf).clickMenuItem(R.id.btnDeleteNtfs);
		confirm();
		await("all read", () -> ntf.findViewById(R.id.tvBadget3).getVisibility() == View.GONE);
		View sys = row(ntf.lvMyNotiOthers, 0);
		assertEquals("医服务", text(sys, R.id.tvMsgTitle));
		assertEquals("请按时复查", text(sys, R.id.tvMsgContent));
		assertEquals(View.INVISIBLE, sys.findViewById(R.id.tvBadget).getVisibility());
	}

	/** The saved operation reaches the Mine tab and the profile; its date edited there is the same record's. */
	@Test
	public void operationInfoIsChosenWithTheSelectorsAndSaved() throws Exception {
		String phone = newPatient("王二");
		// The birthday lets the later profile save pass the editor's birthday check.
		servers.store.get("Patient", "u" + phone).put("stage", 1).put("birthday", 631152000000L);
		Main main = login(phone);
		tab(main, 1);
		main.findViewById(R.id.addOperation).performClick();
		OperationInfo ope = open(OperationInfo.class);

		ope.findViewById(R.id.tvPrimary).performClick();
		PrimarySelector primary = open(PrimarySelector.class);
		assertEquals("选择原发疾病", title(primary));
		await("kidney diseases", () -> primary.dataRow.size() == 2);
		// Row 1 of the two primary diseases is 多囊肾. The choice returns to OperationInfo only after
		// the btnAdd menu item.
		primary.listView.performItemClick(row(primary.listView, 1), 1, 1);
		shadowOf(primary).clickMenuItem(R.id.btnAdd);
		back(ope, primary);
		assertEquals("多囊肾", text(ope, R.id.tvPrimary));

		ope.findViewById(R.id.tvPathology).performClick();
		PathologySelector pathology = open(PathologySelector.class);
		await("pathologies", () -> pathology.listView.getAdapter() != null);
		shadowOf(pathology).clickMenuItem(R.id.btnAdd);
		// Saving pathologies with nothing chosen is refused with a toast.
		assertEquals("请选择至少一条", toast());
		pathology.listView.performItemClick(row(pathology.listView, 0), 0, 0);
		// The remarks field sits in the row after the last data row, index dataRow.size(). Its
		// text is joined to the chosen items with a comma, giving "急性排斥反应,轻度".
		View remark = row(pathology.listView, pathology.dataRow.size());
		((EditText) remark.findViewById(R.id.etRemarks)).setText("轻度");
		shadowOf(pathology).clickMenuItem(R.id.btnAdd);
		back(ope, pathology);
		assertEquals("急性排斥反应,轻度", text(ope, R.id.tvPathology));

		ope.findViewById(R.id.tvPerope).performClick();
		PerOpeSelector perope = open(PerOpeSelector.class);
		await("treatments", () -> perope.dataRow.size() == 2);
		perope.listView.performItemClick(row(perope.listView, 0), 0, 0);
		shadowOf(perope).clickMenuItem(R.id.btnAdd);
		back(ope, perope);
		assertEquals("术前血液透析", text(ope, R.id.tvPerope));

		((Spinner) ope.findViewById(R.id.spOpeStatus)).setSelection(1);
		// Status 1 reveals the after-operation fields and loads the operation models. The only
		// model, 活体供肾移植, is what gets saved.
		await("details after the operation", () -> ope.findViewById(R.id.llAfterOpe).getVisibility() == View.VISIBLE);
		await("operation models", () -> ((Spinner) ope.findViewById(R.id.spOpeModel)).getCount() == 1);
		((EditText) ope.findViewById(R.id.etDoctor)).setText("王建国");
		ope.findViewById(R.id.tvOpeDate).performClick();
		// Zero-based month again: (2021, 8, 15) is 2021-09-15.
		pickDate(2021, 8, 15);
		shadowOf(ope).clickMenuItem(R.id.btnSave);
		await("saved", ope::isFinishing);

		// The operation record is stored under the patient's own id, so the profile and
		// OperationInfo read and write the same record.
		JSONObject saved = servers.store.get("Operation", "u" + phone);
		assertEquals("多囊肾", saved.getString("primary_disease"));
		assertEquals("急性排斥反应,轻度", saved.getString("pathology"));
		assertEquals("活体供肾移植", saved.getString("ope_model"));
		assertEquals("王建国", saved.getString("doctor_name"));
		assertEquals(1, saved.getInt("ope_status"));

		tab(main, 3);
		// The header shows whole years since the operation, found from the current year minus
		// 2021; for example, in 2025 it reads "4年".
		String since = (Calendar.getInstance().get(Calendar.YEAR) - 2021) + "年";
		await("years since the operation", () -> text(mineRow(main, 0), R.id.tvMyOpeInfo).equals("未知区域  |  肾移植   " + since));
		mineRow(main, 0).findViewById(R.id.tvMyDetail).performClick();
		MineDetail detail = open(MineDetail.class);
		assertEquals("2021-09-15", text(detail, R.id.tvOpeDate));
		shadowOf(detail).clickMenuItem(R.id.btnEdit);
		MineDetailEdit edit = open(MineDetailEdit.class);
		edit.findViewById(R.id.btnOpeDate).performClick();
		// Editing the operation date from the profile to (2022, 2, 1), that is 2022-03-01, must
		// change the date OperationInfo loads, while the primary disease stays.
		pickDate(2022, 2, 1);
		shadowOf(edit).clickMenuItem(R.id.btnSave);
		await("profile saved", edit::isFinishing);

		tab(main, 1);
		main.findViewById(R.id.addOperation).performClick();
		OperationInfo again = open(OperationInfo.class);
		await("the saved record", () -> text(again, R.id.tvOpeDate).equals("2022-03-01"));
		assertEquals("多囊肾", text(again, R.id.tvPrimary));
	}
}
