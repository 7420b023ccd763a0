/*
 * Tests the local stores of the service classes without any server. Before reading, each test
 * clears the service's static objs (and localUser), so what is checked is what was stored, not
 * what those fields held. It covers the logged-in patient with its face image, a message marked
 * read among others, and the region table shipped with the app.
 */
package com.briroza.patient.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briroza.patient.domain.Message;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.domain.Region;
import com.briroza.patient.utils.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SvcStoreTest {

	@Test
	public void loggedInPatientAndFaceSurviveReload() throws Exception {
		// Cleared first so nothing left in these static fields by an earlier test is read back.
		PatientSvc.objs = null;
		PatientSvc.localUser = null;
		// The JSON uses the server's keys (_id, image_url, image_width), which objectFromJson maps
		// onto the getters checked below.
		Patient p = JsonUtil.objectFromJson(Patient.class, new JSONObject(
				"{_id:'u1', name:'张三', desc:'d', birthday:631152000000, faceFile:{_id:'f1', image_url:'f1.jpg', image_width:64}}"));
		PatientSvc.login(p);
		PatientSvc.objs = null;
		PatientSvc.localUser = null;
		Patient back = PatientSvc.loginPatient();
		assertEquals("张三", back.getName());
		assertEquals(631152000000L, back.getBirthday().getTime());
		assertEquals("f1.jpg", back.getFaceFile().getImageUrl());
		assertEquals(64, back.getFaceFile().getImageWidth());

		PatientSvc.logOut();
		PatientSvc.objs = null;
		assertFalse(PatientSvc.isLogedIn());
		// Logging out clears the login but not the stored patient: loadAll still returns the one
		// record.
		assertEquals(1, PatientSvc.loadAll().size());
	}

	@Test
	public void readMessageIsRemovedOthersKeepFromTo() throws Exception {
		MessageSvc.objs = null;
		// Two messages, each with its own image id, i-m1 and i-m2.
		for (String id : new String[] { "m1", "m2" })
			MessageSvc.resetObject(JsonUtil.objectFromJson(Message.class, new JSONObject(
					"{_id:'" + id + "', from:'d1', to:'p1', send_time:1000, image:{_id:'i-" + id + "'}}")));
		// Marking m1 read deletes it from the store: after the reload only m2 is left, with its
		// from, to and image intact.
		MessageSvc.makeMessageReaded("m1");
		MessageSvc.objs = null;
		List<Message> left = MessageSvc.loadAll();
		assertEquals(1, left.size());
		assertEquals("d1", left.get(0).getFrom());
		assertEquals("p1", left.get(0).getTo());
		assertEquals("i-m2", left.get(0).getImage().getImageFileId());
	}

	@Test
	public void regionsShipWithThreeLevels() {
		List<Region> provinces = RegionSvc.loadProvinces();
		assertTrue(provinces.size() >= 5);
		for (Region p : provinces)
			for (Region city : RegionSvc.loadSubRegions(p.getRegionId()))
				assertFalse(RegionSvc.loadSubRegions(city.getRegionId()).isEmpty());
		// The nested loop passes vacuously if no province has cities, so at least one province is
		// also required to have sub-regions.
		assertFalse(RegionSvc.loadSubRegions(provinces.get(0).getRegionId()).isEmpty());
	}
}
