/*
 * These tests check that JsonUtil maps a Question and its nested objects, lists and dates from
 * JSON and back. Dates come in and go out as epoch milliseconds. Unknown keys are ignored and null
 * fields are left out of the output. Re-parsing the output gives back the same values.
 */
package com.briroza.patient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.briroza.patient.domain.Question;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilTest {

	@Test
	public void questionWithNestedObjectsListsAndDatesRoundTrips() throws Exception {
		// The input mixes a date, an int, an unknown key, a nested patient with its own nested
		// faceFile, and a list of two attaches, one without image_height.
		Question q = JsonUtil.objectFromJson(Question.class, new JSONObject("{_id:'q1', create_time:1500000000123, answers:3, unknown:1,"
				+ " patient:{_id:'u1', name:'李四', faceFile:{_id:'f1', image_url:'f1.jpg'}},"
				+ " attaches:[{_id:'a1', image_height:10}, {_id:'a2'}]}"));
		assertEquals(1500000000123L, q.getCreateTime().getTime());
		assertEquals("f1.jpg", q.getPatient().getFaceFile().getImageUrl());
		assertEquals(10, q.getAttaches().get(0).getImageHeight());
		assertNull(q.getBestAnswer());

		JSONObject json = JsonUtil.jsonFromObject(q);
		assertEquals(1500000000123L, json.get("create_time"));
		assertEquals(3, json.get("answers"));
		// Fields that are null on the object, title and bestAnswer here, are written as absent
		// keys, and the unknown input key is not carried over.
		assertFalse(json.has("title") || json.has("bestAnswer") || json.has("unknown"));
		assertEquals("李四", json.getJSONObject("patient").getString("name"));
		assertEquals("a2", json.getJSONArray("attaches").getJSONObject(1).getString("_id"));

		// The round trip parses toString() output, so the data must survive plain JSON text, not
		// only the JSONObject in memory.
		Question back = JsonUtil.objectFromJson(Question.class, new JSONObject(json.toString()));
		assertEquals("q1", back.getQuestionId());
		assertEquals(q.getCreateTime(), back.getCreateTime());
		assertEquals(2, back.getAttaches().size());
	}
}
