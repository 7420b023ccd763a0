/*
 * Drives Main's post feed and the post screens through their views, menu items and dialogs. Posts
 * and comments are seeded straight into servers.store, and the tests check both what the screens
 * show and what reaches the store. The helpers build feed rows the way the adapter does (getView
 * with a null convertView), find posts by their content text from position 1 on, because row 0
 * holds the columns strip, and open a post's detail from its row. Seeded posts get times near
 * twice the current time, so they are newer than anything created with the current time.
 */
package com.briroza.patient.ui.affair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briroza.patient.AppTest;
import com.briroza.patient.R;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.columns.Columns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;


/** Main's 移植圈 tab: the post feed, a post with its comments, and the composer. */
@Config(qualifiers = "h1200dp")
public class AffairsTest extends AppTest {

	/** Pull down brings a new post, pull up the next page; coming back from a post goes on paging; the columns strip links Columns. */
	@Test
	public void feedPagesAndRefreshes() throws Exception {
		// User ids are "u" plus the patient's phone throughout, so other is the id of the second
		// patient.
		String phone = newPatient("翻页者"), other = "u" + newPatient("发帖人");
		long t = 2 * System.currentTimeMillis();
		for (int i = 1; i <= 11; i++)
			post(other, phone + "-" + i, t + i, i == 4 ? 0 : i == 5 ? 7 : 1);
		Main main = feed(login(phone));
		ListView lv = main.findViewById(R.id.lvAffairs);
		// The newest post must be first, right after the strip row at position 0.
		await("first page", () -> position(lv, phone + "-11") == 1);
		View seven = row(lv, phone + "-5");
		ImageView sixth = seven.findViewById(R.id.ivImage23);
		await("6th of 7 images", () -> sixth.getDrawable() != null);
		// The seven-image row is offered as convertView for the image-less post, so the image rows
		// must be hidden again on a reused row.
		View none = lv.getAdapter().getView(position(lv, phone + "-4"), seven, lv);
		assertEquals(View.GONE, none.findViewById(R.id.llImagesRow1).getVisibility());

		post(other, phone + "-12", t + 12, 1);
		pull(main.findViewById(R.id.xrvAffairs), 300);
		await("refreshed", () -> position(lv, phone + "-12") == 1);
		// The refresh reloads only the first page, so post 1 drops out until the list is paged
		// again.
		assertEquals(-1, position(lv, phone + "-1"));
		// The list is moved to its last row, and the test waits until it cannot scroll further
		// down before pulling up.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		await("at the end", () -> !lv.canScrollVertically(1));
		pull(main.findViewById(R.id.xrvAffairs), -300);
		await("page 2", () -> position(lv, phone + "-1") > 0);

		// Opening a post and coming back must not repeat a page: after another pull up, post 1 is
		// counted exactly once.
		row(lv, phone + "-7").findViewById(R.id.llContent).performClick();
		open(AffairDetail.class).finish();
		returnTo(main);
		lv.setSelection(lv.getAdapter().getCount() - 1);
		await("at the end", () -> !lv.canScrollVertically(1));
		pull(main.findViewById(R.id.xrvAffairs), -300);
		int times = 0;
		for (int p = 1; p < lv.getAdapter().getCount(); p++)
			times += content(lv, p).equals(phone + "-1") ? 1 : 0;
		assertEquals(1, times);

		// The strip's last child is the link that opens Columns.
		LinearLayout strip = lv.getAdapter().getView(0, null, lv).findViewById(R.id.llScContent);
		strip.getChildAt(strip.getChildCount() - 1).performClick();
		open(Columns.class);
	}

	/** A doctor's post liked, unliked and shared from the feed; the share panel closes on its backdrop. */
	@Test
	public void likeAndShareFromFeed() throws Exception {
		String phone = newPatient("点赞者");
		// user_type 1 marks the post as a doctor's.
		String id = post("d2", "医生动态" + phone, 2 * System.currentTimeMillis(), 1).put("user_type", 1).getString("_id");
		Main main = feed(login(phone));
		ListView lv = main.findViewById(R.id.lvAffairs);
		row(lv, "医生动态" + phone).findViewById(R.id.llParise).performClick();
		// The count shows a number once there is a like; at zero it shows the label "赞" instead.
		await("liked", () -> "1".equals(text(row(lv, "医生动态" + phone), R.id.tvPariseCount)));
		// A like is stored as one Parise record from the liker (src_id) to the post (tgt_id).
		assertEquals(1, servers.store.find("Parise", "src_id", "u" + phone, "tgt_id", id).size());
		row(lv, "医生动态" + phone).findViewById(R.id.llParise).performClick();
		await("unliked", () -> "赞".equals(text(row(lv, "医生动态" + phone), R.id.tvPariseCount)));

		// The share panel and its buttons belong to the feed view two levels above the list, not
		// to the row.
		View feed = (View) lv.getParent().getParent(), panel = feed.findViewById(R.id.rlSelectView);
		row(lv, "医生动态" + phone).findViewById(R.id.llShare).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		feed.findViewById(R.id.llWx).performClick();
		assertEquals("分享成功", toast());
		// Sharing also raises share_count on the server record.
		await("share counted", () -> servers.store.get("Affair", id).optInt("share_count") == 1);
		// A click on the panel itself, its backdrop, hides it.
		panel.performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** The post counts the view, shows all its images, is liked and shared. */
	@Test
	public void openPost() throws Exception {
		String phone = newPatient("看帖人");
		String id = post("u" + newPatient("楼主"), "七张图" + phone, 2 * System.currentTimeMillis(), 7).getString("_id");
		AffairDetail ad = detail(feed(login(phone)), "七张图" + phone);
		// Opening the post counts one view, shown as "1 阅读".
		await("view counted", () -> "1 阅读".equals(text(head(ad), R.id.tvReadCount)));
		await("6th of 7 images", () -> ((ImageView) head(ad).findViewById(R.id.ivImage23)).getDrawable() != null);

		ad.findViewById(R.id.tvPariseCount).performClick();
		await("liked", () -> "1".equals(text(head(ad), R.id.tvSumPariseCount)));
		shadowOf(ad).clickMenuItem(R.id.btnPoint);
		ad.findViewById(R.id.llQQ).performClick();
		assertEquals("分享成功", toast());
		await("share counted", () -> servers.store.get("Affair", id).optInt("share_count") == 1);
	}

	/** The owner (no profile picture) comments, replies once, comments again, likes a comment, deletes the reply and the own comment. */
	@Test
	public void commentsAndReplies() throws Exception {
		// The owner's post has no images. The other patient's comment gets a fixed id, so replies
		// to it can be found by comments_id.
		String phone = newPatient("楼主"), me = "u" + phone;
		String id = post(me, "求鼓励" + phone, 2 * System.currentTimeMillis(), 0).getString("_id");
		servers.store.put("Comments", new JSONObject().put("_id", "c" + phone).put("master_id", id).put("master_type", 1)
				.put("creater", "u" + newPatient("病友")).put("create_type", 0).put("content", "加油").put("create_time", 1L));
		AffairDetail ad = detail(feed(login(phone)), "求鼓励" + phone);
		ExpandableListView lv = ad.findViewById(R.id.lvAffair);
		await("comments", () -> find(lv, "加油") != null);
		// Tapping a comment's reply area opens the reply bar. Only the next send becomes a reply;
		// the send after it is a new comment, as the single Replay and the single own Comments
		// record show.
		find(lv, "加油").findViewById(R.id.llReplayView).performClick();
		assertEquals(View.VISIBLE, ad.findViewById(R.id.rlReplay).getVisibility());
		send(ad, "谢谢");
		await("replied", () -> "回复成功！".equals(toast()));
		send(ad, "大家好");
		await("commented", () -> find(lv, "大家好") != null);
		assertEquals(1, servers.store.find("Replay", "comments_id", "c" + phone).size());
		assertEquals(1, servers.store.find("Comments", "master_id", id, "creater", me, "master_type", "1").size());
		// Two comments are counted, the seeded one and the owner's; the reply is not counted.
		assertEquals("2", text(head(ad), R.id.tvCommentNum));

		find(lv, "加油").findViewById(R.id.ivParise).performClick();
		await("comment liked", () -> "1".equals(text(find(lv, "加油"), R.id.tvPariseNum)));
		// The delete on the other patient's comment removes the owner's reply under it; the
		// comment itself stays.
		find(lv, "加油").findViewById(R.id.llDelete).performClick();
		confirm();
		await("reply deleted", () -> servers.store.find("Replay", "comments_id", "c" + phone).isEmpty());
		// On the owner's own comment the reply area leads to the delete confirmation.
		find(lv, "大家好").findViewById(R.id.llReplayView).performClick();
		confirm();
		await("comment deleted", () -> find(lv, "大家好") == null);
		assertTrue(servers.store.find("Comments", "master_id", id, "creater", me).isEmpty());
	}

	/** After a first load of comments that fails, the page pulled up next still shows. */
	@Test
	public void nextCommentsAfterAFailedFirstLoad() throws Exception {
		String phone = newPatient("断网楼主");
		String id = post("u" + phone, "十一条评论" + phone, 2 * System.currentTimeMillis(), 0).getString("_id");
		// Eleven comments with create_time 0 to 10, so 评论0 is the oldest.
		for (int i = 0; i < 11; i++)
			servers.store.put("Comments", new JSONObject().put("master_id", id).put("master_type", 1).put("creater", "u" + phone)
					.put("create_type", 0).put("content", "评论" + i).put("create_time", (long) i));
		Main main = feed(login(phone));
		// Waits until the post is in the feed while still online, since the detail is opened from
		// its row.
		row((ListView) main.findViewById(R.id.lvAffairs), "十一条评论" + phone);
		// Offline only while the detail opens, so its first comment load fails; the pull up
		// afterwards must still load comments.
		offline(true);
		AffairDetail ad = detail(main, "十一条评论" + phone);
		offline(false);
		pull(ad.findViewById(R.id.xrvAffair), -300);
		assertTrue(find((ExpandableListView) ad.findViewById(R.id.lvAffair), "评论0") != null);
	}

	/** A doctor's post shows its author, and its comments by a doctor and by a patient theirs. */
	@Test
	public void doctorsPostAndComments() throws Exception {
		String phone = newPatient("读者");
		String id = post("d2", "坐诊通知" + phone, 2 * System.currentTimeMillis(), 0).put("user_type", 1).getString("_id");
		// create_type 1 marks a doctor's comment and 0 a patient's; the names checked below are
		// the ones the servers hold for d3 and d2.
		servers.store.put("Comments", new JSONObject().put("master_id", id).put("master_type", 1).put("creater", "d3")
				.put("create_type", 1).put("content", "同去").put("create_time", 1L));
		servers.store.put("Comments", new JSONObject().put("master_id", id).put("master_type", 1).put("creater", "u" + phone)
				.put("create_type", 0).put("content", "收到").put("create_time", 2L));
		AffairDetail ad = detail(feed(login(phone)), "坐诊通知" + phone);
		ExpandableListView lv = ad.findViewById(R.id.lvAffair);
		await("comments", () -> find(lv, "同去") != null && find(lv, "收到") != null);
		assertEquals("刘芳", text(find(lv, "同去"), R.id.tvName));
		assertEquals("读者", text(find(lv, "收到"), R.id.tvName));
		assertEquals("王建国", text(head(ad), R.id.tvUserName));
	}

	/** A photo from the gallery starts the composer; a second one is added there; the post is sent and shows in the feed. */
	@Test
	public void writePostWithImages() throws Exception {
		String phone = newPatient("发帖者");
		Main main = feed(login(phone));
		main.findViewById(R.id.ibNewAffair).performClick();
		// The gallery's result is then delivered to Main as if the pick had returned.
		popup(1);
		shadowOf(main).receiveResult(pickIntent(), Activity.RESULT_OK, new Intent().setData(picture()));
		ToAffair ta = open(ToAffair.class);
		LinearLayout images = ta.findViewById(R.id.llImages);
		assertEquals(1, images.getChildCount());
		ta.findViewById(R.id.btnAddImage).performClick();
		popup(20);
		shadowOf(ta).receiveResult(pickIntent(), Activity.RESULT_OK, new Intent().setData(picture()));
		// The second picture is added to the composer's strip, so it holds two.
		assertEquals(2, images.getChildCount());
		((EditText) ta.findViewById(R.id.etContent)).setText("出院啦" + phone);
		shadowOf(ta).clickMenuItem(R.id.btnSubmit);
		await("sent", ta::isFinishing);
		assertEquals("发布成功", toast());

		JSONObject a = servers.store.find("Affair", "content", "出院啦" + phone).get(0);
		assertEquals("u" + phone, a.getString("user_id"));
		JSONArray sent = a.getJSONArray("images");
		assertEquals(2, sent.length());
		// The uploaded image is stored with status 1.
		assertEquals(1, sent.getJSONObject(1).getInt("status"));
		// The new post gets a later time than the other posts, so after the refresh it is first in
		// the feed.
		a.put("create_time", 2 * System.currentTimeMillis());
		returnTo(main);
		pull(main.findViewById(R.id.xrvAffairs), 300);
		await("in the feed", () -> position(main.findViewById(R.id.lvAffairs), "出院啦" + phone) == 1);
	}

	/** A post by user with n images of the media host (n = 0 gives an empty list, as the composer sends without images). */
	static JSONObject post(String user, String content, long time, int n) throws Exception {
		JSONArray images = new JSONArray();
		for (int i = 0; i < n; i++)
			images.put(new JSONObject().put("_id", "cover.png").put("image_url", "cover.png").put("image_width", 160)
					.put("image_height", 90).put("status", 1));
		return servers.store.put("Affair", new JSONObject().put("user_id", user).put("user_type", 0).put("content", content)
				.put("create_time", time).put("images", images));
	}

	static Main feed(Main main) {
		// Switches Main to its tab 4 and returns Main for chaining.
		tab(main, 4);
		return main;
	}

	AffairDetail detail(Main main, String content) {
		// The click goes to the row's llContent, not to the row itself.
		row((ListView) main.findViewById(R.id.lvAffairs), content).findViewById(R.id.llContent).performClick();
		return open(AffairDetail.class);
	}

	/** The post's own row above its comments. */
	static View head(AffairDetail ad) {
		// getChildAt counts only children on screen, so this index holds only while the list is
		// scrolled to its top.
		return ((ViewGroup) ad.findViewById(R.id.lvAffair)).getChildAt(1);
	}

	static void send(AffairDetail ad, String text) {
		((EditText) ad.findViewById(R.id.etWriteComment)).setText(text);
		ad.findViewById(R.id.tvSendComment).performClick();
	}

	static String content(ListView lv, int p) {
		// Builds a fresh row for each call and reads its tvContent.
		return text(lv.getAdapter().getView(p, null, lv), R.id.tvContent);
	}

	/** The feed position of the post with this text, -1 if not loaded. */
	static int position(ListView lv, String content) {
		// Starts at 1 because row 0 is the columns strip.
		for (int p = 1; p < lv.getAdapter().getCount(); p++)
			if (content(lv, p).equals(content))
				return p;
		return -1;
	}

	/** The feed row of the post, built as the list builds it. */
	static View row(ListView lv, String content) {
		// A one-element array lets the lambda hand the found position out of the wait.
		int[] p = new int[1];
		await("post " + content, () -> (p[0] = position(lv, content)) > 0);
		return lv.getAdapter().getView(p[0], null, lv);
	}
}
