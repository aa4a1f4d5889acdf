/*
 * Covers how a user gets into the app: the start screen routing by saved account, phone login,
 * registering, and resetting a password by SMS code. Accounts are set up directly through Core and
 * PreferenceUtils, and screens are driven through their views. Outcomes are read from toasts,
 * started intents, the Constant login state and the backend. The password test reads the codes the
 * backend writes to target/sms-outbox.txt, one per line as the phone, a space, then the code.
 */
package com.fenrinor.doubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.InfoModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.PreferenceUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start and auto-login, phone login, register, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void startWithoutAccountOpensLoginAfterThreeSeconds() {
		StartActivity start = Host.start(StartActivity.class, new Intent());
		// After 2900 ms nothing has started, and 200 ms more opens login, so the delay lies
		// between 2.9 and 3.1 seconds.
		Host.pass(Duration.ofMillis(2900));
		assertNull(Host.nextStarted(start));
		Host.pass(Duration.ofMillis(200));
		assertEquals(LoginActivity.class.getName(), Host.nextStarted(start).getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void startWithSavedPhoneAccountLogsIn() {
		// The phone is registered on the backend first, so the saved phone and password are valid.
		String phone = Host.newPhone();
		Core.getInstance().register(phone, "123456", "123456", 0);
		InfoModel saved = new InfoModel();
		saved.mobile = phone;
		saved.password = "123456";
		PreferenceUtils.setPreLoginModel(RuntimeEnvironment.getApplication(), saved);
		StartActivity start = Host.start(StartActivity.class, new Intent());
		Host.waitFor(() -> Constant.islogin);
		assertEquals(MainActivity.class.getName(), Host.nextStarted(start).getComponent().getClassName());
		assertTrue(Constant.loginModel.uid > 0);
		// The saved password is also copied into Constant.password.
		assertEquals("123456", Constant.password);
	}

	@Test
	public void startWithSavedWrongPasswordOpensLogin() {
		// The saved phone is a fresh number that was never registered, so the automatic login
		// fails.
		InfoModel saved = new InfoModel();
		saved.mobile = Host.newPhone();
		saved.password = "123456";
		PreferenceUtils.setPreLoginModel(RuntimeEnvironment.getApplication(), saved);
		StartActivity start = Host.start(StartActivity.class, new Intent());
		Host.waitFor(start::isFinishing);
		assertEquals(LoginActivity.class.getName(), Host.nextStarted(start).getComponent().getClassName());
		assertTrue(!Constant.islogin);
	}

	@Test
	public void startWithSavedThirdPartyAccountLogsInThroughAuth() {
		// A third-party account is saved by openid with reg_type 2 and needs no registration
		// beforehand; the new phone number makes the openid unique.
		InfoModel saved = new InfoModel();
		saved.openid = "qq-start-" + Host.newPhone();
		saved.nickName = "小豆妈";
		saved.reg_type = 2;
		PreferenceUtils.setPreLoginModel(RuntimeEnvironment.getApplication(), saved);
		StartActivity start = Host.start(StartActivity.class, new Intent());
		Host.waitFor(() -> Constant.islogin);
		assertEquals(MainActivity.class.getName(), Host.nextStarted(start).getComponent().getClassName());
		assertTrue(Constant.loginModel.uid > 0);
	}

	@Test
	public void welcomePageWithTagStays() {
		StartActivity start = Host.start(StartActivity.class, new Intent().putExtra("tag", "about"));
		// Ten seconds is well past the three-second delay, yet the page opens nothing and stays
		// open.
		Host.pass(Duration.ofSeconds(10));
		assertNull(Host.nextStarted(start));
		assertTrue(!start.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServerErrors() {
		String phone = Host.newPhone();
		Core.getInstance().register(phone, "123456", "123456", 0);
		LoginActivity login = Host.start(LoginActivity.class, new Intent());
		// The checks come in a fixed order: empty account, then empty password, then the server's
		// answers for a wrong password and for an unknown account. Each toast is awaited before
		// the next field is filled.
		click(login, R.id.login_login_btn);
		Host.waitForToast("用户名不能为空!");
		type(login, R.id.login_account_ed, phone);
		click(login, R.id.login_login_btn);
		Host.waitForToast("密码不能为空!");
		type(login, R.id.login_pw_ed, "654321");
		click(login, R.id.login_login_btn);
		Host.waitForToast("密码不正确");
		// The password stays 654321 while the account changes to an unregistered number, so this
		// toast comes from the server's account check.
		type(login, R.id.login_account_ed, Host.newPhone());
		click(login, R.id.login_login_btn);
		Host.waitForToast("用户未注册");
		// None of the failures leaves the login screen.
		assertNull(Host.nextStarted(login));
	}

	@Test
	public void loginSavesAccountAndOpensHome() {
		String phone = Host.newPhone();
		Core.getInstance().register(phone, "123456", "123456", 0);
		LoginActivity login = Host.start(LoginActivity.class, new Intent());
		type(login, R.id.login_account_ed, phone);
		type(login, R.id.login_pw_ed, "123456");
		click(login, R.id.login_login_btn);
		Host.waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), Host.nextStarted(login).getComponent().getClassName());
		// The preferences now hold the account that StartActivity reads for automatic login.
		InfoModel saved = PreferenceUtils.getPreLoginModel(login);
		assertEquals(phone, saved.mobile);
		assertEquals("123456", saved.password);
		assertTrue(Constant.loginModel.uid > 0);
	}

	@Test
	public void registerChecksInputThenCreatesAUserWhoCanLogIn() {
		LoginActivity login = Host.start(LoginActivity.class, new Intent());
		click(login, R.id.login_register_btn);
		Intent next = Host.nextStarted(login);
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		RegisterActivity register = Host.start(RegisterActivity.class, next);
		String phone = Host.newPhone();
		// A five-digit number fails the phone check before the passwords are looked at.
		type(register, R.id.register_username_ed, "12345");
		click(register, R.id.register_register_btn);
		Host.waitForToast("请填写正确的手机号!");
		type(register, R.id.register_username_ed, phone);
		type(register, R.id.register_pw_ed, "12345");
		type(register, R.id.register_pw_again_ed, "12345");
		click(register, R.id.register_register_btn);
		Host.waitForToast("密码至少为6位哦！");
		// The confirmation field is filled before the password, and the two values differ, so the
		// match check fails even though both have seven characters.
		type(register, R.id.register_pw_again_ed, "1234567");
		type(register, R.id.register_pw_ed, "7654321");
		click(register, R.id.register_register_btn);
		Host.waitForToast("两次密码必须一致！");
		type(register, R.id.register_pw_ed, "1234567");
		click(register, R.id.register_register_btn);
		Host.waitFor(register::isFinishing);
		Host.waitForToast("注册成功");
		// The new account works when logging in directly against the backend.
		assertEquals(0, Core.getInstance().login(phone, "1234567").mError);

		// The same intent starts a fresh screen, and the server refuses the already-registered
		// phone.
		RegisterActivity again = Host.start(RegisterActivity.class, next);
		type(again, R.id.register_username_ed, phone);
		type(again, R.id.register_pw_ed, "1234567");
		type(again, R.id.register_pw_again_ed, "1234567");
		click(again, R.id.register_register_btn);
		Host.waitForToast("该手机号已注册");
	}

	@Test
	public void forgottenPasswordSendsResendsAndChecksTheCode() throws Exception {
		String phone = Host.newPhone();
		Core.getInstance().register(phone, "123456", "123456", 0);
		ForgetPwActivity forget = Host.start(ForgetPwActivity.class, new Intent());
		Button sure = (Button) forget.findViewById(R.id.forgetpw_sure_btn);
		// The confirm button stays disabled until a code has been sent.
		assertTrue(!sure.isEnabled());
		type(forget, R.id.forgetpw_account_ed, phone);
		click(forget, R.id.forgetpw_getcode_btn);
		Host.waitForToast("验证码已发送，请注意查收！");
		String first = lastCodeSentTo(phone);
		assertTrue(sure.isEnabled());

		ForgetPwActivity unknown = Host.start(ForgetPwActivity.class, new Intent());
		type(unknown, R.id.forgetpw_account_ed, Host.newPhone());
		click(unknown, R.id.forgetpw_getcode_btn);
		Host.waitForToast("用户未注册");

		// The resend toast is not checked by text; the test only waits for the toast count to
		// grow, then reads the outbox.
		int toasts = ShadowToast.shownToastCount();
		click(forget, R.id.forgetpw_getcodeagain_btn);
		Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(2, countCodesSentTo(phone));
		String resent = lastCodeSentTo(phone);
		// A resend delivers the same code again, so the outbox holds two equal entries for the
		// phone.
		assertEquals(first, resent);

		click(forget, R.id.forgetpw_sure_btn);
		Host.waitForToast("验证码不能为空或验证码不正确！");
		// The wrong code is picked so it can never equal the real one.
		type(forget, R.id.forgetpw_code_ed, "000000".equals(resent) ? "111111" : "000000");
		type(forget, R.id.forgetpw_pw_ed, "abcdef");
		type(forget, R.id.forgetpw_surepw_ed, "abcdef");
		click(forget, R.id.forgetpw_sure_btn);
		Host.waitForToast("验证码错误");
		assertTrue(!forget.isFinishing());
		// After a wrong code the password is unchanged, so logging in with the new one still gives
		// error 5.
		assertEquals(5, Core.getInstance().login(phone, "abcdef").mError);
		type(forget, R.id.forgetpw_code_ed, resent);
		click(forget, R.id.forgetpw_sure_btn);
		Host.waitFor(forget::isFinishing);
		assertEquals(0, Core.getInstance().login(phone, "abcdef").mError);
		// After the right code, only the new password works.
		assertEquals(5, Core.getInstance().login(phone, "123456").mError);
	}

	/**
	 * Reads every outbox line, keeps the ones for this phone and strips the phone and its space,
	 * giving the codes in the order they were sent.
	 */
	private static List<String> codesSentTo(String phone) throws Exception {
		return Files.readAllLines(Paths.get("target/sms-outbox.txt")).stream()
				.filter(line -> line.startsWith(phone + " ")).map(line -> line.substring(phone.length() + 1))
				.collect(java.util.stream.Collectors.toList());
	}

	/**
	 * Returns 0 when the outbox cannot be read, for example before any code was sent, so it can be
	 * polled.
	 */
	private static int countCodesSentTo(String phone) {
		try {
			return codesSentTo(phone).size();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Throws when no code was sent to the phone, because the list is then empty.
	 */
	private static String lastCodeSentTo(String phone) throws Exception {
		List<String> codes = codesSentTo(phone);
		return codes.get(codes.size() - 1);
	}
}
