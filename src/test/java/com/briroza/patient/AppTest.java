package com.briroza.patient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.Store;

import com.briroza.patient.dao.CsDao;
import com.briroza.patient.domain.SpeIndicator;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.Splash;
import com.briroza.patient.ui.login.Login;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that drive the app's screens against the stand-ins, from its start as a user
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest extends StandInTest {
	public static final String PASSWORD = "123456";
	final List<Intent> started = new ArrayList<Intent>();
	final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	/** The app keeps static caches; Robolectric makes a new Application for every test. */
	@Before
	public void resetCaches() throws Exception {
		File svc = new File(getClass().getClassLoader().getResource("com/briroza/patient/svc/PatientSvc.class").toURI()).getParentFile(); // not test-classes/.../svc
		for (String name : svc.list()) {
			if (name.contains("$"))
				continue;
			for (Field f : Class.forName("com.briroza.patient.svc." + name.replace(".class", "")).getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
						&& f.getType() != String.class) { // OperationSvc keeps its paths in static Strings
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		RXPActivity.stack.clear();
		RXPActivity.current = null;
	}

	@After
	public void stopThreads() throws InterruptedException {
		ThreadManager.destory();
		// requests still running would write the next test's caches (a patient logged in); the next
		// app waits for its own threads' handlers
		ThreadManager.pThread.join(10000);
		ThreadManager.dThread.join(10000);
		ThreadManager.pHandler = ThreadManager.dHandler = null;
	}

	/** Runs the main thread's queue until the condition holds (results come from worker threads). */
	public static void await(String what, BooleanSupplier done) {
		try {
			for (long end = System.currentTimeMillis() + 45000; !done.getAsBoolean(); Thread.sleep(20)) {
				assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the app to start an activity of the class, and creates, starts and resumes it. */
	public <T extends Activity> T open(final Class<T> c) {
		final Intent[] found = new Intent[1];
		await("start of " + c.getSimpleName(), () -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				started.add(i);
			for (Intent i : started)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
					found[0] = i;
			return found[0] != null;
		});
		started.remove(found[0]);
		ActivityController<T> controller = Robolectric.buildActivity(c, found[0]).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** A screen opened by open() comes back to the front (stopped, restarted, resumed), as when a screen it started closes. */
	public void returnTo(Activity a) {
		controllers.get(a).pause().stop().restart().resume();
	}

	/** A new patient in the backend stand-in; its phone number is returned, its password is PASSWORD. */
	public static String newPatient(String name) throws Exception {
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
		servers.store.put("Patient", new JSONObject().put("_id", "u" + phone).put("name", name).put("phone_no", phone)
				.put("password", PASSWORD).put("status", 1).put("face_image", "patient.png").put("faceFile", Store.defaultFace()));
		return phone;
	}

	/** From the launcher through the login screen to Main. */
	public Main login(String phone) {
		Robolectric.buildActivity(Splash.class).setup();
		Login login = open(Login.class);
		((EditText) login.findViewById(R.id.etUserName)).setText(phone);
		((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		Main main = open(Main.class);
		// read from the store, not through SpeIndicatorSvc, whose cache the pull thread is filling
		await("basic data loaded at login", () -> !CsDao.loadAll(SpeIndicator.class).isEmpty());
		return main;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
