/*
 * Fetches column data over GET and stores the decoded results in the MessageObject. Searches and
 * listings return Column lists in list0, the column articles call returns a Column plus its
 * Article list, and the subscribe endpoint returns a ColSub. Each method writes code and msg into
 * resultCode and resultMsg before checking OPERATION_SUCCESS, so failures still report the
 * server's message.
 */
package com.briroza.patient.rest;

import com.briroza.patient.domain.Article;
import com.briroza.patient.domain.ColSub;
import com.briroza.patient.domain.Column;
import com.briroza.patient.http.RestClient;
import com.briroza.patient.thread.MessageObject;
import com.briroza.patient.thread.WebResultCode;
import com.briroza.patient.utils.JsonUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnRest {
	static String DO_SEARCH_INDEX_COLUMNS = "column/do_search_index_columns.rest";
	static String DO_COLUMNS_LIST = "column/do_columns_list.rest";
	private static String DO_ON_COLUMN_SUB = "column/do_on_column_sub.rest";
	private static String DO_LOAD_COLUMN_ARTICLES="column/do_load_column_articles.rest";
	
	public static void doLoadColumnArticles(MessageObject msgObj) throws Exception {
		String url = String.format(Locale.CHINA,
				"%s?p=%s&c=%s&pi=%s", DO_LOAD_COLUMN_ARTICLES, msgObj.str0, msgObj.str1, msgObj.num0);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS) {
			// obj and obj1 are checked separately, so a reply can fill obj0, list0, both or
			// neither; a missing key leaves that field as the caller left it.
			if(json.has("obj")){
                //专栏信息
				JSONObject jsonObject = json.getJSONObject("obj");
				Column column = JsonUtil.objectFromJson(Column.class, jsonObject);
				msgObj.obj0 = column;
			}
             if(json.has("obj1")){
            	//专栏文章列表
  				JSONArray jsonArray = json.getJSONArray("obj1");
  				List<Article> articles = JsonUtil.objectsFromJson(Article.class, jsonArray);
  				msgObj.list0 = articles;
            }
		}
	}
	
	public static void doSearchIndexColumns(MessageObject msgObj) throws Exception{
		String url = String.format(Locale.CHINA,
				"%s?p=%s", DO_SEARCH_INDEX_COLUMNS, msgObj.str0);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONArray jsonArray = json.getJSONArray("obj");
			List<Column> columnList = JsonUtil.objectsFromJson(Column.class, jsonArray);
			msgObj.list0 = columnList;
		}
	}
	
	public static void doColumnsList(MessageObject msgObj) throws Exception{
		// Same result shape as doSearchIndexColumns, with num0 added as i; for example, str0 x and
		// num0 2 give column/do_columns_list.rest?p=x&i=2.
		String url = String.format(Locale.CHINA,"%s?p=%s&i=%s", DO_COLUMNS_LIST, msgObj.str0,msgObj.num0);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONArray jsonArray = json.getJSONArray("obj");
			List<Column> columnList = JsonUtil.objectsFromJson(
					Column.class, jsonArray);
			
			msgObj.list0 = columnList;
		}
	}
	
	//专栏关注和取消关注
	public static void doOnColumnSub(MessageObject msgObj) throws Exception{
		String url = String.format(Locale.CHINA,
				"%s?p=%s&c=%s", DO_ON_COLUMN_SUB, msgObj.str0, msgObj.str1);
		JSONObject json = RestClient.doGet(url);
		int code = json.getInt("code");
		String msg = json.getString("msg");
		msgObj.resultCode = code;
		msgObj.resultMsg = msg;
		if (code == WebResultCode.OPERATION_SUCCESS && json.has("obj")) {
			JSONObject jsonObject = json.getJSONObject("obj");
			ColSub colSub = JsonUtil.objectFromJson(ColSub.class, jsonObject);
			msgObj.obj0 = colSub;
		}
	}
	
}
