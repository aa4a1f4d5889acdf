/*
 * Runs QQ, WeChat and Weibo sign-in on LoginActivity. Each flow first runs with no account signed
 * in to that SDK class, which must cancel with a toast and start nothing, and then with one that
 * signs in. setUp signs all three SDK classes out so a previous test's account cannot carry over.
 * assertSignedIn checks the shared success path, with the registration type the tests pass: 2 for
 * QQ, 3 for WeChat and 4 for Weibo. WeChat also passes through WXEntryActivity, which answerWeChat
 * builds by hand while the login screen is paused.
 */
package com.fenrinor.doubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.MainActivity;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.InfoModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.PreferenceUtils;
import com.fenrinor.doubao.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** QQ, WeChat and Weibo sign-in through the SDK stand-ins, and their cancel paths. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

	@Before
	public void setUp() {
		Host.reset();
		Tencent.signOut();
		WXAPIFactory.signOut();
		WeiboAuth.signOut();
	}

	/**
	 * A successful sign-in finishes the login screen and opens MainActivity. It also saves the
	 * openid, type and nickname to preferences, and creates or finds one account. Repeating
	 * authLogin with the same openid and type must return the same uid, and that account must
	 * carry the nickname.
	 */
	private static void assertSignedIn(LoginActivity login, String openid, int regType, String nickname) {
		Host.waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), Host.nextStarted(login).getComponent().getClassName());
		assertTrue(Constant.islogin);
		int uid = Constant.loginModel.uid;
		assertTrue(uid > 0);
		InfoModel saved = PreferenceUtils.getPreLoginModel(login);
		assertEquals(openid, saved.openid);
		assertEquals(regType, saved.reg_type);
		assertEquals(nickname, saved.nickName);
		assertEquals(uid, Core.getInstance().authLogin(openid, regType, "").uid);
		assertEquals(nickname, Core.getInstance().getUserInfo(uid).nickname);
	}

	@Test
	public void qqSignInCancelsWithoutAccountThenLogsIn() {
		LoginActivity login = Host.start(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_qqlogin_btn).performClick();
		Host.waitForToast("取消登陆");
		assertNull(Host.nextStarted(login));
		// The phone-number generator makes the openid unique, so every run signs in a fresh
		// account.
		String openid = "qq-" + Host.newPhone();
		Tencent.signIn(openid, "糖糖妈");
		login.findViewById(R.id.login_qqlogin_btn).performClick();
		assertSignedIn(login, openid, 2, "糖糖妈");
	}

	@Test
	public void weChatSignInCancelsRefusesBadCodeThenLogsIn() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
		LoginActivity login = controller.get();
		// With no WeChat account the entry activity finishes at once and leaves Constant.code
		// empty, and the login screen neither finishes nor starts anything.
		login.findViewById(R.id.login_wechatlogin_btn).performClick();
		WXEntryActivity cancelled = answerWeChat(controller);
		assertTrue(cancelled.isFinishing());
		assertEquals("", Constant.code);
		Host.waitFor(() -> true);
		assertNull(Host.nextStarted(login));
		assertFalse(login.isFinishing());

		// A code that the backend cannot exchange makes the sign-in fail with "获取信息失败", and
		// nothing is started.
		WXAPIFactory.signIn("not-a-code");
		login.findViewById(R.id.login_wechatlogin_btn).performClick();
		answerWeChat(controller);
		Host.waitForToast("获取信息失败");
		assertNull(Host.nextStarted(login));

		String openid = "wx-" + Host.newPhone();
		// Host.wechatSignIn supplies a code the backend accepts for this openid and nickname.
		// After the entry activity finishes, Constant.code is empty again.
		WXAPIFactory.signIn(Host.wechatSignIn(openid, "豆豆爸"));
		login.findViewById(R.id.login_wechatlogin_btn).performClick();
		assertTrue(answerWeChat(controller).isFinishing());
		assertEquals("", Constant.code);
		assertSignedIn(login, openid, 3, "豆豆爸");
	}

	/**
	 * Pauses the login screen while the WeChat entry activity is created from the started intent,
	 * then resumes it. This mirrors leaving for the entry screen and coming back.
	 */
	private static WXEntryActivity answerWeChat(ActivityController<LoginActivity> controller) {
		Intent started = Host.nextStarted(controller.get());
		assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
		controller.pause();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
		controller.resume();
		return entry;
	}

	@Test
	public void weiboSignInCancelsWithoutAccountThenLogsIn() {
		LoginActivity login = Host.start(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_weibologin_btn).performClick();
		Host.waitForToast("取消授权");
		assertNull(Host.nextStarted(login));
		String uid = "wb-" + Host.newPhone();
		WeiboAuth.signIn(uid);
		login.findViewById(R.id.login_weibologin_btn).performClick();
		// Weibo sign-in stores an empty nickname.
		assertSignedIn(login, uid, 4, "");
	}
}
