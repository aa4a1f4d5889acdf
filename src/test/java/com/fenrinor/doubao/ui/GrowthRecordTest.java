/*
 * Exercises the growth record list and the add-record screen. Records are stored through Core, and
 * the list is read from the ListView inside the pull-to-refresh view. Rows are laid out by hand so
 * they can be tapped, and deletes are confirmed through the latest alert dialog. Tests cover
 * paging with a load-more footer, deleting and refreshing, a failed first load, the title menu's
 * four targets, and saving a new record that appears after the list resumes.
 */
package com.fenrinor.doubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.listview.PullToRefreshListView;
import com.fenrinor.doubao.model.BabyInfoListModel;
import com.fenrinor.doubao.model.BabyInfoModel;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.modify.Core;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Growth records (paged list, load more, refresh, delete, menu) and adding one. */
@RunWith(RobolectricTestRunner.class)
public class GrowthRecordTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	private static ListView list(Activity activity) {
		// The records live in the ListView wrapped by the pull-to-refresh view.
		return ((PullToRefreshListView) activity.findViewById(R.id.record_listview)).getRefreshableView();
	}

	private static int records(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/**
	 * Measures and lays out the list at 1080 by 1920 so its children exist. It then turns the
	 * adapter position into a child index by subtracting the first visible position.
	 */
	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void confirmLatestDialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void tapAndDelete(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
		confirmLatestDialog("确定删除吗？");
	}

	@Test
	public void listPagesLoadsMoreDeletesAndRefreshes() {
		LoginModel user = Host.newUser();
		Core core = Core.getInstance();
		LocalDate birthday = LocalDate.of(2024, 1, 15);
		core.updateBabyinfo(user.uid, birthday.toString(), 0);
		// Twelve monthly records are stored, where month i has weight 4 + 0.5i and height 50 + i.
		// The newest, i = 12, is 2025-01-15 at 10.0 and 62.0, aged 12 months 0 days, and the list
		// shows it first.
		for (int i = 1; i <= 12; i++) {
			core.savebabyinfo(user.uid, birthday.plusMonths(i).toString(), String.valueOf(4 + i * 0.5), String.valueOf(50 + i), 0);
		}
		GrowthRecordActivity growth = Host.start(GrowthRecordActivity.class, new Intent());
		ListView list = list(growth);
		TextView foot = (TextView) growth.findViewById(R.id.load_more);
		Host.waitFor(() -> records(list) == 10);
		assertEquals("点击加载更多", foot.getText().toString());
		assertEquals(View.GONE, growth.findViewById(R.id.growthrecord_tip_tv).getVisibility());
		View first = row(list, 0);
		assertEquals("2025-01-15", text(first, R.id.record_item_time_tv));
		assertEquals("12个月0天", text(first, R.id.record_item_date_tv));
		assertEquals("10.0", text(first, R.id.record_item_weight_tv));
		assertEquals("62.0", text(first, R.id.record_item_height_tv));

		// The second page adds the last 2 records, and the oldest, 2024-02-15, ends at position
		// 11.
		foot.performClick();
		assertEquals("加载中...", foot.getText().toString());
		Host.waitFor(() -> records(list) == 12);
		assertEquals("没有更多了哦", foot.getText().toString());
		assertEquals("2024-02-15", ((BabyInfoModel) list.getItemAtPosition(11)).mTime);

		// Deleting the second record reloads from page 1: 10 rows show and the footer offers more
		// again. Meanwhile the server counts 11 records, with one on page 2.
		int deleted = ((BabyInfoModel) list.getItemAtPosition(1)).id;
		tapAndDelete(list, 1);
		Host.waitFor(() -> records(list) == 10 && ((BabyInfoModel) list.getItemAtPosition(1)).id != deleted);
		assertEquals("点击加载更多", foot.getText().toString());
		BabyInfoListModel server = core.getBabyinfoList(user.uid, 2);
		assertEquals(11, server.mcount);
		assertEquals(1, server.list.size());
		assertTrue(core.getBabyinfoList(user.uid, 1).list.stream().noneMatch(m -> m.id == deleted));

		// Deleting the first record on the server first makes the screen's own delete of it fail
		// with the parameter-error toast.
		core.deletebabyifno(user.uid, ((BabyInfoModel) list.getItemAtPosition(0)).id);
		tapAndDelete(list, 0);
		Host.waitForToast("参数错误");

		// Selects the top row and lays out before the pull, so the gesture starts at the top.
		// After both deletes 10 records remain, so the refresh shows them all, newest now
		// 2024-11-15, and the footer reports no more.
		list.setSelection(0);
		row(list, 0);
		Host.pullDown(growth.findViewById(R.id.record_listview));
		Host.waitFor(() -> list.getItemAtPosition(0) instanceof BabyInfoModel
				&& "2024-11-15".equals(((BabyInfoModel) list.getItemAtPosition(0)).mTime));
		assertEquals(10, records(list));
		assertEquals("没有更多了哦", foot.getText().toString());
	}

	@Test
	public void footerTapsAfterAFailedLoadDoNothing() {
		Host.newUser();
		GrowthRecordActivity growth;
		// The backend is off only inside try/finally, so later taps reach a working server even if
		// the wait fails.
		Host.setBackendDown(true);
		try {
			growth = Host.start(GrowthRecordActivity.class, new Intent());
			Host.waitForToast("网络错误");
		} finally {
			Host.setBackendDown(false);
		}
		// After the failed load, tapping the footer and row 0 opens no dialog and leaves the
		// screen running.
		growth.findViewById(R.id.load_more).performClick();
		ListView list = list(growth);
		list.performItemClick(row(list, 0), 0, 0);
		assertTrue(Host.noDialogShowing());
		assertFalse(growth.isFinishing());
	}

	@Test
	public void emptyTipMenuAndAddingARecord() {
		LoginModel user = Host.newUser();
		// The controller is kept so the screen can be paused and resumed later, which reloads the
		// list.
		ActivityController<GrowthRecordActivity> controller = Robolectric.buildActivity(GrowthRecordActivity.class, new Intent()).setup();
		GrowthRecordActivity growth = controller.get();
		View tip = growth.findViewById(R.id.growthrecord_tip_tv);
		// A new user has no records, so the empty tip shows.
		Host.waitFor(() -> tip.getVisibility() == View.VISIBLE);

		View menu = growth.findViewById(R.id.record_lsit_layout);
		int[] entries = { R.id.record_height_tv, R.id.record_weight_tv, R.id.record_birthday_tv, R.id.record_add_tv };
		Class<?>[] screens = { HeightActivity.class, WeightActivity.class, BaoBaoActivity.class, AddRecordActivity.class };
		Intent next = null;
		// Each entry is reached by opening the title menu, which hides again after the tap. The
		// birthday entry also carries type set to true. The last intent, which opens the
		// add-record screen, is kept for the next step.
		for (int i = 0; i < entries.length; i++) {
			growth.findViewById(R.id.title_more_img).performClick();
			assertEquals(View.VISIBLE, menu.getVisibility());
			growth.findViewById(entries[i]).performClick();
			assertEquals(View.GONE, menu.getVisibility());
			next = Host.nextStarted(growth);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (entries[i] == R.id.record_birthday_tv) {
				assertTrue(next.getBooleanExtra("type", false));
			}
		}

		AddRecordActivity add = Host.start(AddRecordActivity.class, next);
		TextView date = (TextView) add.findViewById(R.id.record_data_tv);
		// The date field starts at today's date in yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), date.getText().toString());
		// Saving checks height before weight, so the first empty save asks for height and the next
		// asks for weight.
		add.findViewById(R.id.title_save_tv).performClick();
		Host.waitForToast("请填写宝宝的身高");
		((EditText) add.findViewById(R.id.record_height_ed)).setText("66.5");
		add.findViewById(R.id.title_save_tv).performClick();
		Host.waitForToast("请填写宝宝的体重");

		// The date wheel's year, month and day pickers produce a zero-padded date: 2024, 3 and 10
		// give 2024-03-10.
		date.performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) wheel.findViewById(R.id.year)).setValue(2024);
		((NumberPicker) wheel.findViewById(R.id.month)).setValue(3);
		((NumberPicker) wheel.findViewById(R.id.day)).setValue(10);
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> !wheel.isShowing());
		assertEquals("2024-03-10", date.getText().toString());
		((EditText) add.findViewById(R.id.record_wight_ed)).setText("7.2");
		// With all fields set, saving finishes the screen, and the server's first page starts with
		// the new record.
		add.findViewById(R.id.title_save_tv).performClick();
		Host.waitFor(add::isFinishing);
		BabyInfoModel saved = Core.getInstance().getBabyinfoList(user.uid, 1).list.get(0);
		assertEquals("2024-03-10", saved.mTime);
		assertEquals(7.2, saved.mWeight, 0);
		assertEquals(66.5, saved.mHeight, 0);

		// Pausing and resuming the list screen reloads it, so the new record shows and the empty
		// tip hides.
		controller.pause().resume();
		ListView list = list(growth);
		Host.waitFor(() -> records(list) == 1);
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals("2024-03-10", text(row(list, 0), R.id.record_item_time_tv));
		assertFalse(growth.isFinishing());
	}
}
