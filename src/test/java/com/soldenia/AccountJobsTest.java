/*
 * Robolectric tests that drive the log-on, SMS log-on and registration screens through the AppTest
 * phone helper against a test server. They check the activity on top, the toast shown, the app's
 * log-on state and what ShareData keeps. Each test seeds ShareData before launching, because the
 * launch behaves differently depending on isLastLogOn and isFirstAccess: automatic log-on, the
 * log-on screen, or registration. Tests that stop the server restart it in a finally block so that
 * later tests can still reach it.
 */
package com.soldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import dto.ShareData;
import host.AppTest;
import host.Server;
import lorrafen.com.fuwai.android.activity.RetrieveInformation;

/** Automatic log-on, password log-on, SMS log-on, registration, looking around as a guest, ForgetPassActivity. */
public class AccountJobsTest extends AppTest {
	/**
	 * The patient id the server gives the seeded account, whether it logs on by phone or by
	 * nickname.
	 */
	private static final String PATIENT = "d4d9d447b0744abf9919efa4e83b3281";

	private SoldeNiaApp app() {
		return (SoldeNiaApp) phone.app();
	}

	private void save(String key, String value) {
		ShareData.saveData(phone.app(), key, value);
	}

	/**
	 * The checks every successful log-on shares: tabs on top, the log-on flag set, and the seeded
	 * patient's id.
	 */
	private void assertLoggedOnTabs() {
		assertTrue(phone.top() instanceof TabsActivity);
		assertTrue(app().isLogOn());
		assertEquals(PATIENT, app().getUserId_2());
	}

	/**
	 * Taps, then reads the toast, so a test can walk the screen's checks one message at a time.
	 */
	private void toastAfter(String expected, String tapId) {
		phone.tap(tapId);
		assertEquals(expected, phone.toast());
	}

	@Test
	public void launcherLogsOnWithTheSavedPhone() {
		save("isLastLogOn", "1");
		save("cellPhone", "13800000000");
		save("passWord", "123456");
		phone.launch();
		assertLoggedOnTabs();
		// Only one activity is left after the automatic log-on.
		assertEquals(1, phone.depth());
	}

	@Test
	public void launcherLogsOnWithTheSavedNickname() {
		save("isLastLogOn", "1");
		save("userName", "老张");
		save("passWord", "123456");
		phone.launch();
		assertLoggedOnTabs();
	}

	@Test
	public void launcherWithAWrongSavedPasswordOpensLogOn() {
		save("isLastLogOn", "1");
		save("cellPhone", "13800000000");
		save("passWord", "654321");
		phone.launch();
		assertEquals("用户名或密码错误.", phone.toast());
		assertTrue(phone.top() instanceof LogonActivity);
		// A rejected saved password resets isLastLogOn to "0" and leaves the app logged off.
		assertEquals("0", ShareData.loadData(phone.app(), "isLastLogOn"));
		assertFalse(app().isLogOn());
	}

	@Test
	public void launcherWithTheServerDownOpensLogOn() throws Exception {
		save("isLastLogOn", "1");
		save("cellPhone", "13800000000");
		save("passWord", "123456");
		// The server stays down only for this test, and the finally block restarts it even when an
		// assertion fails.
		Server.stop();
		try {
			phone.launch();
			assertEquals("网络链接异常", phone.toast());
			assertTrue(phone.top() instanceof LogonActivity);
		} finally {
			Server.start();
		}
	}

	@Test
	public void logOnWithNicknameAndPassword() {
		save("isLastLogOn", "0");
		save("cellPhone", "13900000009"); // saved by an earlier log-on by phone, as another patient
		phone.launch().type("etUserName", "老张").type("etPass", "123456").tap("btnLogon");
		assertLoggedOnTabs();
		// A nickname log-on saves the nickname under userName, along with the password and the
		// flag.
		assertEquals("1", ShareData.loadData(phone.app(), "isLastLogOn"));
		assertEquals("老张", ShareData.loadData(phone.app(), "userName"));
		assertEquals("123456", ShareData.loadData(phone.app(), "passWord"));
		// the next launch logs on as this patient again
		phone.launch();
		assertLoggedOnTabs();
	}

	@Test
	public void logOnChecksThePassword() {
		save("isLastLogOn", "0");
		phone.launch().type("etUserName", "13800000000");
		// The checks come in order: an empty password, then one shorter than six characters, then
		// the server's rejection.
		toastAfter("密码不能为空", "btnLogon");
		phone.type("etPass", "12345");
		toastAfter("密码少于6位，太简单", "btnLogon");
		phone.type("etPass", "654321");
		toastAfter("用户名或密码错误.", "btnLogon");
		assertTrue(phone.top() instanceof LogonActivity);
		// After a rejected log-on the progress bar must be hidden again.
		assertFalse(phone.shows("pbProgress"));
		phone.type("etPass", "123456").tap("btnLogon");
		assertLoggedOnTabs();
		// A log-on by phone number saves that number under cellPhone.
		assertEquals("13800000000", ShareData.loadData(phone.app(), "cellPhone"));
	}

	@Test
	public void passwordIconShowsAndHidesThePassword() {
		save("isLastLogOn", "0");
		phone.launch().type("etPass", "123456");
		TextView pass = (TextView) phone.view("etPass");
		// Hidden is text plus the password variation, and each touch of the icon swaps it with the
		// visible-password variation.
		int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		assertEquals(hidden, pass.getInputType());
		touchRightEdge(pass);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pass.getInputType());
		touchRightEdge(pass);
		assertEquals(hidden, pass.getInputType());
	}

	/** A finger on the view's right end, where XEditText draws its icon. */
	private void touchRightEdge(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// The touch lands 4 pixels in from the right edge, halfway down; e.g. a view at screen x
		// 10 and 300 wide is touched at x 306.
		float x = at[0] + v.getWidth() - 4, y = at[1] + v.getHeight() / 2f;
		// Down and up share the down time t, with the up 50 ms later, so the view gets them as one
		// tap.
		long t = SystemClock.uptimeMillis();
		Activity a = phone.top();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the posted work run before the input type is read.
		phone.settle();
	}

	@Test
	public void logOnWithPhoneAndSmsCode() throws Exception {
		save("isLastLogOn", "0");
		phone.launch().tap("tvLogonWithMobile");
		assertTrue(phone.top() instanceof LogonWithMobileActivity);
		phone.type("etPhoneNum", "13800000000");
		// tapForSms gives back the code that is later typed to log on.
		String code = tapForSms("btnGetCode", "13800000000");
		assertEquals("验证码已发送", phone.toast());
		// The countdown may have ticked once before the label is read, so either 59s or 60s
		// passes.
		assertTrue(phone.text("btnGetCode").matches("(59|60)s"));
		// Moving the main looper 61 seconds on runs the countdown past its end, and the label goes
		// back to asking for a code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", phone.text("btnGetCode"));
		phone.type("etVerifyCode", code).tap("btnLogon");
		assertLoggedOnTabs();
		assertEquals("1", ShareData.loadData(phone.app(), "isLastLogOn"));
	}

	@Test
	public void smsLogOnChecksPhoneAndCode() throws Exception {
		save("isLastLogOn", "0");
		phone.launch().tap("tvLogonWithMobile");
		toastAfter("手机号码不能为空", "btnGetCode");
		// A number that does not start with 1 is refused before any request is made.
		phone.type("etPhoneNum", "23800000000");
		toastAfter("非法的手机号", "btnGetCode");
		phone.type("etPhoneNum", "13900000000");
		// An unregistered number gets no code, and the button keeps its label.
		toastAfter("号码未注册", "btnGetCode");
		assertEquals("获取验证码", phone.text("btnGetCode"));
		phone.type("etPhoneNum", "13800000000");
		String code = tapForSms("btnGetCode", "13800000000");
		// Types a code certain to differ from the sent one: 2 when the code is 1, otherwise 1.
		phone.type("etVerifyCode", code.equals("1") ? "2" : "1");
		toastAfter("验证码错误", "btnLogon");
		assertTrue(phone.top() instanceof LogonWithMobileActivity);
	}

	@Test
	public void registerWithPhoneCodeNicknameAndPassword() throws Exception {
		save("isFirstAccess", "1");
		phone.launch().type("etPhoneNum", "13900000001");
		String code = tapForSms("btnGetCode", "13900000001");
		assertEquals("验证码已发送", phone.toast());
		assertEquals("the code comes only by SMS", "", phone.text("etVerifyCode"));
		phone.type("etVerifyCode", code).type("etNickName", "小王").type("etPass", "abcdef").tap("btnSubmit");
		assertTrue(phone.top() instanceof TabsActivity);
		// Registration leaves the log-on flag false but holds a 32-character patient id and the
		// new details.
		assertFalse(app().isLogOn());
		assertEquals(32, app().getUserId_2().length());
		assertEquals("13900000001", app().getUserDetail().getCellphone());
		assertEquals("13900000001", ShareData.loadData(phone.app(), "cellPhone"));
		assertEquals("abcdef", ShareData.loadData(phone.app(), "passWord"));
		assertEquals("1", ShareData.loadData(phone.app(), "isLastLogOn"));
	}

	@Test
	public void registrationChecksItsFields() throws Exception {
		save("isFirstAccess", "1");
		phone.launch();
		toastAfter("手机号码不能为空", "btnGetCode");
		phone.type("etPhoneNum", "1380000000");
		toastAfter("非法的手机号", "btnGetCode");
		phone.type("etPhoneNum", "13800000000");
		toastAfter("该号码已被注册.", "btnGetCode");
		// The already-registered number got no code, so the field is empty and submitting fails on
		// the code.
		assertEquals("", phone.text("etVerifyCode"));
		toastAfter("验证码错误", "btnSubmit");
		phone.type("etPhoneNum", "13900000002");
		phone.type("etVerifyCode", tapForSms("btnGetCode", "13900000002"));
		// Changing the number after getting a code makes the code no longer match.
		phone.type("etPhoneNum", "13900000003");
		toastAfter("验证码错误", "btnSubmit");
		phone.type("etPhoneNum", "13900000002");
		// An 11-digit number starting with 1 is refused as a nickname.
		phone.type("etNickName", "13912345678");
		toastAfter("不能以1开始的11位数字作为昵称", "btnSubmit");
		phone.type("etNickName", "老张");
		toastAfter("密码不能为空", "btnSubmit");
		phone.type("etPass", "abc");
		toastAfter("密码少于6位，太简单", "btnSubmit");
		phone.type("etPass", "abcdef");
		// With every field valid, the server still refuses a nickname that is already in use.
		toastAfter("该昵称已被使用", "btnSubmit");
		assertTrue(phone.top() instanceof Submit1Activity);
		// a quote in the nickname is sent as part of the text
		phone.type("etNickName", "老\"王").tap("btnSubmit");
		assertTrue(phone.top() instanceof TabsActivity);
		// The stored nickname is read back from the server, showing that the quote arrived as
		// text.
		assertEquals("老\"王", new RetrieveInformation().get_Info(app().getUserId_2()).patients.getNickname());
	}

	@Test
	public void registrationLooksAroundAsAGuest() {
		save("isFirstAccess", "1");
		// The flag is set to true first, so the test shows that looking around clears it.
		app().setLogOn(true);
		phone.launch().tap("tvLookAround");
		assertTrue(phone.top() instanceof TabsActivity);
		assertEquals(1, phone.depth());
		assertFalse(app().isLogOn());
	}

	@Test
	public void forgetPassConfirmOpensTheTabs() {
		// nothing in the app starts this screen: it is started here as the phone would
		Activity a = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		a.findViewById(R.id.btnConfirmCode).performClick();
		// The tabs are the next activity started, and the screen finishes itself.
		assertEquals(TabsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
