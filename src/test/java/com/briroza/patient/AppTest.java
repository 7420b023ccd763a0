package com.briroza.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
	public void stopThreads() throws Exception {
		ThreadManager.destory();
		// requests still running would write the next test's caches (a patient logged in); the next
		// app waits for its own threads' handlers
		ThreadManager.pThread.join(10000);
		ThreadManager.dThread.join(10000);
		ThreadManager.pHandler = ThreadManager.dHandler = null;
		offline(false);
	}

	/** Points the app's REST requests at a closed port; back at the backend stand-in once those asked for so far have run. */
	public static void offline(boolean off) throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		if (!off && ThreadManager.pHandler != null && ThreadManager.pHandler.post(ran::countDown))
			assertTrue("requests ran", ran.await(45, TimeUnit.SECONDS));
		Field host = Class.forName("com.briroza.patient.http.HttpsUtil").getDeclaredField("validServerAddress");
		host.setAccessible(true);
		host.set(null, off ? "localhost:1" : "localhost:" + servers.httpsPort);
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

	/** From the launcher to the login screen. */
	public Login start() {
		Robolectric.buildActivity(Splash.class).setup();
		return open(Login.class);
	}

	/** From the launcher through the login screen to Main. */
	public Main login(String phone) {
		Login login = start();
		type(login, R.id.etUserName, phone);
		type(login, R.id.etPassword, PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		Main main = open(Main.class);
		// read from the store, not through SpeIndicatorSvc, whose cache the pull thread is filling
		await("basic data loaded at login", () -> !CsDao.loadAll(SpeIndicator.class).isEmpty());
		return main;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks Main's tab at the index. */
	public static void tab(Main main, int index) {
		((ViewGroup) main.findViewById(R.id.llTabs)).getChildAt(index).performClick();
	}

	/** Types the text into the screen's field. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of the TextView with the id. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The laid-out child of the list that shows the text, waited for. */
	public static View row(ViewGroup list, String text) {
		View[] found = new View[1];
		await("row " + text, () -> (found[0] = find(list, text)) != null);
		return found[0];
	}

	/** The child of the list that shows the text, or null. */
	public static View find(ViewGroup list, String text) {
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			ArrayList<View> out = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
			for (View v : out)
				if (((TextView) v).getText().toString().equals(text))
					return list.getChildAt(i);
		}
		return null;
	}

	/** The child row of the expandable list as its adapter draws it. */
	public static View child(ExpandableListView lv, int group, int child) {
		return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
	}

	/** The options menu as the window creates it: the activity's items, then its fragments'. */
	public static Menu menu(Activity a) {
		Menu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/** Chooses the item of the latest popup menu. */
	public static void popup(int itemId) {
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
	}

	/** Presses OK in the latest alert dialog. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Sets the date in the latest date picker and presses its OK button. */
	public static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands a finished screen's result back to the screen that started it, as the system does. */
	public static void back(Activity parent, Activity child) {
		assertEquals(true, child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The activity a screen has just started, checked to be of class c. */
	public static Intent next(Class<?> c) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** What a screen starts to pick an image from the gallery. */
	public static Intent pickIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/** A picture written where the uri points, as a gallery, camera or crop app leaves it. */
	public static Uri picture(Uri uri) throws Exception {
		Files.copy(Paths.get("stubs/server/media/doctor.png"), Paths.get(uri.getPath()), StandardCopyOption.REPLACE_EXISTING);
		return uri;
	}

	/** A picture in a file, as a gallery hands it over. */
	public static Uri picture() throws Exception {
		return picture(Uri.fromFile(File.createTempFile("gallery", ".png")));
	}

	/** A finger drags the view by dy pixels and lets go. */
	public static void pull(View v, int dy) {
		long now = SystemClock.uptimeMillis();
		int[] ys = { 400, 400 + dy / 3, 400 + 2 * dy / 3, 400 + dy };
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 4, MotionEvent.ACTION_UP, 100, ys[3], 0));
		View content = ((ViewGroup) v).getChildAt(0);
		assertTrue("pulled", content.getTranslationY() != 0);
		await("loaded", () -> content.getTranslationY() == 0);
	}
}
