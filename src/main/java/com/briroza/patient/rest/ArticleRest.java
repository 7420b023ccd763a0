package com.briroza.patient.rest;

import com.briroza.patient.domain.Article;
import com.briroza.patient.domain.Column;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import org.json.JSONObject;

public class ArticleRest {

	static String LOAD_ARTICLE_DETAIL = "article/load_article_detail.rest";

	/**
	 * The article goes to obj0 and its column, with the viewer's subscription, to obj1.
	 */
	public static void doLoadArticleDetail(MessageObject msgObj) throws Exception {
		JSONObject json = RestClient.doGet(LOAD_ARTICLE_DETAIL + "?a=" + msgObj.str0 + "&c=" + msgObj.str1 + "&p="
				+ msgObj.str2);
		msgObj.resultCode = json.getInt("code");
		msgObj.resultMsg = json.getString("msg");
		if (msgObj.resultCode == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			msgObj.obj0 = JsonUtil.objectFromJson(Article.class, json.getJSONObject("obj"));
			if (json.has("obj1"))
				msgObj.obj1 = JsonUtil.objectFromJson(Column.class, json.getJSONObject("obj1"));
		}
	}
}
