/*
 * Exercises the favourites screen against a backend where favourites are added through Core. It
 * covers the paged list, opening an item and delete mode. Rows are reached by laying out the
 * pull-to-refresh list at a fixed size and taking its child views, so clicks go to views the
 * adapter really built. Results are checked both on screen and through getCollectList on the
 * backend.
 */
package com.fenrinor.doubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.listview.PullToRefreshListView;
import com.fenrinor.doubao.model.CollectModel;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.modify.Core;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Favourites (paged list, open, long press -> delete mode, marks, delete, empty view). */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	/**
	 * The list count includes the load-more footer, which is subtracted so only favourite rows
	 * remain.
	 */
	private static int count(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/**
	 * Scrolling to the position and laying out at 1080 by 1920 ensures the row has a child view.
	 * Its index among the children is the position minus the first visible one.
	 */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Calls the long-click listener directly with the laid-out row, as a touch would.
	 */
	private static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
	}

	private static void toggleMark(ListView list, int position) {
		row(list, position).findViewById(R.id.collect_switch_img).performClick();
	}

	private static List<Integer> serverCookbooks(int uid) {
		CollectModel model = Core.getInstance().getCollectList(uid, 1);
		return model.list.stream().map(c -> c.cookbook_id).collect(Collectors.toList());
	}

	/**
	 * Compares pixels with the decoded drawable resource, which needs the native graphics mode set
	 * on the test that uses it.
	 */
	private static boolean shows(ImageView mark, int drawable) {
		return ((BitmapDrawable) mark.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(mark.getResources(), drawable));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void favouritesPageOpenMarkAndDeleteExactlyTheMarked() {
		LoginModel user = Host.newUser();
		// Favourites 1 to 12 are added. The list shows them newest first, so position 0 is
		// cookbook 12 and position 11 is cookbook 1.
		for (int id = 1; id <= 12; id++) {
			Core.getInstance().cookbookcollect(id, user.uid);
		}
		CollectActivity collect = Host.start(CollectActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) collect.findViewById(R.id.collect_listview)).getRefreshableView();
		TextView foot = (TextView) collect.findViewById(R.id.load_more);
		TextView delete = (TextView) collect.findViewById(R.id.title_save_tv);
		// The first page holds ten rows, and the footer still offers more.
		Host.waitFor(() -> count(list) == 10);
		assertEquals("点击加载更多", foot.getText().toString());
		View first = row(list, 0);
		assertEquals("虾仁豆腐羹", ((TextView) first.findViewById(R.id.collect_item_name_tv)).getText().toString());
		assertEquals("虾仁鲜甜，豆腐滑嫩，补钙佳品。", ((TextView) first.findViewById(R.id.collect_item_content)).getText().toString());
		foot.performClick();
		Host.waitFor(() -> count(list) == 12);
		assertEquals("没有更多了哦", foot.getText().toString());
		assertEquals(1, ((Cookbook) list.getItemAtPosition(11)).cookbook_id);
		assertEquals("小米南瓜粥", ((TextView) row(list, 11).findViewById(R.id.collect_item_name_tv)).getText().toString());

		// Position 2 is cookbook 10, which is passed on as the cookbook_id extra.
		list.performItemClick(row(list, 2), 2, 0);
		Intent details = Host.nextStarted(collect);
		assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(10, details.getIntExtra("cookbook_id", 0));
		// Position 12 is the footer, and clicking it must open nothing.
		list.performItemClick(list.getAdapter().getView(12, null, list), 12, 0);
		assertNull(Host.nextStarted(collect));

		assertEquals(View.GONE, row(list, 0).findViewById(R.id.collect_switch_img).getVisibility());
		longPress(list, 0);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals("删除", delete.getText().toString());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.collect_switch_img).getVisibility());
		delete.performClick();
		Host.waitForToast("请选择要删除的收藏信息");

		// The mark is toggled on a view the adapter built outside the list. Rebinding that view to
		// position 1 shows the normal image, so the mark belongs to the position, not to the
		// recycled view.
		View marked = list.getAdapter().getView(0, null, list);
		ImageView mark = (ImageView) marked.findViewById(R.id.collect_switch_img);
		mark.performClick();
		assertTrue(shows(mark, R.drawable.img_collect_delete_pressed));
		list.getAdapter().getView(1, marked, list);
		assertTrue(shows(mark, R.drawable.img_collect_delete_normal));
		// Position 3 is marked and then unmarked, so only positions 0 and 11, cookbooks 12 and 1,
		// end up marked.
		toggleMark(list, 3);
		toggleMark(list, 11);
		toggleMark(list, 3);
		delete.performClick();
		// After the delete, delete mode ends and the list reloads with the ten that remain, which
		// fit on one page.
		Host.waitFor(() -> delete.getVisibility() == View.GONE && count(list) == 10);
		List<Integer> left = serverCookbooks(user.uid);
		assertEquals(List.of(11, 10, 9, 8, 7, 6, 5, 4, 3, 2), left);
		assertEquals(10, Core.getInstance().getCollectList(user.uid, 1).mcount);
		assertEquals(11, ((Cookbook) list.getItemAtPosition(0)).cookbook_id);
		assertEquals("没有更多了哦", foot.getText().toString());
	}

	@Test
	public void noFavouritesShowsTheMessageAlsoAfterDeletingTheLast() {
		LoginModel user = Host.newUser();
		CollectActivity empty = Host.start(CollectActivity.class, new Intent());
		View message = empty.findViewById(R.id.collect_nocollectmsg);
		Host.waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.collect_listview).getVisibility());

		Core.getInstance().cookbookcollect(5, user.uid);
		CollectActivity collect = Host.start(CollectActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) collect.findViewById(R.id.collect_listview)).getRefreshableView();
		Host.waitFor(() -> count(list) == 1);
		assertEquals(View.GONE, collect.findViewById(R.id.collect_nocollectmsg).getVisibility());
		longPress(list, 0);
		toggleMark(list, 0);
		collect.findViewById(R.id.title_save_tv).performClick();
		Host.waitFor(() -> collect.findViewById(R.id.collect_nocollectmsg).getVisibility() == View.VISIBLE);
		// With no favourites left, the backend answers the list request with error 2001, and the
		// screen shows its message instead.
		assertEquals(2001, Core.getInstance().getCollectList(user.uid, 1).mError);
	}

	@Test
	public void refreshingInDeleteModeLetsALongPressEnterItAgain() {
		LoginModel user = Host.newUser();
		Core.getInstance().cookbookcollect(5, user.uid);
		CollectActivity collect = Host.start(CollectActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) collect.findViewById(R.id.collect_listview)).getRefreshableView();
		View delete = collect.findViewById(R.id.title_save_tv);
		Host.waitFor(() -> count(list) == 1);
		longPress(list, 0);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Pulling down to refresh leaves delete mode at once, and after the reload a long press
		// must enter it again.
		Host.pullDown(collect.findViewById(R.id.collect_listview));
		assertEquals(View.GONE, delete.getVisibility());
		Host.waitFor(() -> count(list) == 1 && Host.noDialogShowing());
		longPress(list, 0);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.collect_switch_img).getVisibility());
	}
}
