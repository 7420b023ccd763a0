package com.briroza.patient.ui.answers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.patient.AppTest;
import com.briroza.patient.R;
import com.briroza.patient.ui.Main;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

/** Main's 问答 tab and the question and answer screens it leads to. */
@Config(qualifiers = "h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswersTest extends AppTest {

	@Test
	public void questionsTabShowsEssenceAndSearches() throws Exception {
		String phone = newPatient("搜索者");
		// ano 0 seeds a question that is not anonymous.
		seedQuestion("q" + phone, "u" + phone, "关于" + phone + "的问题", 0);
		Main main = login(phone);
		ListView lv = main.findViewById(R.id.lvAnswers);
		// The list's first row carries the essence banner, which must hold one page.
		await("essence banner", () -> lv.getChildCount() > 0 && ((ViewGroup) lv.getChildAt(0).findViewById(R.id.vpSpliter)).getChildCount() == 1);

		// Passing true submits the query, so the search runs at once.
		main.svSearch.setQuery(phone, true);
		row(lv, "关于" + phone + "的问题");
		// Two rows: the banner row and the one matching question.
		await("only the match", () -> lv.getAdapter().getCount() == 2);

		lv.getChildAt(0).findViewById(R.id.ivEss).performClick();
		// The banner opens question q1, which the servers hold beyond what this test seeds.
		assertEquals("q1", open(QuestionDetail.class).questionId);
	}

	/** The failed pick adds no attachment; the anonymous question appears on the tab with its asker hidden, and its patient page offers the asker's reports. */
	@Test
	public void askQuestionWithImageAnonymously() throws Exception {
		String phone = newPatient("提问者");
		// One report image named 肾功能, so the asker's page has a report to list.
		servers.store.put("Inspect", new JSONObject().put("patient_id", "u" + phone).put("ins_date", 1L).put("rptImages", new JSONArray()
				.put(new JSONObject().put("_id", "cover.png").put("image_url", "cover.png").put("name", "肾功能").put("status", 1))));
		Main main = login(phone);
		main.findViewById(R.id.ibToAsk).performClick();
		ToQuestion tq = open(ToQuestion.class);
		((EditText) tq.findViewById(R.id.etTitle)).setText("手术后能运动吗" + phone);
		((EditText) tq.findViewById(R.id.etContent)).setText("想去跑步");
		// This choice lets others see the drug scheme: the stored question ends with
		// show_drug_sche 1.
		tq.findViewById(R.id.tvYyfa).performClick();
		// The file picked first is not an image, so it must add nothing to the strip.
		pickImage(tq, notAnImage());
		LinearLayout strip = tq.findViewById(R.id.llDoReprots);
		assertEquals(0, strip.getChildCount());
		pickImage(tq, picture());
		assertEquals(1, strip.getChildCount());
		// Makes the question anonymous, stored as ano_state 1.
		tq.findViewById(R.id.llAno).performClick();
		shadowOf(tq).clickMenuItem(R.id.btnSubmit);
		// The progress dialog appears first, so the wait is for the dialog that replaces it after
		// the save.
		await("saved", () -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		confirm();
		await("closed", tq::isFinishing);

		JSONObject q = servers.store.find("Question", "title", "手术后能运动吗" + phone).get(0);
		assertEquals("u" + phone, q.getString("creater"));
		assertEquals(1, q.getInt("ano_state"));
		assertEquals(1, q.getInt("show_drug_sche"));
		JSONArray attaches = q.getJSONArray("attaches");
		assertEquals(1, attaches.length());
		// The attachment was uploaded, so it is stored with status 1.
		assertEquals(1, attaches.getJSONObject(0).getInt("status"));

		returnTo(main);
		View row = row((ListView) main.findViewById(R.id.lvAnswers), "手术后能运动吗" + phone);
		// An anonymous question hides its asker's name on the tab.
		assertEquals("匿名用户", ((TextView) row.findViewById(R.id.tvAskUserName)).getText().toString());
		row.performClick();
		QuestionDetail qd = open(QuestionDetail.class);
		await("asker", () -> qd.findViewById(R.id.tvPatientDetail).getVisibility() == View.VISIBLE);
		qd.findViewById(R.id.tvPatientDetail).performClick();
		ListView lv = open(PatientDetail.class).findViewById(R.id.lvPatientDetail);
		await("tabs", () -> lv.getChildCount() > 0);
		// The report tab lists the seeded report, and its section must be visible.
		lv.getChildAt(0).findViewById(R.id.btnReport).performClick();
		row(lv, "肾功能");
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.rlReport).getVisibility());
	}

	@Test
	public void editQuestionKeepsAnonymityAndUploadsNewImage() throws Exception {
		String phone = newPatient("改问题");
		// Seeded as anonymous, so the edit has to keep ano_state 1.
		seedQuestion("q" + phone, "u" + phone, "旧标题" + phone, 1);
		QuestionDetail qd = questionDetail(login(phone), phone, "旧标题" + phone);
		await("own question", () -> qd.findViewById(R.id.tvEdit).getVisibility() == View.VISIBLE);
		qd.findViewById(R.id.tvEdit).performClick();
		ToQuestion tq = open(ToQuestion.class);
		((EditText) tq.findViewById(R.id.etTitle)).setText("新标题" + phone);
		pickImage(tq, picture());
		shadowOf(tq).clickMenuItem(R.id.btnSubmit);
		await("updated", tq::isFinishing);

		JSONObject q = servers.store.get("Question", "q" + phone);
		assertEquals("新标题" + phone, q.getString("title"));
		assertEquals(1, q.getInt("ano_state"));
		assertEquals(1, q.getJSONArray("attaches").getJSONObject(0).getInt("status"));
	}

	@Test
	public void questionDetailThenAnswerDetailWithComments() throws Exception {
		String phone = newPatient("看问题"), other = newPatient("答题人");
		seedQuestion("q" + phone, "u" + other, "问题" + phone, 0);
		seedAnswer("a" + phone, "q" + phone, "u" + other, "多喝水");
		servers.store.put("Comments", new JSONObject().put("_id", "c" + phone).put("master_id", "a" + phone).put("master_type", 0)
				.put("creater", "u" + phone).put("create_type", 0).put("content", "谢谢回答").put("create_time", 1L));
		QuestionDetail qd = questionDetail(login(phone), phone, "问题" + phone);
		// tvName shows the question's creater, the other patient.
		await("asker", () -> text(qd, R.id.tvName).equals("答题人"));
		// The question is not the viewer's own, so there is no delete.
		assertEquals(View.GONE, qd.findViewById(R.id.tvDelete).getVisibility());
		clickRow((ListView) qd.findViewById(R.id.lvAnswers), "多喝水");

		AnswerDetail ad = open(AnswerDetail.class);
		assertEquals("问题" + phone, text(ad, R.id.tvAskTitle));
		await("answer", () -> ad.answer != null);
		// The answer's HTML content is loaded into the WebView.
		assertTrue(shadowOf(ad.wvContent).getLastLoadDataWithBaseURL().data.contains("<p>多喝水</p>"));
		// The comment row shows its reply count, "0回复" when it has none.
		assertEquals("0回复", ((TextView) row((ListView) ad.findViewById(R.id.lvComments), "谢谢回答")
				.findViewById(R.id.tvReplay)).getText().toString());
	}

	/** The image inserted in the editor is uploaded and stored under its media host address. */
	@Test
	public void answerQuestionWithImage() throws Exception {
		String phone = newPatient("回答者");
		seedQuestion("q" + phone, "u" + newPatient("问者"), "求助" + phone, 0);
		QuestionDetail qd = questionDetail(login(phone), phone, "求助" + phone);
		await("question", () -> text(qd, R.id.tvTitle).length() > 0);
		qd.findViewById(R.id.tvToAnswer).performClick();
		ToAnswer ta = open(ToAnswer.class);
		assertEquals("求助" + phone, text(ta, R.id.tvAskTitle));
		RichEditor re = ta.findViewById(R.id.reContent);
		WebViewClient page = shadowOf(re).getWebViewClient();
		// The editor page is reported as loaded by calling its client directly.
		page.onPageFinished(re, "file:///android_asset/editor.html");
		// A resolvable gallery Activity is registered for the pick intent so the app finds
		// something to handle it.
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "gallery";
		gallery.activityInfo.name = "Pick";
		shadowOf(ta.getPackageManager()).addResolveInfoForIntent(pickIntent(), gallery);
		pickImage(ta, picture());
		String js = shadowOf(re).getLastEvaluatedJavascript();
		String src = js.substring(js.indexOf("('") + 2, js.indexOf("',"));
		assertTrue(src.startsWith("file://"));
		// A re-callback URL carries the editor's new HTML, here the text 多休息 followed by the
		// inserted image.
		page.shouldOverrideUrlLoading(re, "re-callback://" + URLEncoder.encode("多休息<img src=\"" + src + "\">", "UTF-8"));
		ta.findViewById(R.id.llAno).performClick();
		shadowOf(ta).clickMenuItem(R.id.btnSubmit);
		await("answered", () -> "回答成功！".equals(toast()));

		JSONObject a = servers.store.find("Answer", "question_id", "q" + phone).get(0);
		assertEquals("u" + phone, a.getString("creater"));
		assertEquals(1, a.getInt("ano_state"));
		// con_summary keeps only the text, without the img tag.
		assertEquals("多休息", a.getString("con_summary"));
		String name = src.substring(src.lastIndexOf('/') + 1);
		assertTrue(a.getString("content"), a.getString("content").contains("src=\"https://localhost:" + servers.httpsPort + "/" + name + "\""));
	}

	@Test
	public void praiseOpposeAndCollectAnswer() throws Exception {
		String phone = newPatient("点赞"), other = newPatient("答者");
		seedQuestion("q" + phone, "u" + other, "赞问题" + phone, 0);
		seedAnswer("a" + phone, "q" + phone, "u" + other, "早睡早起");
		AnswerDetail ad = answerDetail(login(phone), phone, "赞问题" + phone, "早睡早起");
		// "赞 0" means not yet praised; a praise turns it into "已赞 1".
		await("answer", () -> text(ad, R.id.tvParise).equals("赞 0"));
		ad.findViewById(R.id.tvParise).performClick();
		await("praised", () -> text(ad, R.id.tvParise).equals("已赞 1"));
		ad.findViewById(R.id.tvOppose).performClick();
		await("opposed", () -> text(ad, R.id.tvOppose).equals("反对 1"));
		// A second praise click after the oppose takes the praise back to "赞 0".
		ad.findViewById(R.id.tvParise).performClick();
		await("praise taken back", () -> text(ad, R.id.tvParise).equals("赞 0"));
		ad.findViewById(R.id.tvCollect).performClick();
		await("collected", () -> "收藏成功".equals(toast()));
		// Collecting stores one Collection record linking the patient to the answer.
		assertEquals(1, servers.store.find("Collection", "creater", "u" + phone, "master_id", "a" + phone).size());
		// The answer is not the viewer's own, so there is no delete.
		assertEquals(View.GONE, ad.findViewById(R.id.tvDelete).getVisibility());
	}

	/** Comment on an answer, reply to the comment (the header counts it), then delete both. */
	@Test
	public void commentReplyAndDeleteThem() throws Exception {
		String phone = newPatient("评论者");
		ToComments tc = commentOnAnswer(phone, "说得好");
		ListView comments = tc.findViewById(R.id.lvComments);
		await("commented", () -> "评论成功！".equals(toast()));
		JSONObject c = servers.store.find("Comments", "master_id", "a" + phone).get(0);
		// master_type 0 marks a comment on an answer; posts in the feed tests use 1.
		assertEquals(0, c.getInt("master_type"));
		assertEquals("u" + phone, c.getString("creater"));

		row(comments, "说得好").findViewById(R.id.tvReplay).performClick();
		ToReplay tr = open(ToReplay.class);
		ListView replays = tr.findViewById(R.id.lvReplays);
		((EditText) tr.findViewById(R.id.etWriteComment)).setText("同意");
		tr.findViewById(R.id.tvSendComment).performClick();
		await("replied", () -> "回复成功！".equals(toast()) && find(replays, "同意") != null);
		// The header row at the top of the reply list shows the reply count.
		assertEquals("1回复", ((TextView) replays.getChildAt(0).findViewById(R.id.tvReplay)).getText().toString());
		assertEquals(1, servers.store.find("Replay", "comments_id", c.getString("_id")).size());

		// A long press opens a menu whose first entry deletes; the store loses the record too.
		deleteByLongPress(find(replays, "同意"));
		await("reply deleted", () -> find(replays, "同意") == null);
		assertEquals(0, servers.store.find("Replay", "comments_id", c.getString("_id")).size());
		deleteByLongPress(find(comments, "说得好"));
		await("comment deleted", () -> find(comments, "说得好") == null);
		assertNull(servers.store.get("Comments", c.getString("_id")));
	}

	/** Two sends while answering one reply both quote it, though the first new reply goes on top. */
	@Test
	public void repliesToAReplyKeepTheirTarget() throws Exception {
		ToComments tc = commentOnAnswer(newPatient("引用者"), "有道理");
		await("commented", () -> find(tc.findViewById(R.id.lvComments), "有道理") != null);
		row(tc.findViewById(R.id.lvComments), "有道理").findViewById(R.id.tvReplay).performClick();
		ToReplay tr = open(ToReplay.class);
		ListView replays = tr.findViewById(R.id.lvReplays);
		// The first send is a plain reply. Before the second, the reply button on "同意" is tapped,
		// so "一" and then "二" both quote it and show as "一//@引用者:同意" and "二//@引用者:同意".
		for (String text : new String[] { "同意", "一", "二" }) {
			if (text.equals("一"))
				find(replays, "同意").findViewById(R.id.tvReplay).performClick();
			((EditText) tr.findViewById(R.id.etWriteComment)).setText(text);
			tr.findViewById(R.id.tvSendComment).performClick();
			await(text, () -> find(replays, text.equals("同意") ? text : text + "//@引用者:同意") != null);
		}
		String target = servers.store.find("Replay", "content", "同意").get(0).getString("_id");
		// The quoting reply's tgt_id must be the _id of the reply it quotes.
		assertEquals(target, servers.store.find("Replay", "content", "一//@引用者:同意").get(0).getString("tgt_id"));
	}

	@Test
	public void deleteOwnQuestionAndAnswer() throws Exception {
		String phone = newPatient("删除者");
		seedQuestion("q" + phone, "u" + phone, "要删的问题" + phone, 0);
		seedAnswer("a" + phone, "q" + phone, "u" + phone, "要删的回答");
		QuestionDetail qd = questionDetail(login(phone), phone, "要删的问题" + phone);
		clickRow((ListView) qd.findViewById(R.id.lvAnswers), "要删的回答");
		AnswerDetail ad = open(AnswerDetail.class);
		// The answer is the viewer's own, so delete is offered.
		await("own answer", () -> ad.findViewById(R.id.tvDelete).getVisibility() == View.VISIBLE);
		ad.findViewById(R.id.tvDelete).performClick();
		confirm();
		await("answer deleted", ad::isFinishing);
		assertNull(servers.store.get("Answer", "a" + phone));

		// The question is the viewer's own too, so its delete is visible once the answer screen
		// has closed.
		assertEquals(View.VISIBLE, qd.findViewById(R.id.tvDelete).getVisibility());
		qd.findViewById(R.id.tvDelete).performClick();
		confirm();
		await("question deleted", qd::isFinishing);
		assertNull(servers.store.get("Question", "q" + phone));
	}

	/** The asker's page shows only what the question lets others see: here operation, drugs and special indicators. */
	@Test
	public void patientDetailOfTheAsker() throws Exception {
		String phone = newPatient("看资料"), asker = "u" + newPatient("病人");
		// Operation, drugs and special indicators are shown to others; base info and reports stay
		// hidden.
		seedQuestion("q" + phone, asker, "资料问题" + phone, 0).put("show_ope_info", 1).put("show_drug_sche", 1).put("show_spec_ind", 1);
		// disease 7 matches the indicator's trans_class 7, so that indicator applies to the asker.
		servers.store.get("Patient", asker).put("disease", 7);
		servers.store.put("SpeIndicator", new JSONObject().put("_id", "s" + phone).put("name", "指标" + phone).put("trans_class", 7)
				.put("ind_type", 0).put("unit", "mg").put("weight", 100).put("seq", 1));
		servers.store.put("Inspect", new JSONObject().put("_id", "i" + phone).put("patient_id", asker).put("ins_date", 1L)
				.put("ind_values", "指标" + phone + ":85"));
		servers.store.put("Operation", new JSONObject().put("_id", "o" + phone).put("patient_id", asker).put("ope_status", 1)
				.put("primary_disease", "尿毒症").put("organ_source", 1).put("doctor_name", "王医生"));
		servers.store.put("DrugScheme", new JSONObject().put("_id", "d" + phone).put("patient_id", asker).put("start_time", 1L)
				.put("drugs", "他克莫司,每日2次,08:00,1 mg,20:00,2 mg").put("re_marks", "饭前服"));
		QuestionDetail qd = questionDetail(login(phone), phone, "资料问题" + phone);
		await("question", () -> qd.findViewById(R.id.tvPatientDetail).getVisibility() == View.VISIBLE);
		qd.findViewById(R.id.tvPatientDetail).performClick();
		PatientDetail pd = open(PatientDetail.class);
		ListView lv = pd.findViewById(R.id.lvPatientDetail);
		row(lv, "尿毒症");
		assertNotNull(find(lv, "公民捐献"));
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.rlBase).getVisibility());
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.rlReport).getVisibility());

		lv.getChildAt(0).findViewById(R.id.btnDrugSch).performClick();
		View drug = row(lv, "他克莫司");
		assertEquals("20:00", ((TextView) drug.findViewById(R.id.tvEachTime2)).getText().toString());
		assertEquals("2", ((TextView) drug.findViewById(R.id.tvDrugVal2)).getText().toString());
		assertEquals("饭前服", ((TextView) drug.findViewById(R.id.tvRemark)).getText().toString());

		lv.getChildAt(0).findViewById(R.id.btnSpeInd).performClick();
		// The value 85 from ind_values is shown with the indicator's unit as "85 mg".
		assertEquals("85 mg", ((TextView) row(lv, "指标" + phone).findViewById(R.id.tvScheme)).getText().toString());
	}

	static JSONObject seedQuestion(String id, String creater, String title, int ano) throws Exception {
		// create_time is the current time; the seeded object is returned so callers can add show
		// flags.
		return servers.store.put("Question", new JSONObject().put("_id", id).put("creater", creater).put("title", title)
				.put("desc", "描述").put("ano_state", ano).put("create_time", System.currentTimeMillis()));
	}

	static void seedAnswer(String id, String question, String creater, String text) throws Exception {
		servers.store.put("Answer", new JSONObject().put("_id", id).put("question_id", question).put("creater", creater)
				.put("creater_type", 0).put("create_time", 1L).put("con_summary", text).put("content", "<p>" + text + "</p>"));
	}

	/** Searches the 问答 tab for the phone (in the title) and opens the question. */
	QuestionDetail questionDetail(Main main, String phone, String title) {
		// Searching for the phone leaves only this test's question, since its title contains the
		// phone.
		main.svSearch.setQuery(phone, true);
		row((ListView) main.findViewById(R.id.lvAnswers), title).performClick();
		return open(QuestionDetail.class);
	}

	AnswerDetail answerDetail(Main main, String phone, String title, String answer) {
		clickRow((ListView) questionDetail(main, phone, title).findViewById(R.id.lvAnswers), answer);
		return open(AnswerDetail.class);
	}

	/** Logs the patient in and sends the comment on another patient's answer "按时复查". */
	ToComments commentOnAnswer(String phone, String comment) throws Exception {
		// The question and answer belong to another patient, so the commenter is not their author.
		String other = newPatient("被评");
		seedQuestion("q" + phone, "u" + other, "评问题" + phone, 0);
		seedAnswer("a" + phone, "q" + phone, "u" + other, "按时复查");
		AnswerDetail ad = answerDetail(login(phone), phone, "评问题" + phone, "按时复查");
		await("answer", () -> ad.answer != null);
		ad.findViewById(R.id.tvToComment).performClick();
		ToComments tc = open(ToComments.class);
		((EditText) tc.findViewById(R.id.etWriteComment)).setText(comment);
		tc.findViewById(R.id.tvSendComment).performClick();
		return tc;
	}

	/** 图片 → 相册, and the gallery answers with the file. */
	static void pickImage(Activity a, Uri image) {
		a.findViewById(R.id.action_insert_image).performClick();
		popup(1);
		shadowOf(a).receiveResult(pickIntent(), Activity.RESULT_OK, new Intent().setData(image));
	}

	static Uri notAnImage() throws Exception {
		// The name ends in bad.jpg, so it looks like an image, but its bytes are plain text.
		File f = File.createTempFile("pick", "bad.jpg");
		Files.write(f.toPath(), "not an image".getBytes());
		return Uri.fromFile(f);
	}

	static void deleteByLongPress(View row) {
		row.performLongClick();
		popup(1);
	}

	static void clickRow(ListView list, String text) {
		View row = row(list, text);
		// The click goes through performItemClick with the row's position, so the list's item
		// listener handles it as it would a tap.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}
}
