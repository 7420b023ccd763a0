package com.briroza.patient.rest;

import static org.junit.Assert.assertEquals;

import com.briroza.patient.AppTest;
import com.briroza.patient.domain.Patient;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.thread.MessageObject;

import org.junit.Test;

public class PatientRestTest extends AppTest {

	static MessageObject send(String userId, String phone, String password) {
		Patient p = new Patient();
		p.setUserId(userId);
		p.setPhoneNo(phone);
		p.setPassword(password);
		MessageObject m = new MessageObject(false);
		m.obj0 = p;
		return m;
	}

	@Test
	public void registerRefusesAUsedPhoneNumber() throws Exception {
		MessageObject used = send("u-used", "13800000001", "abc123");
		PatientRest.doRegister(used);
		assertEquals(2006, used.resultCode);
		assertEquals("该手机号已注册", used.resultMsg);

		// The first 8 digits of nanoTime make an 11-digit number starting with 139, for example
		// 13912345678, so each run registers a phone that is likely unused.
		String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
		MessageObject fresh = send("u-" + phone, phone, "abc123");
		PatientRest.doRegister(fresh);
		assertEquals(1001, fresh.resultCode);
		// A successful registration also leaves the new user logged in locally, so PatientSvc
		// reports its id.
		assertEquals("u-" + phone, PatientSvc.loginPatientID());
	}

	@Test
	public void loginRefusesAWrongPasswordWithTheServersMessage() throws Exception {
		MessageObject wrong = send(null, "13800000001", "654321");
		PatientRest.doPatientLogin(wrong);
		assertEquals(2002, wrong.resultCode);
		assertEquals("手机号或密码错误", wrong.resultMsg);

		MessageObject right = send(null, "13800000001", "123456");
		PatientRest.doPatientLogin(right);
		assertEquals(1001, right.resultCode);
		assertEquals("张三", PatientSvc.loginPatient().getName());
	}

	@Test
	public void aSuspendedPatientIsAnswered2005() throws Exception {
		MessageObject suspended = send(null, "13800000002", "123456");
		PatientRest.doPatientLogin(suspended);
		assertEquals(2005, suspended.resultCode);
	}
}
