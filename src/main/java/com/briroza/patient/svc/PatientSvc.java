/*
 * Caches Patient records from CsDao by getUserId and tracks which patient is logged in. Login
 * state is kept in the stored status itself: login sets status 3 and persists it, and logOut sets
 * status 1 and persists it. loginPatient finds the logged-in patient by scanning for status 3 and
 * caches the result in localUser.
 */
package com.briroza.patient.svc;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.Patient;

import java.util.List;

public class PatientSvc {
	static List<Patient> objs;
	static Patient localUser;

	public static List<Patient> loadAll() {
		if (objs == null)
			objs = CsDao.loadAll(Patient.class);
		return objs;
	}

	public static Patient loadById(String patientid) {
		loadAll();
		for (Patient patient : objs)
			if (patient.getUserId().equals(patientid))
				return patient;
		return null;
	}

	public static int objectIndex(Patient obj) {
		loadAll();
		for (Patient patient : objs)
			if (obj.getUserId().equals(patient.getUserId()))
				return objs.indexOf(patient);
		return -1;
	}

	public static void resetObject(Patient obj) {
		int index = objectIndex(obj);
		if (index >= 0) {
			objs.set(index, obj);
			CsDao.reset(obj);
		} else {
			objs.add(obj);
			CsDao.add(obj);
		}
	}

	// patient local

	public static Patient loginPatient() {
		// The scan runs only while localUser is null, and it returns null when no patient has
		// status 3.
		if (localUser == null) {
			List<Patient> tmps = loadAll();
			for (Patient p : tmps) {
				if (p.getStatus() == 3) {
					localUser = p;
					break;
				}
			}
		}
		return localUser;
	}

	public static boolean isLogedIn() {
		return loginPatient() != null
				&& loginPatient().getStatus() == 3;
	}

	public static void logOut() {
		// Requires a logged-in patient, because localUser is dereferenced without a null check.
		localUser.setStatus(1);
		resetObject(localUser);
		localUser = null;
	}

	public static void login(Patient patient) {
		patient.setStatus(3);
		localUser = patient;
		resetObject(localUser);
	}
	
	public static String loginPatientID(){
		return loginPatient() != null ? loginPatient().getUserId() : null;
	}
}
