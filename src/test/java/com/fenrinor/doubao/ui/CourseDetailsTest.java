/*
 * Drives the recipe details screen under Robolectric. Each test opens the screen with a
 * cookbook_id extra and polls with Host.waitFor until asynchronous loads reach the views. Server
 * state is read back through Core, so praise, favourites and comments are checked on the server as
 * well as on screen. The backend is switched off for the failure case, and the video player is
 * driven through Robolectric's video shadow. Helpers read text and count adapter rows without
 * counting footers.
 */
package com.fenrinor.doubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.CommentAckModel;
import com.fenrinor.doubao.model.CookBookDetailsModel;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Utils;
import com.fenrinor.doubao.views.MyVideoView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Recipe details, steps, cover, video controls, praise, favourite and comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseDetailsTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	/**
	 * Builds the launch intent whose only extra is the recipe id under cookbook_id, and returns
	 * the running activity from Host.start.
	 */
	private static CourseDetailsActivity open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class);
		return Host.start(CourseDetailsActivity.class, intent.putExtra("cookbook_id", id));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the window's decor view, so an id anywhere in the window is found.
	 */
	private static String text(CourseDetailsActivity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static ListView list(CourseDetailsActivity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/**
	 * Counts data rows only, because the adapter count includes footer views such as the load-more
	 * footer. For example, 10 comments plus one footer give a count of 11 and 10 rows. With no
	 * adapter yet the count is 0, so waitFor can poll before the first load.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Builds a fresh row from the adapter with no recycled view, so rows outside the visible area
	 * can be read without scrolling.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void showsDetailsStepsAndCoverFromTheServer() throws Exception {
		Host.newUser();
		CourseDetailsActivity details = open(1);
		ListView steps = list(details, R.id.coursedetails_listview);
		// Waiting for exactly 3 step rows makes sure the details request has finished before any
		// text is read.
		Host.waitFor(() -> rows(steps) == 3);
		assertEquals("小米南瓜粥", text(details, R.id.title_tv));
		assertEquals("小米南瓜粥", text(details, R.id.coursedetails_name_tv));
		assertEquals("南瓜香甜，小米养胃，适合作为宝宝的第一口早餐。", text(details, R.id.coursedetails_content_tv));
		assertEquals("小米30克，南瓜50克", text(details, R.id.coursedetails_zhuliao_tv));
		assertEquals("清水适量", text(details, R.id.coursedetails_peiliao_tv));
		assertEquals("南瓜要蒸透再压泥", text(details, R.id.coursedetails_tips_tv));
		assertEquals("小米易消化，脾胃弱的宝宝也适合", text(details, R.id.coursedetails_care_tv));
		// Position 1 is the second step and its label is expected as 2, so labels are the position
		// plus one.
		View second = row(steps, 1);
		assertEquals("2", text(second, R.id.step_item_tv));
		assertEquals("南瓜切块放入同煮", text(second, R.id.step_item_content));
		assertEquals(View.VISIBLE, second.findViewById(R.id.step_item_img).getVisibility());

		// The expected cover is decoded from the file the server serves, and sameAs compares
		// pixels. The wait therefore ends only when that image is shown, not just any bitmap.
		byte[] file = Files.readAllBytes(Paths.get("stubs/server/files/Uploads/CookBook/1.png"));
		Bitmap served = BitmapFactory.decodeByteArray(file, 0, file.length);
		ImageView cover = (ImageView) details.findViewById(R.id.img_details_top_img);
		Host.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().sameAs(served));
		Host.screenshot(details, "course-details");

		// An id the server does not know yields the toast for error code 9, and the title keeps
		// its default text.
		CourseDetailsActivity unknown = open(9999);
		Host.waitForToast(Utils.getErrorMessage(9));
		assertEquals("菜品详情", text(unknown, R.id.title_tv));
	}

	@Test
	public void videoPlaysPausesGoesFullScreenAndBack() {
		Host.newUser();
		CourseDetailsActivity details = open(2);
		View play = details.findViewById(R.id.img_details_play_img);
		// Waiting for the play button lets recipe 2's details load first. The video view stays
		// gone until play is tapped.
		Host.waitFor(() -> play.getVisibility() == View.VISIBLE);
		MyVideoView video = (MyVideoView) details.findViewById(R.id.vv);
		View tools = details.findViewById(R.id.video_tools_layout);
		assertEquals(View.GONE, video.getVisibility());

		play.performClick();
		ShadowVideoView player = shadowOf(video);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(View.GONE, play.getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.img_details_top_img).getVisibility());
		// The video source must equal the video_path the server returns for recipe 2, which is
		// read directly through Core.
		assertEquals(Core.getInstance().getCookBookDetails(1, 1, 2, 0).video_path, player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// The prepared callback is fired by hand, and the tool bar must show after it.
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(View.VISIBLE, tools.getVisibility());

		// While paused, the tools stay visible through 11 seconds of clock time. After resuming,
		// the same 11 seconds hide them, so auto-hide applies only while playing.
		details.findViewById(R.id.video_play_img).performClick();
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		Host.pass(Duration.ofSeconds(11));
		assertEquals(View.VISIBLE, tools.getVisibility());
		details.findViewById(R.id.video_play_img).performClick();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		Host.pass(Duration.ofSeconds(11));
		assertEquals(View.GONE, tools.getVisibility());

		// Full screen swaps the axes: the video becomes as wide as the display is high, and as
		// high as the display is wide minus the status bar. The screen also requests landscape and
		// hides the text, title and bottom bars. Returning restores full width and a quarter of
		// the display height in portrait, e.g. 200 pixels on an 800-pixel display.
		int width = details.getWindowManager().getDefaultDisplay().getWidth();
		int height = details.getWindowManager().getDefaultDisplay().getHeight();
		View full = details.findViewById(R.id.video_full_img);
		full.performClick();
		assertEquals(height, video.getLayoutParams().width);
		assertEquals(width - details.getStatusBarHeight(), video.getLayoutParams().height);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, details.getRequestedOrientation());
		for (int id : new int[] { R.id.coursedetails_text_layout, R.id.coursedetails_title_layout, R.id.coursedetails_bottom_layout }) {
			assertEquals(View.GONE, details.findViewById(id).getVisibility());
		}
		full.performClick();
		assertEquals(width, video.getLayoutParams().width);
		assertEquals(height / 4, video.getLayoutParams().height);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, details.getRequestedOrientation());
		for (int id : new int[] { R.id.coursedetails_text_layout, R.id.coursedetails_title_layout, R.id.coursedetails_bottom_layout }) {
			assertEquals(View.VISIBLE, details.findViewById(id).getVisibility());
		}

		// On completion the size stays at the portrait value. The time label is set to a marker
		// before 3 seconds pass, so an unchanged marker shows progress updates have stopped. The
		// cover and play button then return.
		player.getOnCompletionListener().onCompletion(null);
		assertEquals(height / 4, video.getLayoutParams().height);
		TextView played = (TextView) details.findViewById(R.id.video_current_time_tv);
		played.setText("-");
		Host.pass(Duration.ofSeconds(3));
		assertEquals("-", played.getText().toString());
		assertEquals(View.GONE, video.getVisibility());
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.img_details_top_img).getVisibility());
	}

	@Test
	public void afterFailedLoadsShareAndLoadMoreDoNothing() {
		Host.newUser();
		CourseDetailsActivity details;
		// The backend is switched off inside try/finally, so it is back on for the later taps even
		// if a wait fails.
		Host.setBackendDown(true);
		try {
			details = open(3);
			Host.waitForToast("网络错误");
			// Waits for the loading dialog of the failed request to close, so the later check that
			// taps open no dialog is meaningful.
			Host.waitFor(Host::noDialogShowing);
		} finally {
			Host.setBackendDown(false);
		}
		// With no details loaded, load more, share and the title menu must open no dialog and must
		// not finish the screen.
		details.findViewById(R.id.load_more).performClick();
		details.findViewById(R.id.course_share_tv).performClick();
		details.findViewById(R.id.title_more_img).performClick();
		assertTrue(Host.noDialogShowing());
		assertFalse(details.isFinishing());
	}

	@Test
	public void praiseAndFavouriteToggleOnTheServer() {
		LoginModel me = Host.newUser();
		CourseDetailsActivity details = open(8);
		TextView praise = (TextView) details.findViewById(R.id.course_praise_tv);
		TextView collect = (TextView) details.findViewById(R.id.course_collect_tv);
		// The title leaves its default text once recipe 8 has loaded, so the praise count read
		// next is the server's value.
		Host.waitFor(() -> !"菜品详情".equals(text(details, R.id.title_tv)));
		int before = Integer.parseInt(praise.getText().toString());
		assertEquals("收藏", collect.getText().toString());

		praise.performClick();
		Host.waitFor(() -> praise.getText().toString().equals(String.valueOf(before + 1)));
		// Core is asked for the recipe as this user sees it, to confirm the praise reached the
		// server and not just the label.
		assertEquals(1, Core.getInstance().getCookBookDetails(1, 1, 8, me.uid).is_support);
		collect.performClick();
		Host.waitFor(() -> "已收藏".equals(collect.getText().toString()));
		assertEquals("请到'个人中心'->'我的收藏'中查看！", ShadowToast.getTextOfLatestToast());
		assertEquals(8, Core.getInstance().getCollectList(me.uid, 1).list.get(0).cookbook_id);

		// A second screen on the same recipe must read the favourite and praise states back from
		// the server. It shows them as the favourited label and the asserted praise text colour.
		CourseDetailsActivity again = open(8);
		TextView collected = (TextView) again.findViewById(R.id.course_collect_tv);
		Host.waitFor(() -> "已收藏".equals(collected.getText().toString()));
		assertEquals(0xFFFF6191, ((TextView) again.findViewById(R.id.course_praise_tv)).getCurrentTextColor());

		// Tapping praise again on the first screen withdraws it. The label and the server's
		// support_count return to the earlier count, and is_support goes back to 0.
		praise.performClick();
		Host.waitFor(() -> praise.getText().toString().equals(String.valueOf(before)));
		CookBookDetailsModel server = Core.getInstance().getCookBookDetails(1, 1, 8, me.uid);
		assertEquals(0, server.is_support);
		assertEquals(before, server.support_count);
		collect.performClick();
		Host.waitFor(() -> "收藏".equals(collect.getText().toString()));
		// With the favourite removed, the favourites query returns error code 2001.
		assertEquals(2001, Core.getInstance().getCollectList(me.uid, 1).mError);
	}

	@Test
	public void commentsArePagedPostedAndPraised() {
		LoginModel other = Host.newUser();
		// Another user posts 11 comments numbered 0 to 10, so the list needs more than one page of
		// 10.
		for (int i = 0; i <= 10; i++) {
			Core.getInstance().comment(other.uid, 45, "评论" + i);
		}
		LoginModel me = Host.newUser();
		// The total is read before the screen opens and includes these comments and any the recipe
		// already had.
		int total = Core.getInstance().getCommentList(1, 45, me.uid).mCount;
		CourseDetailsActivity details = open(45);
		ListView comments = list(details, R.id.comment_listview);
		TextView foot = (TextView) details.findViewById(R.id.load_more);
		Host.waitFor(() -> rows(comments) == 10);
		assertEquals("点击加载更多", foot.getText().toString());
		// Row 0 holds comment 10, the last one posted, so the list is ordered newest first.
		assertEquals("评论10", text(row(comments, 0), R.id.comment_item_item_content));
		// Taps the footer while it offers more. Each tap must show the loading text at once, and
		// each round waits for the row count to grow before tapping again.
		while ("点击加载更多".equals(foot.getText().toString())) {
			int shown = rows(comments);
			foot.performClick();
			assertEquals("加载中...", foot.getText().toString());
			Host.waitFor(() -> rows(comments) > shown);
		}
		assertEquals("没有更多了哦", foot.getText().toString());
		assertEquals(total, rows(comments));
		// The oldest posted comment, number 0, sits at position 10, right after the ten newer
		// ones.
		assertEquals("评论0", text(row(comments, 10), R.id.comment_item_item_content));

		// An empty send only toasts. A real comment takes the list back to a first page of 10 with
		// the new comment on top, clears the box, and resets the footer to offer more.
		details.findViewById(R.id.coursedetails_send_tv).performClick();
		Host.waitForToast("评论内容不能为空哦");
		EditText input = (EditText) details.findViewById(R.id.coursedetails_comment_ed);
		input.setText("宝宝很爱吃");
		details.findViewById(R.id.coursedetails_send_tv).performClick();
		Host.waitFor(() -> rows(comments) == 10 && "宝宝很爱吃".equals(text(row(comments, 0), R.id.comment_item_item_content)));
		assertEquals("", input.getText().toString());
		assertEquals("点击加载更多", foot.getText().toString());
		assertEquals(total + 1, Core.getInstance().getCookBookDetails(1, 1, 45, me.uid).comment_count);

		View mine = row(comments, 0);
		assertEquals("0", text(mine, R.id.comment_item_praise_tv));
		// Praising this user's own comment raises its count from 0 to 1 in the refreshed row. The
		// server then reports the comment as supported with one praise.
		mine.findViewById(R.id.comment_item_praise_tv).performClick();
		Host.waitFor(() -> rows(comments) > 0 && "1".equals(text(row(comments, 0), R.id.comment_item_praise_tv)));
		CommentAckModel server = Core.getInstance().getCommentList(1, 45, me.uid);
		assertEquals(1, server.list.get(0).is_support);
		assertEquals(1, server.list.get(0).mPraise);
	}
}
