/*
 * These tests drive the Mine tab's social pages against the test server's store: collections,
 * follows and followers, the patient's own questions and answers, a doctor's and a patient's home
 * page, and the patient's own posts. Each test creates a fresh patient and seeds records with
 * servers.store.put. It then opens a page from the Mine tab or the posts tab and clicks rows,
 * buttons and popup options. Finally it checks both the rendered rows and the records the app
 * wrote back. Lists load asynchronously, so every read of loaded data is preceded by an await on
 * the list or view it depends on.
 */
package com.briroza.patient.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.briroza.patient.R;
import com.briroza.patient.domain.Affair;
import com.briroza.patient.domain.Question;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.affair.AffairDetail;
import com.briroza.patient.ui.answers.AnswerDetail;
import com.briroza.patient.ui.answers.QuestionDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MineSocialTest extends MineScreens {

	/**
	 * Seeds one Focus record from src to tgt, stamped with the current time, and returns what
	 * store.put gives back. The tests seed "pd" when the patient follows a doctor, "dp" when a
	 * doctor follows the patient, and "pp" between two patients. The app itself writes "pd" when
	 * the patient follows a doctor back.
	 */
	static JSONObject focus(String src, String tgt, String type) throws Exception {
		return servers.store.put("Focus", new JSONObject().put("src_id", src).put("tgt_id", tgt).put("focus_type", type)
				.put("focus_date", System.currentTimeMillis()));
	}

	@Test
	public void collectionsOpenTheAnswerAndAreDeleted() throws Exception {
		// The patient's server id is "u" plus the phone, the same key the store uses for the
		// Patient record, so seeded records are tied to this patient.
		String phone = newPatient("冯三"), uid = "u" + phone;
		// The collection points at answer an1. Its row shows the title of q1, the question an1
		// answers (the doctor test checks that an1's detail carries q1).
		servers.store.put("Collection", new JSONObject().put("creater", uid).put("master_id", "an1").put("master_type", 0)
				.put("create_time", System.currentTimeMillis()));
		Main main = mineTab(phone);
		// Row 1 of the Mine list holds the links to collections, questions and posts.
		mineRow(main, 1).findViewById(R.id.llCollection).performClick();
		MyCollections coll = open(MyCollections.class);
		await("my collections", () -> coll.collections != null && coll.collections.size() == 1);
		View row = row(coll.lvCollections, 0);
		assertEquals("移植术后多久可以恢复工作？", text(row, R.id.tvTitle));
		row.performClick();
		assertEquals("an1", next(AnswerDetail.class).getStringExtra("answerId"));
		// A long click on the collection row opens a popup whose first option deletes it. The list
		// must empty and the server record must be gone.
		shownRow(coll.lvCollections, R.id.tvTitle).performLongClick();
		popup(1);
		await("deleted", () -> coll.collections.isEmpty());
		assertTrue(servers.store.find("Collection", "creater", uid).isEmpty());
		// Once the list is empty, it shows a single placeholder row carrying tvEmpty instead of a
		// collection.
		assertEquals("您还没有收藏 过问题哦~", text(row(coll.lvCollections, 0), R.id.tvEmpty));
	}

	@Test
	public void followsAreUndoneAndFollowersFollowedBack() throws Exception {
		String phone = newPatient("陈四"), uid = "u" + phone;
		// One follow in each direction: the patient follows d3, and d2 follows the patient, so
		// each tab starts with exactly one row.
		focus(uid, "d3", "pd");
		focus("d2", uid, "dp");
		Main main = mineTab(phone);
		mineRow(main, 0).findViewById(R.id.llFocusCount).performClick();
		MyFoucsed f = open(MyFoucsed.class);
		await("my follows", () -> f.myFocuses != null && f.myFocuses.size() == 1);
		steady(() -> f.myFocuses);
		View mine = row(f.lvMyFocus, 0);
		assertEquals("刘芳", text(mine, R.id.tvName));
		// On a followed row, ibFocus asks to unfollow and popup option 1 confirms; the Focus
		// record from uid to d3 must then be deleted.
		mine.findViewById(R.id.ibFocus).performClick();
		popup(1);
		await("unfollowed", () -> f.myFocuses.isEmpty());
		assertTrue(servers.store.find("Focus", "src_id", uid, "tgt_id", "d3").isEmpty());

		// Switching to the followers tab loads focusesMe separately from myFocuses.
		f.findViewById(R.id.tvFoucseMe).performClick();
		await("my followers", () -> f.focusesMe != null && f.focusesMe.size() == 1);
		View fan = row(f.lvFocusMe, 0);
		assertEquals("王建国", text(fan, R.id.tvName));
		// Following a follower back adds d2 to myFocuses, so that list, emptied above, holds one
		// row again.
		fan.findViewById(R.id.ibFocus).performClick();
		await("followed back", () -> f.myFocuses.size() == 1);
		assertEquals("pd", servers.store.find("Focus", "src_id", uid, "tgt_id", "d2").get(0).getString("focus_type"));
	}

	@Test
	public void myQuestionsAndAnswersOpenAndAnswersArePraisedAndOpposed() throws Exception {
		String phone = newPatient("楚五"), uid = "u" + phone;
		long now = System.currentTimeMillis();
		servers.store.put("Question", new JSONObject().put("_id", "q" + phone).put("creater", uid).put("title", "术后可以喝茶吗？")
				.put("create_time", now));
		// The answer belongs to q1, not to the question seeded just above, so AnswerDetail later
		// receives q1 as its question.
		servers.store.put("Answer", new JSONObject().put("_id", "a" + phone).put("question_id", "q1").put("creater", uid)
				.put("creater_type", 0).put("create_time", now).put("con_summary", "我三个月后开始上班"));
		Main main = mineTab(phone);
		mineRow(main, 1).findViewById(R.id.llQuestion).performClick();
		MyQuestionAsks qa = open(MyQuestionAsks.class);
		await("my questions", () -> qa.questions != null && qa.questions.size() == 1);
		View question = row(qa.lvQuestions, 0);
		assertEquals("术后可以喝茶吗？", text(question, R.id.tvAskTitle));
		question.performClick();
		assertEquals("q" + phone, next(QuestionDetail.class).getStringExtra("questionId"));
		returnTo(qa);

		qa.findViewById(R.id.tvAnswer).performClick();
		await("my answers", () -> qa.answers != null && qa.answers.size() == 1);
		// Praise and oppose are clicked on the same row. Each label renders its count plus a
		// suffix, so one praise reads "1赞同" and one opposition "1反对".
		row(qa.lvAnswers, 0).findViewById(R.id.tvPariseCount).performClick();
		await("praised", () -> text(row(qa.lvAnswers, 0), R.id.tvPariseCount).equals("1赞同"));
		row(qa.lvAnswers, 0).findViewById(R.id.tvOpposeCount).performClick();
		await("opposed", () -> text(row(qa.lvAnswers, 0), R.id.tvOpposeCount).equals("1反对"));
		assertEquals(1, servers.store.find("Oppose", "src_id", uid, "tgt_id", "a" + phone).size());
		row(qa.lvAnswers, 0).performClick();
		Intent answer = next(AnswerDetail.class);
		assertEquals("a" + phone, answer.getStringExtra("answerId"));
		assertEquals("q1", ((Question) answer.getSerializableExtra("question")).getQuestionId());
	}

	@Test
	public void aDoctorsHomePageIsFollowedAndItsAnswersPraised() throws Exception {
		String phone = newPatient("韩六"), uid = "u" + phone;
		// The post by doctor d2 is stamped a minute in the future so it is the newest one; the
		// test expects it at row 1 of the posts list.
		servers.store.put("Affair", new JSONObject().put("_id", "af" + phone).put("user_id", "d2").put("user_type", 1)
				.put("content", "今天坐诊").put("create_time", System.currentTimeMillis() + 60000));
		Main main = login(phone);
		tab(main, 4);
		ListView posts = (ListView) main.findViewById(R.id.lvAffairs);
		// The wait needs more than one row because row 1 is read next.
		await("posts", () -> posts.getAdapter().getCount() > 1);
		assertEquals("王建国", text(row(posts, 1), R.id.tvUserName));
		row(posts, 1).findViewById(R.id.tvUserName).performClick();
		HisPersonHome home = open(HisPersonHome.class);
		await("the doctor's page", () -> text(home, R.id.tvName).equals("王建国"));
		assertEquals("王建国的动态", text(home, R.id.tvWhoAffair));
		// Following from the home page sets isFocus to 1 and stores a Focus record of type "pd"
		// from the patient to d2.
		home.findViewById(R.id.btnFocuse).performClick();
		await("followed", () -> home.isFocus == 1);
		assertEquals("pd", servers.store.find("Focus", "src_id", uid, "tgt_id", "d2").get(0).getString("focus_type"));

		home.findViewById(R.id.tvQuestion).performClick();
		HisQuestionAsks his = open(HisQuestionAsks.class);
		assertEquals("TA的回答", text(his, R.id.tvAnswer));
		his.findViewById(R.id.tvAnswer).performClick();
		await("the doctor's answers", () -> his.answers != null && !his.answers.isEmpty());
		// The doctor's answers come in no fixed position, so the index of an1 is searched. The
		// loop runs past the end and throws if an1 is missing.
		int an1 = 0;
		while (!his.answers.get(an1).getAnswerId().equals("an1"))
			an1++;
		// The lambdas below can only capture an effectively final variable, and an1 is changed by
		// the loop, so its value is copied.
		final int at = an1;
		assertEquals("王建国", text(row(his.lvAnswers, at), R.id.tvName));
		row(his.lvAnswers, at).findViewById(R.id.tvPariseCount).performClick();
		// The label is compared with the store's count of every praise on an1, not with 1. This
		// keeps the check valid whatever praises for an1 are already in the store.
		await("praised", () -> servers.store.find("Parise", "src_id", uid, "tgt_id", "an1").size() == 1
				&& text(row(his.lvAnswers, at), R.id.tvPariseCount).equals(servers.store.find("Parise", "tgt_id", "an1").size() + "赞同"));
		row(his.lvAnswers, at).performClick();
		assertEquals("q1", ((Question) next(AnswerDetail.class).getSerializableExtra("question")).getQuestionId());
	}

	@Test
	public void aPatientsHomePageShowsTheProfileAndPicturesAndIsUnfollowed() throws Exception {
		// Two patients: the one logged in, and "other", whose home page is opened through a seeded
		// follow.
		String phone = newPatient("蒋七"), uid = "u" + phone, other = "u" + newPatient("沈九");
		long now = System.currentTimeMillis();
		// One post has text only and the other has a single image. The home page should therefore
		// show exactly one picture slot: ivImage1 visible and ivImage2 gone.
		servers.store.put("Affair", new JSONObject().put("user_id", other).put("user_type", 0).put("content", "只有文字")
				.put("create_time", now));
		servers.store.put("Affair", new JSONObject().put("user_id", other).put("user_type", 0).put("create_time", now - 1)
				.put("images", new JSONArray().put(new JSONObject().put("_id", "cover.png").put("image_url", "cover.png"))));
		focus(uid, other, "pp");
		Main main = mineTab(phone);
		mineRow(main, 0).findViewById(R.id.llFocusCount).performClick();
		MyFoucsed f = open(MyFoucsed.class);
		await("my follows", () -> f.myFocuses != null && f.myFocuses.size() == 1);
		row(f.lvMyFocus, 0).findViewById(R.id.ivFace).performClick();
		HisPersonHome home = open(HisPersonHome.class);
		await("his page", () -> text(home, R.id.tvName).equals("沈九"));
		// The new patient has no birthday, so age reads 0 and the star sign is unknown.
		assertEquals("男      0岁      未知星座", text(home, R.id.tvSex));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ivImage1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ivImage2).getVisibility());
		// isFocus starts at 1 because of the seeded "pp" follow, so pressing the button unfollows.
		assertEquals(1, home.isFocus);
		home.findViewById(R.id.btnFocuse).performClick();
		await("unfollowed", () -> home.isFocus == 0);
		assertTrue(servers.store.find("Focus", "src_id", uid, "tgt_id", other).isEmpty());
		home.findViewById(R.id.tvAffair).performClick();
		// tvAffair opens the post list for the patient shown, passing that patient's id rather
		// than the viewer's.
		assertEquals(other, next(MineAffairList.class).getStringExtra("id"));
	}

	@Test
	public void myPostsAreLikedSharedAndOpened() throws Exception {
		String phone = newPatient("杨八"), uid = "u" + phone;
		// The post carries an empty images array, so it is shown as text only.
		servers.store.put("Affair", new JSONObject().put("_id", "af" + phone).put("user_id", uid).put("user_type", 0)
				.put("content", "今天复查，指标都正常").put("create_time", System.currentTimeMillis()).put("images", new JSONArray()));
		Main main = mineTab(phone);
		mineRow(main, 1).findViewById(R.id.llAffair).performClick();
		MineAffairList list = open(MineAffairList.class);
		await("my posts", () -> list.affairs != null && list.affairs.size() == 1);
		assertEquals("我的动态", title(list));
		View post = row(list.lvAffairs, 0);
		assertEquals("今天复查，指标都正常", text(post, R.id.tvContent));
		post.findViewById(R.id.llParise).performClick();
		await("liked", () -> list.affairs.get(0).getIsParised() == 1);
		// The like count on a post is a bare number, unlike the suffixed counts on answers.
		assertEquals("1", text(row(list.lvAffairs, 0), R.id.tvPariseCount));
		assertEquals(1, servers.store.find("Parise", "src_id", uid, "tgt_id", "af" + phone).size());

		// Sharing first shows the rlSelectView panel; choosing llWx ends with the "分享成功" toast.
		row(list.lvAffairs, 0).findViewById(R.id.llShare).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.rlSelectView).getVisibility());
		list.findViewById(R.id.llWx).performClick();
		assertEquals("分享成功", toast());
		// Tapping the content opens AffairDetail, which receives the whole Affair as a
		// Serializable extra.
		row(list.lvAffairs, 0).findViewById(R.id.llContent).performClick();
		assertEquals("af" + phone, ((Affair) next(AffairDetail.class).getSerializableExtra("affair")).getAffairId());
	}
}
