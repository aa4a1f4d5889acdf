/*
 * Checks that one recipe shared from CourseDetailsActivity reaches all five targets: WeChat chat,
 * WeChat timeline, QQ, Qzone and Weibo. setUp clears the static fields where the share, statistics
 * and push classes record their last request, so each check only sees calls made in the current
 * test. share() opens the dialog from a given button, taps one target, checks that the dialog
 * closed and waits for the server's share count to reach the expected value, so every share must
 * add exactly one. The second test starts StartActivity, matches the push key against the manifest
 * meta-data, lets three seconds pass to reach LoginActivity and reads that screen's page-visit
 * records.
 */
package com.fenrinor.doubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.CookBookDetailsModel;
import com.fenrinor.doubao.modify.Core;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a recipe to the five targets; page statistics and push registration. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndStatsTest {
	/**
	 * The recipe id opened in the details screen and queried for its share count.
	 */
	private static final int RECIPE = 37;

	@Before
	public void setUp() {
		Host.reset();
		WXAPIFactory.lastRequest = null;
		QQShare.lastShare = null;
		Tencent.lastShare = null;
		WeiboShareSDK.lastRequest = null;
		StatService.pages.clear();
		StatService.events.clear();
		PushManager.apiKey = null;
	}

	/**
	 * Fetches the recipe from the server on every call. This lets Host.waitFor poll a fresh count
	 * instead of a cached model.
	 */
	private static int shareCount(int uid) {
		CookBookDetailsModel model = Core.getInstance().getCookBookDetails(1030, 542, RECIPE, uid);
		return model.share_count;
	}

	/**
	 * The count argument is the total expected after this share, not an increment.
	 */
	private static void share(CourseDetailsActivity details, int opener, int target, int uid, int count) {
		details.findViewById(opener).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(target).performClick();
		assertFalse(dialog.isShowing());
		Host.waitFor(() -> shareCount(uid) == count);
	}

	@Test
	public void recipeSharesToAllFiveTargetsAndCountsEach() {
		int uid = Host.newUser().uid;
		CookBookDetailsModel recipe = Core.getInstance().getCookBookDetails(1030, 542, RECIPE, uid);
		// The count before any share is the base. Each of the five shares below must raise it by
		// one in turn.
		int before = recipe.share_count;
		CourseDetailsActivity details = Host.start(CourseDetailsActivity.class, new Intent().putExtra("cookbook_id", RECIPE));
		TextView shareTv = (TextView) details.findViewById(R.id.course_share_tv);
		// Waiting for the title ensures the details have loaded before the share count text is
		// read.
		Host.waitFor(() -> recipe.title.equals(((TextView) details.findViewById(R.id.coursedetails_name_tv)).getText().toString()));
		assertEquals(String.valueOf(before), shareTv.getText().toString());

		share(details, R.id.title_more_img, R.id.share_weixin_tv, uid, before + 1);
		SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(recipe.title, chat.message.title);
		assertEquals(recipe.description, chat.message.description);
		// The share text and the title-bar button open the same dialog. The friends target
		// switches the WeChat scene to the timeline.
		share(details, R.id.course_share_tv, R.id.share_weixin_friend_tv, uid, before + 2);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastRequest).scene);

		share(details, R.id.title_more_img, R.id.share_qq_tv, uid, before + 3);
		// "已完成" is the toast shown when QQ reports the share as complete.
		Host.waitForToast("已完成");
		Bundle qq = QQShare.lastShare;
		assertEquals(recipe.title, qq.getString(QQShare.SHARE_TO_QQ_TITLE));
		assertEquals(recipe.description, qq.getString(QQShare.SHARE_TO_QQ_SUMMARY));
		assertNotNull(qq.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));

		share(details, R.id.title_more_img, R.id.share_qq_zone_tv, uid, before + 4);
		Host.waitFor(() -> Tencent.lastShare != null);
		assertEquals(recipe.title, Tencent.lastShare.getString(QzoneShare.SHARE_TO_QQ_TITLE));
		// Qzone gets its image as a list of URLs with exactly one entry.
		assertEquals(1, Tencent.lastShare.getStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL).size());

		share(details, R.id.title_more_img, R.id.share_weibo_tv, uid, before + 5);
		SendMultiMessageToWeiboRequest weibo = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest;
		assertEquals(recipe.title, weibo.multiMessage.textObject.text);
		assertNotNull(weibo.multiMessage.imageObject.bitmap);
		// One statistics event is recorded per share, in the order the shares happened.
		assertEquals(Arrays.asList("WeChatShare", "weChatFriendsShare", "qqshare", "qqzone", "weiboshare"), StatService.events);
	}

	@Test
	public void startRegistersPushAndScreensReportPageVisits() throws Exception {
		StartActivity start = Host.start(StartActivity.class, new Intent());
		String key = RuntimeEnvironment.getApplication().getPackageManager()
				.getApplicationInfo(start.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("api_key");
		assertNotNull(key);
		assertEquals(key, PushManager.apiKey);
		// StartActivity moves on to LoginActivity after a delay that three seconds covers. The
		// started intent is then built into a real LoginActivity.
		Host.pass(Duration.ofSeconds(3));
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, Host.nextStarted(start)).setup();
		// The login screen reports a page start when it resumes and a page end when it pauses,
		// both labelled "登陆".
		assertEquals(Arrays.asList("start:登陆"), StatService.pages);
		login.pause();
		login.resume();
		assertEquals(Arrays.asList("start:登陆", "end:登陆", "start:登陆"),
				StatService.pages);
	}
}
