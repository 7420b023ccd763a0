/*
 * Robolectric tests of the columns and article screens, all reached from the 移植圈 feed. Tests seed
 * Column, Article and Comments entries in servers.store, with ids and names tied to a new
 * patient's phone so each test's data stays apart. They then drive subscriptions, paging, reading,
 * sharing, comments, replies and praise, and check both the views and the store. columns and
 * articleFromFeed are the shared ways in, and group reports which section a row sits in.
 */
package com.briroza.patient.ui.columns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.patient.AppTest;
import com.briroza.patient.R;
import com.briroza.patient.ui.Main;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;


/** A tall screen, so every column row is laid out (tests add columns). */
@Config(qualifiers = "h1200dp")
public class ColumnsTest extends AppTest {

	@Test
	public void columnListSubscribeAndUnsubscribe() throws Exception {
		Main main = login(newPatient("订阅者"));
		ExpandableListView lv = columns(main).findViewById(R.id.lvColumns);
		// Both columns start in group 1, the unsubscribed one.
		await("columns, none subscribed", () -> group(lv, "医生说") == 1 && group(lv, "移植课堂") == 1);
		find(lv, "医生说").findViewById(R.id.ivSub).performClick();
		// Subscribing moves 医生说 to group 0, while 移植课堂 stays where it was.
		await("subscribed column on top", () -> group(lv, "医生说") == 0);
		assertEquals(1, group(lv, "移植课堂"));

		// A freshly opened list shows the subscription, so the state comes from the server rather
		// than from the old screen.
		ExpandableListView again = columns(main).findViewById(R.id.lvColumns);
		await("subscription kept by the server", () -> group(again, "医生说") == 0);
		find(again, "医生说").findViewById(R.id.ivSub).performClick();
		await("unsubscribed", () -> group(again, "医生说") == 1);
	}

	/** After a first load that fails, the page pulled up next still shows. */
	@Test
	public void nextPageAfterAFailedFirstLoad() throws Exception {
		List<String> seeded = new ArrayList<String>(); // more than a page of columns, removed at the end
		for (int i = 0; i < 10; i++)
			seeded.add(seedColumn(newPatient("作者" + i), "a" + i));
		Main main = login(newPatient("断网读者"));
		tab(main, 4);
		ListView feed = main.findViewById(R.id.lvAffairs);
		await("feed header", () -> feed.getChildCount() > 0);
		// The app is offline while the header opens Columns, so the first load fails. It is back
		// online before the pull-up loads the next page into group 1.
		offline(true);
		feed.getChildAt(0).performClick();
		Columns c = open(Columns.class);
		ExpandableListView lv = c.findViewById(R.id.lvColumns);
		offline(false);
		pull(c.findViewById(R.id.xrvColumns), -300);
		assertTrue(lv.getExpandableListAdapter().getChildrenCount(1) > 0);
		for (String col : seeded)
			servers.store.remove("Column", col);
	}

	@Test
	public void columnArticlesNewestFirstAndShare() throws Exception {
		ExpandableListView cols = columns(login(newPatient("读者"))).findViewById(R.id.lvColumns);
		row(cols, "移植课堂").performClick();
		ColumnArticles ca = open(ColumnArticles.class);
		ExpandableListView lv = ca.findViewById(R.id.lvColumns);
		// The newer article must sit above the older one and be labelled issue 2.
		View newer = row(lv, "如何规律服用免疫抑制剂"), older = row(lv, "肾移植术后饮食注意事项");
		assertTrue(lv.getPositionForView(newer) < lv.getPositionForView(older));
		assertEquals("第2期", ((TextView) newer.findViewById(R.id.tvQishu)).getText().toString());
		assertEquals("移植课堂", ((TextView) ca.findViewById(R.id.tvYzzlName)).getText().toString());

		// The menu's btnPoint shows the share panel, and its llWx entry then reports success.
		shadowOf(ca).clickMenuItem(R.id.btnPoint);
		assertEquals(View.VISIBLE, ca.findViewById(R.id.rlSelectView).getVisibility());
		ca.findViewById(R.id.llWx).performClick();
		assertEquals("分享成功", toast());
	}

	@Test
	public void newArticleMarkedUnreadUntilRead() throws Exception {
		String phone = newPatient("老读者");
		// The author id "u0"+phone differs from the reader's own id "u"+phone.
		String col = seedColumn(phone, "u0" + phone);
		Main main = login(phone);
		ExpandableListView cols = columns(main).findViewById(R.id.lvColumns);
		row(cols, "专栏" + phone).findViewById(R.id.ivSub).performClick();
		await("subscribed", () -> group(cols, "专栏" + phone) == 0);
		// This article is added after subscribing and dated a minute after now, while the column's
		// first article has create_time 0. Only the new one is expected to carry the unread mark.
		seedArticle(col, "n" + phone, "新文章" + phone, "u0" + phone, System.currentTimeMillis() + 60000);

		row(cols, "专栏" + phone).performClick();
		ColumnArticles ca = open(ColumnArticles.class);
		View fresh = row((ExpandableListView) ca.findViewById(R.id.lvColumns), "新文章" + phone);
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.ivUnRead).getVisibility());
		assertEquals(View.GONE, row((ExpandableListView) ca.findViewById(R.id.lvColumns), "文章" + phone)
				.findViewById(R.id.ivUnRead).getVisibility());
		fresh.performClick();
		// Opening the article clears its mark, and the detail screen receives its id.
		assertEquals(View.GONE, fresh.findViewById(R.id.ivUnRead).getVisibility());
		assertEquals("n" + phone, open(ArticleDetail.class).articleId);
	}

	@Test
	public void readArticle() throws Exception {
		ExpandableListView cols = columns(login(newPatient("看文章"))).findViewById(R.id.lvColumns);
		row(cols, "医生说").performClick();
		ColumnArticles ca = open(ColumnArticles.class);
		row((ExpandableListView) ca.findViewById(R.id.lvColumns), "肝移植术后第一年复查要点").performClick();
		ArticleDetail ad = open(ArticleDetail.class);
		await("article", () -> text(ad, R.id.tvArticleTitle).equals("肝移植术后第一年复查要点"));
		assertEquals("医生说", text(ad, R.id.tvColumnTitle));
		assertEquals("刘芳", text(ad, R.id.tvAuthor));
		// The body goes into a WebView through loadDataWithBaseURL. The shadow's last call is
		// checked for the article's opening paragraph.
		await("body", () -> ad.wvContent != null && shadowOf(ad.wvContent).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(ad.wvContent).getLastLoadDataWithBaseURL().data.contains("<p>术后三个月内每周复查"));
		// With no comments, the empty message shows.
		assertEquals("还没有留言哦，快来发表一下吧~", text(ad, R.id.tvEmpty));
	}

	@Test
	public void shareArticleFromFeedCard() throws Exception {
		String phone = newPatient("分享者");
		// Time 1 puts this article after the column's own article at time 0, making it the latest
		// one, which the feed card opens.
		seedArticle(seedColumn(phone, "u0" + phone), "s" + phone, "分享文章" + phone, "u0" + phone, 1L);
		ArticleDetail ad = articleFromFeed(login(phone), phone);
		await("article", () -> text(ad, R.id.tvArticleTitle).equals("分享文章" + phone));
		shadowOf(ad).clickMenuItem(R.id.btnPoint);
		ad.findViewById(R.id.llPyq).performClick();
		assertEquals("分享成功", toast());
	}

	/** The author answers a reader's comment, then writes a comment of his own (not a second reply). */
	@Test
	public void commentAndReplyAsAuthor() throws Exception {
		String phone = newPatient("作者"), reader = newPatient("病友甲");
		String art = "c" + phone;
		// The column and article belong to the logged-in patient, as id "u"+phone, so he answers
		// as the author. The comment comes from another patient.
		seedArticle(seedColumn(phone, "u" + phone), art, "作者文章" + phone, "u" + phone, 1L);
		servers.store.put("Comments", new JSONObject().put("_id", "k" + phone).put("master_id", art).put("master_type", 2)
				.put("creater", "u" + reader).put("create_type", 0).put("content", "术后能吃水果吗").put("create_time", 2L));
		Main main = login(phone);
		ArticleDetail ad = articleFromFeed(main, phone);
		ExpandableListView lv = ad.findViewById(R.id.lvColumns);
		EditText input = ad.findViewById(R.id.etWriteComment);

		ad.findViewById(R.id.tvSendComment).performClick();
		// An empty input must be refused first.
		assertEquals("內容不能为空！", toast());
		row(lv, "术后能吃水果吗").findViewById(R.id.llReplayView).performClick();
		// Opening a reply shows rlReplay. After the reply is sent, rlReplay hides, so the next
		// send makes a new comment.
		assertEquals(View.VISIBLE, ad.findViewById(R.id.rlReplay).getVisibility());
		input.setText("可以少量吃苹果");
		ad.findViewById(R.id.tvSendComment).performClick();
		await("reply shown", () -> "回复成功！".equals(toast()) && find(lv, "可以少量吃苹果") != null);
		assertEquals(View.GONE, ad.findViewById(R.id.rlReplay).getVisibility());

		input.setText("欢迎大家留言");
		ad.findViewById(R.id.tvSendComment).performClick();
		await("comment shown", () -> find(lv, "欢迎大家留言") != null);
		// The count is two: the reader's comment and the author's. The reply is not counted.
		assertEquals("2", text(ad, R.id.tvCommentNum));

		// The screen is closed and the article reopened from the feed, so both texts must come
		// back from the store.
		ad.finish();
		ExpandableListView stored = articleFromFeed(main, phone).findViewById(R.id.lvColumns);
		await("stored comment and reply", () -> find(stored, "欢迎大家留言") != null && find(stored, "可以少量吃苹果") != null);
		// The reply's row quotes the comment it answers.
		assertEquals("术后能吃水果吗", ((TextView) find(stored, "可以少量吃苹果").findViewById(R.id.tvComments)).getText().toString());
	}

	/** A like given while the author writes a reply leaves the reply on the comment it answers. */
	@Test
	public void replyStaysOnItsCommentAfterALikeElsewhere() throws Exception {
		String phone = newPatient("作者乙"), reader = newPatient("病友丙");
		String art = "r" + phone;
		seedArticle(seedColumn(phone, "u" + phone), art, "作者文章" + phone, "u" + phone, 1L);
		for (String c : new String[] { "术后能吃水果吗", "需要忌口吗" })
			servers.store.put("Comments", new JSONObject().put("_id", c + phone).put("master_id", art).put("master_type", 2)
					.put("creater", "u" + reader).put("create_type", 0).put("content", c).put("create_time", 2L));
		ArticleDetail ad = articleFromFeed(login(phone), phone);
		ExpandableListView lv = ad.findViewById(R.id.lvColumns);
		// The reply is opened on the first comment, and the second comment is praised before the
		// text is sent.
		row(lv, "术后能吃水果吗").findViewById(R.id.llReplayView).performClick();
		row(lv, "需要忌口吗").findViewById(R.id.ivParise).performClick();
		await("comment praised", () -> ((TextView) find(lv, "需要忌口吗").findViewById(R.id.tvPariseNum)).getText().toString().equals("1"));
		((EditText) ad.findViewById(R.id.etWriteComment)).setText("可以少量吃苹果");
		ad.findViewById(R.id.tvSendComment).performClick();
		await("reply saved", () -> "回复成功！".equals(toast()));
		// The reply must be stored under the first comment's id, whose _id is its text followed by
		// the phone.
		assertEquals(1, servers.store.find("Replay", "comments_id", "术后能吃水果吗" + phone).size());
	}

	@Test
	public void praiseArticleAndComment() throws Exception {
		String phone = newPatient("点赞者"), other = newPatient("病友乙");
		String art = "p" + phone;
		// The column and article belong to the other patient, so the liker is a reader.
		seedArticle(seedColumn(phone, "u" + other), art, "点赞文章" + phone, "u" + other, 1L);
		servers.store.put("Comments", new JSONObject().put("_id", "q" + phone).put("master_id", art).put("master_type", 2)
				.put("creater", "u" + other).put("create_type", 0).put("content", "按时吃药").put("create_time", 2L));
		ArticleDetail ad = articleFromFeed(login(phone), phone);
		ExpandableListView lv = ad.findViewById(R.id.lvColumns);
		ad.findViewById(R.id.tvPariseCount).performClick();
		await("article praised", () -> text(ad, R.id.tvSumPariseCount).equals("1"));
		row(lv, "按时吃药").findViewById(R.id.ivParise).performClick();
		await("comment praised", () -> ((TextView) find(lv, "按时吃药").findViewById(R.id.tvPariseNum)).getText().toString().equals("1"));
		// A second click on the article's praise takes the count back to 0.
		ad.findViewById(R.id.tvPariseCount).performClick();
		await("praise taken back", () -> text(ad, R.id.tvSumPariseCount).equals("0"));
	}

	/** Main → 移植圈 tab → the columns header of the feed → Columns. */
	Columns columns(Main main) {
		// Tab 4 is the feed, and its first child is the header that opens Columns.
		tab(main, 4);
		ListView feed = main.findViewById(R.id.lvAffairs);
		await("feed header", () -> feed.getChildCount() > 0);
		feed.getChildAt(0).performClick();
		return open(Columns.class);
	}

	/** Main → 移植圈 tab → the card of the test's column in the feed header → its latest article. */
	ArticleDetail articleFromFeed(Main main, String phone) {
		tab(main, 4);
		// A one-element array is used because the lambda cannot assign a local. It keeps the card
		// found on the last pass.
		View[] card = new View[1];
		await("feed card", () -> (card[0] = find(main.findViewById(R.id.llScContent), "专栏" + phone)) != null);
		card[0].findViewById(R.id.llView).performClick();
		return open(ArticleDetail.class);
	}

	static String seedColumn(String phone, String authorId) throws Exception {
		JSONObject image = new JSONObject().put("_id", "cover.png").put("image_url", "cover.png").put("status", 1);
		// The column id and name both end in the phone, so each test finds its own column.
		servers.store.put("Column", new JSONObject().put("_id", "col" + phone).put("name", "专栏" + phone).put("desc", "测试专栏")
				.put("face_image", "cover.png").put("column_image", "cover.png").put("certs", "医生").put("imageFile", image));
		// Each column gets one article: id "o"+phone, titled 文章+phone, at time 0.
		seedArticle("col" + phone, "o" + phone, "文章" + phone, authorId, 0L);
		return "col" + phone;
	}

	static void seedArticle(String col, String id, String title, String authorId, long time) throws Exception {
		// The body is the title wrapped in a paragraph, so content checks can look for the title.
		servers.store.put("Article", new JSONObject().put("_id", id).put("column_id", col).put("title", title).put("summary", "摘要")
				.put("author_id", authorId).put("author", "作者").put("create_time", time).put("volume", 1)
				.put("articleContent", new JSONObject().put("contents", "<p>" + title + "</p>")));
	}

	/** The group (0 subscribed, 1 the others) of the column row showing the text, -1 if none shows it. */
	static int group(ExpandableListView lv, String text) {
		View row = find(lv, text);
		// The row's flat position is mapped to a packed position, and the group part of that is
		// returned.
		return row == null ? -1 : ExpandableListView.getPackedPositionGroup(lv.getExpandableListPosition(lv.getPositionForView(row)));
	}
}
