/*
 * Drives the About screen and the screens it opens inside Robolectric, with Host supplying the
 * backend, the waiting and the started intents. Each click is checked by the intent it starts, and
 * that intent is then launched so the target screen can be inspected. The two update tests run the
 * check first against a backend that is down, then against one offering a newer version, following
 * the offer through download to the install intent.
 */
package com.fenrinor.doubao.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.HelpItemModel;
import com.fenrinor.doubao.modify.UrlHelper;
import com.fenrinor.doubao.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** About (version, rating page, terms, welcome page, function introduction, update). */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view, then takes the next intent started from the activity and asserts its target
	 * class; the intent is returned so the caller can launch it.
	 */
	private static Intent open(Activity from, int id, Class<?> expected) {
		from.findViewById(id).performClick();
		Intent next = Host.nextStarted(from);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String loadedUrl(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/**
	 * ProgressDialog extends AlertDialog and may be the latest dialog while a request runs, so it
	 * is excluded. The wait ends only when a showing dialog has exactly the given message.
	 */
	private static AlertDialog waitForDialog(String message) {
		Host.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing()
					&& message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aboutShowsVersionAndOpensItsPages() {
		AboutActivity about = Host.start(AboutActivity.class, new Intent());
		assertEquals("版本号：1.0.0", text(about, R.id.about_version_tv));

		Intent rating = open(about, R.id.center_pingfen_tv, WebViewActivity.class);
		String url = rating.getStringExtra("url");
		// Only the start of the rating URL is fixed; the web view must then load the extra
		// unchanged.
		assertTrue(url.startsWith("http://zhushou.360.cn/detail/index/soft_id/2993749"));
		assertEquals(url, loadedUrl(Host.start(WebViewActivity.class, rating)));

		Activity terms = Host.start(TIAOKUANActivity.class, open(about, R.id.about_tiaokuan_tv, TIAOKUANActivity.class));
		assertEquals(UrlHelper.mUrl, loadedUrl(terms));
		assertEquals("服务条款", text(terms, R.id.title_tv));

		// The welcome page gets the tag "about", which keeps it from moving on as it does at app
		// start.
		Intent welcome = open(about, R.id.center_huanyinye_tv, StartActivity.class);
		assertEquals("about", welcome.getStringExtra("tag"));

		FunctionActivity function = Host.start(FunctionActivity.class, open(about, R.id.center_gongneng_tv, FunctionActivity.class));
		assertEquals("版本号：1.0.0", text(function, R.id.function_version_tv));
		ListView help = (ListView) function.findViewById(R.id.help_listview);
		Host.waitFor(() -> help.getAdapter() != null);
		assertEquals(3, help.getAdapter().getCount());
		HelpItemModel item = (HelpItemModel) help.getAdapter().getItem(1);
		assertEquals("成长记录", item.title);
		assertEquals("记录宝宝的身高体重，对照标准曲线了解成长情况。", item.context);
		open(function, R.id.about_tiaokuan_tv, TIAOKUANActivity.class);
	}

	@Test
	public void anUpdateCheckWithoutAnswerSaysSoAndClosesItsDialog() {
		AboutActivity about = Host.start(AboutActivity.class, new Intent());
		// The finally block turns the backend back on even if the toast never comes, so the
		// backend is up again afterwards.
		Host.setBackendDown(true);
		try {
			about.findViewById(R.id.center_update_tv).performClick();
			Host.waitForToast("网络错误");
		} finally {
			Host.setBackendDown(false);
		}
		// No dialog may be left open after the failure.
		assertTrue(Host.noDialogShowing());
	}

	@Test
	public void updateOffersTheNewerVersionDownloadsAndInstallsIt() throws Exception {
		// The local APK file is first filled with other bytes, so the byte comparison proves the
		// download replaced it.
		File apk = Utils.getLocalApkFile();
		Files.write(apk.toPath(), "old".getBytes());
		AboutActivity about = Host.start(AboutActivity.class, new Intent());
		about.findViewById(R.id.center_update_tv).performClick();
		AlertDialog offer = waitForDialog("版本名称:1.1.0\n版本描述:\n1.新增辅食视频；2.优化成长曲线。");
		assertEquals("发现新版本，是否下载?", String.valueOf(shadowOf(offer).getTitle()));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AlertDialog done = waitForDialog("下载成功，是否安装");
		// The downloaded file must equal the stub server's APK byte for byte, and the screen must
		// still be open.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/Uploads/app/doubao.apk")), Files.readAllBytes(apk.toPath()));
		assertFalse(about.isFinishing());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install intent is looked up only after the dialog has closed.
		Host.waitFor(() -> !done.isShowing());
		Intent install = Host.nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
