/*
 * Robolectric tests that drive MainActivity against the test backend through Host. setUp restarts
 * the backend and clears shared login state. It then waits until the picture executor drains,
 * drops the ImageCache singleton and empties the cache directory, so no test inherits another
 * test's pictures. The helpers find the header row, wait on the main looper for backend data, take
 * the started intents one at a time, and compare the bitmaps shown by ImageViews.
 */
package com.fenrinor.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinor.doubao.listview.PullToRefreshListView;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.modify.DownloadPicAsyncTask;
import com.fenrinor.doubao.ui.BaoBaoActivity;
import com.fenrinor.doubao.ui.CourseDetailsActivity;
import com.fenrinor.doubao.ui.GrowthRecordActivity;
import com.fenrinor.doubao.ui.LoginActivity;
import com.fenrinor.doubao.ui.RiPeiCanActivity;
import com.fenrinor.doubao.ui.SanCanActivity;
import com.fenrinor.doubao.ui.WebViewActivity;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.ImageCache;
import com.fenrinor.doubao.util.Utils;
import com.fenrinor.doubao.views.PicViewPager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The home screen (banners, meals, tiles, pictures, pull to refresh, prompt, exit). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
	/**
	 * The DownloadPicAsyncTask executor, cast so its queue and task count can be read. Picture
	 * downloads are measured as differences in getTaskCount.
	 */
	private static final ThreadPoolExecutor PICTURES = (ThreadPoolExecutor) DownloadPicAsyncTask.LIMITED_TASK_EXECUTOR;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// Waits for downloads left from an earlier test to finish before the cache is reset.
		Host.waitFor(HomeTest::picturesIdle);
		// Sets the private static sInstance to null through reflection, so no cache instance from
		// an earlier test stays referenced there.
		Field cache = ImageCache.class.getDeclaredField("sInstance");
		cache.setAccessible(true);
		cache.set(null, null);
		deleteUnder(RuntimeEnvironment.getApplication().getCacheDir());
	}

	/**
	 * Deletes depth first, children before their folder, but keeps dir itself. listFiles gives
	 * null for a plain file or an unreadable directory, which ends the recursion.
	 */
	private static void deleteUnder(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteUnder(files[i]);
			files[i].delete();
		}
	}

	private static ListView list(MainActivity home) {
		// Position 0 of this list's adapter is the header with banners and tiles; the meal rows
		// follow it.
		return ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
	}

	private static View header(MainActivity home) {
		// Builds the header from the adapter instead of searching the list's children, so it works
		// before layout. Repeated calls may return different views.
		return list(home).getAdapter().getView(0, null, list(home));
	}

	private static MainActivity loadedHome() {
		return loaded(Host.start(MainActivity.class, new Intent()));
	}

	private static MainActivity loaded(MainActivity home) {
		// Counts as loaded once the adapter is set, the banner model has arrived and at least one
		// dot exists; all three come from backend replies.
		Host.waitFor(() -> list(home).getAdapter() != null && home.recommendModel != null
				&& ((LinearLayout) home.findViewById(R.id.information_select_dot)).getChildCount() > 0);
		return home;
	}

	/** Live threads running the banner carousel's auto-advance loop, of any home screen. */
	private static long carousels() {
		// Counts live threads whose stack is inside a run method of a class named MainActivity$….
		// Threads from other screens may still be alive, so the tests compare counts rather than
		// expecting zero.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith(MainActivity.class.getName() + "$") && f.getMethodName().equals("run")))
				.count();
	}

	private static void back(MainActivity home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static Intent started(MainActivity home) {
		Intent[] next = new Intent[1];
		// Polls, because starts may happen in reply handlers. nextStarted removes the intent it
		// returns, so the array keeps the one found for the caller.
		Host.waitFor(() -> (next[0] = Host.nextStarted(home)) != null);
		return next[0];
	}

	private static boolean pressed(ImageView dot) {
		// Compares pixels with sameAs against a freshly decoded dot_pressed bitmap, so the
		// decision rests on pixels, not on drawable identity.
		Bitmap pressed = BitmapFactory.decodeResource(dot.getResources(), R.drawable.dot_pressed);
		return ((BitmapDrawable) dot.getDrawable()).getBitmap().sameAs(pressed);
	}

	private static Bitmap shown(View view) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point stay inside the touch slop, so PicViewPager reports a
		// single tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 40, 0));
	}

	@Test
	@Config(qualifiers = "w360dp-h960dp")
	public void homeShowsBannersMealsAndTilesThatOpenTheirScreens() throws Exception {
		Host.newUser();
		MainActivity home = loadedHome();
		View header = header(home);
		PicViewPager pager = (PicViewPager) header.findViewById(R.id.information_viewpager);
		LinearLayout dots = (LinearLayout) header.findViewById(R.id.information_select_dot);
		assertEquals(3, dots.getChildCount());
		assertEquals(3, pager.getAdapter().getCount());
		// Jumping to page 2 without animation must mark only dot 2 as pressed.
		pager.setCurrentItem(2, false);
		for (int i = 0; i < 3; i++) {
			assertEquals(i == 2, pressed((ImageView) dots.getChildAt(i)));
		}
		tap(pager);
		// A tap on page 2 must open WebViewActivity with that page's url; page 1 opens
		// CourseDetailsActivity with cookbook_id 14.
		Intent web = started(home);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://server.example/index.php/Api/Web/tiaokuan.html", web.getStringExtra("url"));
		pager.setCurrentItem(1, false);
		assertTrue(pressed((ImageView) dots.getChildAt(1)) && !pressed((ImageView) dots.getChildAt(2)));
		tap(pager);
		Intent details = started(home);
		assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(14, details.getIntExtra("cookbook_id", 0));

		ListView list = list(home);
		assertEquals(4, list.getAdapter().getCount());
		// Clicking the header row starts nothing; only meal rows open a course.
		list.performItemClick(header, 0, 0);
		assertNull(Host.nextStarted(home));
		for (int meal = 1; meal <= 3; meal++) {
			View row = list.getAdapter().getView(meal, null, list);
			list.performItemClick(row, meal, meal);
			int id = started(home).getIntExtra("cookbook_id", 0);
			// Meal row n must carry an id in (10(n-1), 10n], so row 2 gives 11 to 20, and its
			// title must equal the backend's details title for that id.
			assertTrue(id > (meal - 1) * 10 && id <= meal * 10);
			assertEquals(Core.getInstance().getCookBookDetails(100, 100, id, 0).title,
					((TextView) row.findViewById(R.id.main_item_name_tv)).getText().toString());
		}

		int[] tiles = { R.id.main_ong_img, R.id.main_two_img, R.id.main_three_img };
		int[] tileIds = new int[3];
		for (int i = 0; i < 3; i++) {
			header.findViewById(tiles[i]).performClick();
			Intent next = started(home);
			assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
			tileIds[i] = next.getIntExtra("cookbook_id", 0);
			// The first tile's id must be in 31 to 40 and the other two in 41 to 50, and those two
			// must differ.
			assertTrue(tileIds[i] > (i == 0 ? 30 : 40) && tileIds[i] <= (i == 0 ? 40 : 50));
		}
		assertTrue(tileIds[1] != tileIds[2]);
		int[] meals = { R.id.main_zaocan_img, R.id.main_wucan_img, R.id.img_wancan_img, R.id.main_zaodian_img,
				R.id.main_wudian_img };
		for (int type = 1; type <= 5; type++) {
			header.findViewById(meals[type - 1]).performClick();
			Intent next = started(home);
			assertEquals(SanCanActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(type, next.getIntExtra("type", 0));
		}
		header.findViewById(R.id.main_rpc_img).performClick();
		assertEquals(RiPeiCanActivity.class.getName(), started(home).getComponent().getClassName());

		// Waits for the third tile's picture so the screenshot shows it.
		Host.waitFor(() -> shown(header.findViewById(R.id.main_three_img)) != null);
		Host.screenshot(home, "home");
	}

	@Test
	public void servedPicturesShowAndComeFromTheCacheTheSecondTime() {
		Host.newUser();
		// The count is taken before loading, so only this screen's tasks are counted.
		long before = PICTURES.getTaskCount();
		MainActivity first = loadedHome();
		View tile = header(first).findViewById(R.id.main_ong_img);
		PicViewPager pager = (PicViewPager) header(first).findViewById(R.id.information_viewpager);
		Host.waitFor(() -> picturesIdle() && shown(tile) != null && shown(header(first).findViewById(R.id.main_three_img)) != null
				&& pager.getChildCount() > 0 && shown(pager.getChildAt(0).findViewById(R.id.health_head_item_img)) != null);
		assertTrue(PICTURES.getTaskCount() - before >= 6);
		assertEquals(64, shown(tile).getWidth());
		assertEquals(128, shown(pager.getChildAt(0).findViewById(R.id.health_head_item_img)).getWidth());
		String path = first.sanCanModel.zaodianModel.img_path;
		// The picture path is built from the cookbook id, and the cache returns the bitmap under
		// that same path at tile size.
		assertEquals("/Uploads/CookBook/" + first.sanCanModel.zaodianModel.cookbook_id + ".png", path);
		assertEquals(64, ImageCache.getInstance(first).getBitmapFromCache(path, Utils.ImageType.ImagePortrait, false).getWidth());

		// The second screen must show every tile at once, and after the executor drains the task
		// count must be unchanged, proving nothing was downloaded again.
		long loaded = PICTURES.getTaskCount();
		MainActivity second = loadedHome();
		for (int id : new int[] { R.id.main_ong_img, R.id.main_two_img, R.id.main_three_img }) {
			assertEquals(64, shown(header(second).findViewById(id)).getWidth());
		}
		Host.waitFor(HomeTest::picturesIdle);
		assertEquals(loaded, PICTURES.getTaskCount());
	}

	private static boolean picturesIdle() {
		// Idle means no worker is running a task and the queue is empty.
		return PICTURES.getActiveCount() == 0 && PICTURES.getQueue().isEmpty();
	}

	@Test
	public void pullingTheListDownReloadsTheHomeScreen() {
		Host.newUser();
		// Carousel threads from earlier screens may still run, so exactly one more than this
		// baseline is expected.
		long running = carousels();
		// An own controller instead of Host.start lets the test pause, stop and destroy this
		// screen later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity home = loaded(controller.get());
		Host.waitFor(() -> carousels() == running + 1);
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.listview);
		TextView label = (TextView) pull.findViewById(R.id.pull_to_refresh_text);
		ListAdapter before = list(home).getAdapter();
		Object banners = home.recommendModel;
		long now = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
		// Moves in 60 px steps from y 40 to 580, far enough that the label must change to 松开刷新.
		for (int y = 40; y <= 620; y += 60) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		assertEquals("松开刷新", label.getText().toString());
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 100, 620, 0));
		assertEquals("正在刷新…", label.getText().toString());
		// The reload is done when the adapter and banner model are new objects and both loading
		// dialogs are closed.
		Host.waitFor(() -> list(home).getAdapter() != before && home.recommendModel != banners
				&& !home.mRecommendDialog.isShowing() && !home.sancanDialog.isShowing());
		assertEquals("下拉刷新", label.getText().toString());
		assertEquals(0, pull.getScrollY());
		assertEquals(4, list(home).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) header(home).findViewById(R.id.information_select_dot)).getChildCount());
		// Reloading must not add a second carousel thread, and destroying the screen must end the
		// one left.
		Host.waitFor(() -> carousels() == running + 1);
		controller.pause().stop().destroy();
		Host.waitFor(() -> carousels() == running);
	}

	@Test
	public void withoutLoginOrMealsTilesStayAndTheBabyIconAsksToLogIn() {
		MainActivity home;
		// With every request answered 503, no banners or meals load. The finally block restores
		// the backend even if the wait times out.
		Host.setBackendDown(true);
		try {
			home = Host.start(MainActivity.class, new Intent());
			Host.waitFor(() -> !home.mRecommendDialog.isShowing() && !home.sancanDialog.isShowing());
		} finally {
			Host.setBackendDown(false);
		}
		for (int id : new int[] { R.id.main_ong_img, R.id.main_two_img, R.id.main_three_img }) {
			// Tiles without data must start nothing when clicked.
			home.findViewById(id).performClick();
		}
		assertNull(Host.nextStarted(home));
		// setUp leaves nobody logged in, so the baby icon must lead to LoginActivity.
		home.findViewById(R.id.main_title_baobao_img).performClick();
		assertEquals(LoginActivity.class.getName(), Host.nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void promptBannerFollowsBirthdayAndGrowthRecords() {
		Host.newUser();
		MainActivity noBirthday = Host.start(MainActivity.class, new Intent());
		View prompt = noBirthday.findViewById(R.id.man_top_layout);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		prompt.performClick();
		assertEquals(BaoBaoActivity.class.getName(), Host.nextStarted(noBirthday).getComponent().getClassName());

		// With a 7-day-old record the prompt opens GrowthRecordActivity; at 6 days it is hidden,
		// so the boundary lies between them.
		MainActivity stale = homeAfterRecordDaysAgo(7);
		prompt = stale.findViewById(R.id.man_top_layout);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		prompt.performClick();
		assertEquals(GrowthRecordActivity.class.getName(), Host.nextStarted(stale).getComponent().getClassName());
		assertEquals(View.GONE, homeAfterRecordDaysAgo(6).findViewById(R.id.man_top_layout).getVisibility());
	}

	private static MainActivity homeAfterRecordDaysAgo(int days) {
		// Registers a fresh phone, sets a birthday one year back, saves one growth record dated
		// the given number of days ago, then logs in again after these updates.
		String phone = Host.newPhone();
		Core core = Core.getInstance();
		core.register(phone, "123456", "123456", 0);
		LoginModel model = core.login(phone, "123456");
		core.updateBabyinfo(model.uid, LocalDate.now().minusYears(1).toString(), 0);
		core.savebabyinfo(model.uid, LocalDate.now().minusDays(days).toString(), "9.5", "75.0", 0);
		Constant.loginModel = core.login(phone, "123456");
		return Host.start(MainActivity.class, new Intent());
	}

	@Test
	public void backAsksBeforeLeaving() {
		Host.newUser();
		MainActivity home = Host.start(MainActivity.class, new Intent());
		back(home);
		// The first back press asks for confirmation; its negative button closes the dialog and
		// the screen stays.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出程序吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> !dialog.isShowing());
		assertTrue(!home.isFinishing());
		back(home);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A second back press builds a new dialog; its positive button finishes the screen and
		// kills the process.
		assertNotSame(dialog, again);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(home::isFinishing);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
