/*
 * Covers the account flows of the app against the test backend: registration through its steps to
 * Main, logout from the settings screen, login with wrong or empty input, password reset by SMS
 * code, the registration prize draw and the forced logout of a suspended account. register and
 * settle are shared helpers; settle posts to the pull thread's handler and waits, so the requests
 * queued before it have been handled before a test reads screens that depend on them.
 */
package com.briroza.patient.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.patient.AppTest;
import com.briroza.patient.R;
import com.briroza.patient.svc.PatientSvc;
import com.briroza.patient.svc.SpeindClassSvc;
import com.briroza.patient.thread.ThreadManager;
import com.briroza.patient.ui.Main;
import com.briroza.patient.ui.Splash;
import com.briroza.patient.ui.mine.MineAward;
import com.briroza.patient.ui.mine.Setting;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccountTest extends AppTest {

	/** Waits until the requests sent so far have come back (the pull thread takes them in turn). */
	static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		// done flips only when pHandler's thread reaches this task, after the work posted before
		// it.
		ThreadManager.pHandler.post(() -> done.set(true));
		await("the requests sent", done::get);
	}

	/** From the launcher through the four registration steps (woman, after the operation, liver) to Main. */
	Main register(String phone) {
		// start opens the launcher screen, which is the Login screen.
		start().findViewById(R.id.btnRegister).performClick();
		Register register = open(Register.class);
		type(register, R.id.etPatNickName, "小周");
		type(register, R.id.etPatName, phone);
		type(register, R.id.etPassword, "abcdef");
		register.findViewById(R.id.btnSend).performClick();
		// authCode is set once the SMS code request has been answered.
		await("the SMS code", () -> register.authCode != null);
		type(register, R.id.etAuthCode, register.authCode);
		register.findViewById(R.id.btnNext).performClick();
		// RegStep3 takes the left option and the other two steps the right one.
		for (Class<? extends Activity> step : new Class[] { RegStep2.class, RegStep3.class, RegStep4.class }) {
			Activity a = open(step);
			a.findViewById(step == RegStep3.class ? R.id.rlLeftView : R.id.rlRightView).performClick();
			a.findViewById(R.id.btnNext).performClick();
		}
		return open(Main.class);
	}

	@Test
	public void registerThenLogOutFromSettingAndLogIn() throws Exception {
		// 136 plus eight zero-padded digits of nanoTime gives an eleven-digit phone number, e.g.
		// nanoTime ending in 12345 gives 13600012345.
		String phone = "136" + String.format("%08d", System.nanoTime() % 100000000);
		Main main = register(phone);
		JSONObject stored = servers.store.find("Patient", "phone_no", phone).get(0);
		// Each of the three registration choices is stored as 1.
		assertEquals(1, stored.getInt("gender"));
		assertEquals(1, stored.getInt("stage"));
		assertEquals(1, stored.getInt("disease"));
		await("the basic data", () -> !SpeindClassSvc.loadAll().isEmpty());

		tab(main, 3);
		settle();
		ExpandableListView mine = (ExpandableListView) main.findViewById(R.id.lvMine);
		// Group 3, child 0 of the Mine list holds the settings entry.
		mine.getExpandableListAdapter().getChildView(3, 0, true, null, mine).findViewById(R.id.llSet).performClick();
		ExpandableListView setting = (ExpandableListView) open(Setting.class).findViewById(R.id.lvMine);
		// Group 1 of the settings list holds the logout button; logging out also finishes Main.
		setting.getExpandableListAdapter().getChildView(1, 0, true, null, setting).findViewById(R.id.btnLoginOut)
				.performClick();
		assertFalse(PatientSvc.isLogedIn());
		assertTrue(main.isFinishing());

		open(Splash.class);
		Login login = open(Login.class);
		type(login, R.id.etUserName, phone);
		type(login, R.id.etPassword, "abcdef");
		login.findViewById(R.id.btnLogin).performClick();
		open(Main.class);
		assertEquals(phone, PatientSvc.loginPatient().getPhoneNo());
	}

	@Test
	public void registrationDrawShowsThePrizeInMyAwards() throws Exception {
		// A phone number unique per run, as in the test above.
		register("135" + String.format("%08d", System.nanoTime() % 100000000));
		LuckDrawVC draw = open(LuckDrawVC.class);
		draw.findViewById(R.id.btnAward).performClick();
		await("the draw result", () -> draw.findViewById(R.id.llAward).isShown());
		draw.findViewById(R.id.btnToSee).performClick();
		ListView awards = (ListView) open(MineAward.class).findViewById(R.id.lvAward);
		await("my prizes", () -> awards.getCount() == 1);
		View row = awards.getAdapter().getView(0, null, awards);
		// The prize is read from the stored draw of the logged-in patient and must match the row's
		// name.
		JSONObject won = servers.store.find("LuckDraw", "user_id", PatientSvc.loginPatientID()).get(0);
		assertEquals(won.getJSONObject("award").getString("name"), ((TextView) row.findViewById(R.id.tvName)).getText());
		assertEquals("已中奖", ((TextView) row.findViewById(R.id.tvStatus)).getText());
	}

	@Test
	public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
		String phone = newPatient("孙八");
		Login login = start();
		login.findViewById(R.id.btnLogin).performClick();
		// With an empty user name the login is refused locally with a toast, before any request.
		assertEquals("请填写登录名（手机号码）", toast());
		type(login, R.id.etUserName, phone);
		// A password different from the stored one, so the server refuses the login.
		type(login, R.id.etPassword, "000000");
		login.findViewById(R.id.btnLogin).performClick();
		await("the server's answer", () -> "手机号或密码错误".equals(toast()));
		assertFalse(PatientSvc.isLogedIn());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		String phone = newPatient("钱七");
		start().findViewById(R.id.btnForgetPS).performClick();
		ForgetPsw forget = open(ForgetPsw.class);
		type(forget, R.id.etPatName, phone);
		forget.findViewById(R.id.btnSend).performClick();
		await("the SMS code", () -> forget.authCode != null);
		type(forget, R.id.etAuthCode, forget.authCode);
		type(forget, R.id.etPassword, "654321");
		forget.findViewById(R.id.btnReset).performClick();
		await("the reset", () -> forget.isFinishing());
		assertEquals("密码已重置，请重新登录", toast());
		// The store keys patients by "u" plus the phone number.
		assertEquals("654321", servers.store.get("Patient", "u" + phone).getString("password"));
	}

	@Test
	public void loggedInStartOpensMainAndASuspendedAccountIsLoggedOut() throws Exception {
		String phone = newPatient("周九");
		// Logging in stores the session; finishing Main leaves the app with no screen open.
		login(phone).finish();
		// A new launch with a stored login goes from Splash straight to Main.
		Robolectric.buildActivity(Splash.class).setup();
		Main main = open(Main.class);
		settle();
		// The suspension is made on the server side only; the app learns of it when it next asks
		// the server, after the tab switch.
		servers.store.suspend("u" + phone);
		tab(main, 3);
		await("the forced logout", () -> "你的账号已经被封停".equals(toast()));
		assertFalse(PatientSvc.isLogedIn());
		assertTrue(main.isFinishing());
		open(Splash.class);
		open(Login.class);
	}
}
