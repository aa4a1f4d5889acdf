/*
 * Tests the helpers the screens rely on. Version comparison goes field by field, and the local
 * version is read from the manifest versionName. The appkey is built from nested MD5 of the
 * request URL, and the server's error codes map to fixed texts. A dead endpoint returns
 * Common.NoneJsonStringErr, which a screen shows as a network error. checkNetwork follows the
 * active network, and WheelMain produces padded dates that clamp the day to the month length.
 * form() builds the appkey the backend expects for one URL, so the appkey test can send a correct
 * key, a key for another URL and an arbitrary one. Every test starts from Host.reset(), and setUp
 * caches the Application for system services and inflation.
 */
package com.fenrinor.doubao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;


import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.modify.Common;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.modify.JsonParser;
import com.fenrinor.doubao.solid.HttpUtil;
import com.fenrinor.doubao.ui.ChanegPwActivity;
import com.fenrinor.doubao.wheelview.WheelMain;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The shared rules the screens rest on: version check, appkey, error texts, no answer, network, dates. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
	private Application mApp;

	@Before
	public void setUp() {
		Host.reset();
		mApp = RuntimeEnvironment.getApplication();
	}

	private static UpdateProfile version(int major, int minor, int build) {
		UpdateProfile profile = new UpdateProfile();
		profile.mVerMajor = major;
		profile.mVerMinor = minor;
		profile.mVerBuild = build;
		return profile;
	}

	/**
	 * The key is md5(md5(url) + suffix), so it is bound to the exact URL. The key for url + "?" is
	 * rejected by the server with error 10.
	 */
	private static List<NameValuePair> form(String url) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("appkey", Hash.md5(Hash.md5(url) + "_YOUR_APP_SECRET")));
		return form;
	}

	@Test
	public void versionsCompareMajorMinorBuildAndTheLocalOneIsTheManifests() throws Exception {
		// Major decides first, then minor, then build. A higher later field cannot outweigh a
		// lower earlier one, and equal versions are not larger.
		assertTrue(version(2, 0, 0).versionLargerThan(version(1, 9, 9)));
		assertTrue(version(1, 2, 0).versionLargerThan(version(1, 1, 9)));
		assertTrue(version(1, 1, 2).versionLargerThan(version(1, 1, 1)));
		assertFalse(version(1, 9, 9).versionLargerThan(version(2, 0, 0)));
		assertFalse(version(1, 1, 9).versionLargerThan(version(1, 2, 0)));
		assertFalse(version(1, 1, 1).versionLargerThan(version(1, 1, 2)));
		assertFalse(version(1, 1, 1).versionLargerThan(version(1, 1, 1)));
		UpdateProfile local = Utils.getLocalVersion();
		String name = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionName;
		// The local version's three fields, joined with dots, must reproduce the manifest
		// versionName.
		assertEquals(name, local.mVerMajor + "." + local.mVerMinor + "." + local.mVerBuild);
	}

	@Test
	public void appkeyIsMd5OfTheUrlAndTheServerRefusesAWrongOne() {
		// Pins the lowercase hex output of Hash.md5 for two inputs.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Hash.md5(""));
		assertEquals("60d8cb9885a43b61771801a0d9474f85", Hash.md5("豆宝辅食"));
		JsonParser parser = new JsonParser();
		String url = "http://api.example/index.php/Api/Cookbook/search_keys";
		assertEquals(0, parser.parsecommModel(HttpUtil.getInfoByPost(url, form(url))).mError);
		assertEquals(10, parser.parsecommModel(HttpUtil.getInfoByPost(url, form(url + "?"))).mError);
		List<NameValuePair> wrong = new ArrayList<NameValuePair>();
		wrong.add(new BasicNameValuePair("appkey", "wrong"));
		assertEquals(10, parser.parsecommModel(HttpUtil.getInfoByPost(url, wrong)).mError);
		assertEquals("appkey错误", Utils.getErrorMessage(10));
		// An unregistered phone number gets error 1, while a normal Core call gets 0, which shows
		// Core builds a valid appkey itself.
		assertEquals(1, Core.getInstance().login(Host.newPhone(), "123456").mError);
		assertEquals(0, Core.getInstance().getSearchHotKey().mError);
	}

	@Test
	public void noAnswerGivesNoneJsonStringAndTheScreenShowsNetworkError() {
		// Nothing answers on port 9 of localhost, so the post returns the no-answer marker, which
		// parseLogin turns into null.
		String none = HttpUtil.getInfoByPost("http://127.0.0.1:9/index.php?s=/Api/User/login", form("x"));
		assertEquals(Common.NoneJsonStringErr, none);
		assertNull(new JsonParser().parseLogin(none));
		String phone = Host.newPhone();
		Core.getInstance().register(phone, "123456", "123456", 0);
		Constant.loginModel = Core.getInstance().login(phone, "123456");
		Constant.islogin = true;
		ChanegPwActivity screen = Host.start(ChanegPwActivity.class, new Intent(mApp, ChanegPwActivity.class));
		((EditText) screen.findViewById(R.id.cheange_pw_ed)).setText("abcdef");
		((EditText) screen.findViewById(R.id.change_pw_again_ed)).setText("abcdef");
		// The backend is restored in finally so a failed assertion cannot leave it down for later
		// tests. The final login with the new password getting 5 proves the save never reached the
		// server.
		Host.setBackendDown(true);
		try {
			screen.findViewById(R.id.title_save_tv).performClick();
			Host.waitForToast("网络错误");
			assertFalse(screen.isFinishing());
		} finally {
			Host.setBackendDown(false);
		}
		assertEquals(5, Core.getInstance().login(phone, "abcdef").mError);
	}

	@Test
	public void everyServerErrorCodeHasItsText() {
		String[] texts = { "用户未注册", "密码不能为空", "手机号不能为空", "验证码不能为空", "密码不正确", "验证码错误", "该手机号已注册",
				"两次输入的密码不一致", "参数错误", "appkey错误" };
		// Codes 1 to 10 map in order to the texts above, for example 5 to "密码不正确" and 9 to "参数错误".
		// Code 2001 means no data, and any other code such as 11 gets "未知错误".
		for (int code = 1; code <= texts.length; code++) {
			assertEquals(texts[code - 1], Utils.getErrorMessage(code));
		}
		assertEquals("暂无数据", Utils.getErrorMessage(2001));
		assertEquals("未知错误", Utils.getErrorMessage(11));
	}

	@Test
	public void checkNetworkFollowsTheActiveNetwork() {
		ShadowConnectivityManager connectivity = shadowOf(mApp.getSystemService(ConnectivityManager.class));
		// A connected Wi-Fi network counts as available. A disconnected mobile network, or no
		// active network at all, does not.
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Utils.checkNetwork(mApp));
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Utils.checkNetwork(mApp));
		connectivity.setActiveNetworkInfo(null);
		assertFalse(Utils.checkNetwork(mApp));
	}

	@Test
	public void wheelDatesArePaddedAndDaysFollowTheMonth() {
		View view = LayoutInflater.from(mApp).inflate(R.layout.timepicker, null);
		WheelMain wheel = new WheelMain(view);
		// initDateTimePicker takes a 0-based month, so (2024, 0, 5) gives "2024-01-05", and the
		// output is zero-padded yyyy-MM-dd.
		wheel.initDateTimePicker(2024, 0, 5);
		assertEquals("2024-01-05", wheel.getTime());
		wheel.initDateTimePicker(2024, 1, 29);
		assertEquals("2024-02-29", wheel.getTime());
		NumberPicker year = (NumberPicker) view.findViewById(R.id.year);
		NumberPicker month = (NumberPicker) view.findViewById(R.id.month);
		NumberPicker day = (NumberPicker) view.findViewById(R.id.day);
		year.setValue(2023);
		// Setting the value does not fire the listener, so the test calls it directly. Moving from
		// 2024 to 2023 cuts February to 28 days and clamps the 29th to the 28th.
		shadowOf(year).getOnValueChangeListener().onValueChange(year, 2024, 2023);
		assertEquals(28, day.getMaxValue());
		assertEquals("2023-02-28", wheel.getTime());
		wheel.initDateTimePicker(2023, 2, 31);
		assertEquals("2023-03-31", wheel.getTime());
		// The month wheel itself holds the 1-based month. Going from 3 to 4 means March to April,
		// and the 31st is clamped to April's 30.
		month.setValue(4);
		shadowOf(month).getOnValueChangeListener().onValueChange(month, 3, 4);
		assertEquals("2023-04-30", wheel.getTime());
	}
}
