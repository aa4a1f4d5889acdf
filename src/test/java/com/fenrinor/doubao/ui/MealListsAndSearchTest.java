/*
 * Covers the meal list, daily plan, search key and search result screens against server data. Rows
 * are compared by the ordered titles that each adapter row shows. Row taps return the intent they
 * started, so the recipe id or search key passed on can be checked. The paging buttons, the
 * load-more footer, blank search input and empty results are covered. One test rebinds recycled
 * rows of three adapters to check that a stale picture is cleared.
 */
package com.fenrinor.doubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.adapter.HelpAdapter;
import com.fenrinor.doubao.adapter.MainAdapter;
import com.fenrinor.doubao.adapter.SanCanAdapter;
import com.fenrinor.doubao.listview.PullToRefreshListView;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.model.HelpItemModel;
import com.fenrinor.doubao.modify.Core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Meal lists, daily plans, search. */
@RunWith(RobolectricTestRunner.class)
public class MealListsAndSearchTest {

	@Before
	public void setUp() {
		Host.reset();
		Host.newUser();
	}

	/**
	 * Builds every adapter row and keeps the name text of rows that have the name view, so other
	 * rows such as a footer are skipped. A missing adapter gives an empty list.
	 */
	private static List<String> titles(ListView list, int nameId) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(nameId) != null) {
				titles.add(((TextView) row.findViewById(nameId)).getText().toString());
			}
		}
		return titles;
	}

	private static void waitForRows(ListView list, int nameId, String... expected) {
		// Waits until the titles match the expected ones exactly and in order.
		Host.waitFor(() -> titles(list, nameId).equals(Arrays.asList(expected)));
	}

	private static Intent tapRow(Activity activity, ListView list, int position) {
		// Passes the position as the row id as well, then returns the intent the click started.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return Host.nextStarted(activity);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mealListPagesFiveRecipesAtATime() {
		// Type 2 opens a lunch list of 5 recipes with two sets. The previous button on the first
		// set and the next button on the last set only toast.
		SanCanActivity lunch = Host.start(SanCanActivity.class, new Intent().putExtra("type", 2));
		assertEquals("午餐", text(lunch, R.id.title_tv));
		ListView list = (ListView) lunch.findViewById(R.id.listview);
		String[] first = { "番茄牛肉烩饭", "虾仁豆腐羹", "鸡肉蔬菜软饭", "三文鱼土豆泥", "肉末蒸蛋" };
		waitForRows(list, R.id.main_item_name_tv, first);
		click(lunch, R.id.main_pre_btn);
		Host.waitForToast("当前已经是第一套配餐！");
		click(lunch, R.id.main_next_btn);
		waitForRows(list, R.id.main_item_name_tv, "南瓜牛肉小馄饨", "西兰花鸡肉丸", "猪肝青菜面", "彩蔬鸡蛋炒饭", "冬瓜排骨汤饭");
		click(lunch, R.id.main_next_btn);
		Host.waitForToast("当前已经是最后一套配餐！");
		click(lunch, R.id.main_pre_btn);
		waitForRows(list, R.id.main_item_name_tv, first);
		// Row 4 of the first set opens recipe 15.
		Intent next = tapRow(lunch, list, 4);
		assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(15, next.getIntExtra("cookbook_id", 0));

		SanCanActivity snack = Host.start(SanCanActivity.class, new Intent().putExtra("type", 5));
		assertEquals("午点", text(snack, R.id.title_tv));
		ListView snacks = (ListView) snack.findViewById(R.id.listview);
		waitForRows(snacks, R.id.main_item_name_tv, "南瓜小饼", "芒果西米露", "奶香馒头", "胡萝卜米饼", "水果溶豆");
	}

	@Test
	public void dailyPlansPageThroughEveryPlan() {
		RiPeiCanActivity plans = Host.start(RiPeiCanActivity.class, new Intent());
		assertEquals("日配餐", text(plans, R.id.title_tv));
		ListView list = (ListView) plans.findViewById(R.id.listview);
		waitForRows(list, R.id.main_item_name_tv, "小米南瓜粥", "苹果泥", "番茄牛肉烩饭", "南瓜小饼", "小白菜肉末粥");
		// After the first plan come three more, each recognised by its first recipe. Next on the
		// last plan only toasts, and that plan's row 3 opens recipe 44.
		click(plans, R.id.main_pre_btn);
		Host.waitForToast("当前已经是第一套配餐！");
		String[] firstOfPage = { "鸡蛋黄米糊", "山药红枣粥", "燕麦牛奶粥" };
		for (String title : firstOfPage) {
			click(plans, R.id.main_next_btn);
			Host.waitFor(() -> !titles(list, R.id.main_item_name_tv).isEmpty()
					&& titles(list, R.id.main_item_name_tv).get(0).equals(title));
		}
		waitForRows(list, R.id.main_item_name_tv, "燕麦牛奶粥", "红薯小球", "三文鱼土豆泥", "胡萝卜米饼", "鱼肉豆腐粥");
		click(plans, R.id.main_next_btn);
		Host.waitForToast("当前已经是最后一套配餐！");
		Intent next = tapRow(plans, list, 3);
		assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(44, next.getIntExtra("cookbook_id", 0));
	}

	@Test
	public void aRecycledRowWithoutAPictureDropsTheOldOne() {
		Activity activity = Host.start(SearchKeyActivity.class, new Intent());
		Cookbook cookbook = new Cookbook();
		HelpItemModel help = new HelpItemModel();
		BaseAdapter[] adapters = { new MainAdapter(activity, Arrays.asList(cookbook)),
				new SanCanAdapter(activity, Arrays.asList(cookbook), 1), new HelpAdapter(activity, Arrays.asList(help), 300) };
		int[] pictures = { R.id.main_item_img, R.id.main_item_img, R.id.function_one_img };
		for (int i = 0; i < adapters.length; i++) {
			View row = adapters[i].getView(0, null, null);
			ImageView picture = (ImageView) row.findViewById(pictures[i]);
			picture.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
			adapters[i].getView(0, row, null);
			assertNull("adapter " + i, picture.getDrawable());
		}
	}

	@Test
	public void searchKeysOpenResultsForHotAndTypedWords() {
		SearchKeyActivity keys = Host.start(SearchKeyActivity.class, new Intent());
		ListView hot = (ListView) keys.findViewById(R.id.search_key_listview);
		// The hot words come from the server and must include these eight. The list must show
		// every hot word in server order.
		List<String> words = new ArrayList<String>(Core.getInstance().getSearchHotKey().hotList);
		assertTrue(words.containsAll(Arrays.asList("南瓜", "鸡蛋", "山药", "牛肉", "粥", "香蕉", "豆腐", "馄饨")));
		waitForRows(hot, R.id.search_item_content, words.toArray(new String[0]));
		EditText box = (EditText) keys.findViewById(R.id.main_search_ed);
		// Typed text is ignored when a hot word is tapped: the key passed on is the third hot
		// word, and the box is emptied.
		box.setText("牛");
		Intent next = tapRow(keys, hot, 2);
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(words.get(2), next.getStringExtra("key"));
		assertEquals("", box.getText().toString());

		// Blank input toasts and starts nothing. Otherwise the key is trimmed, so " 蛋 " searches
		// for "蛋".
		box.setText("   ");
		click(keys, R.id.main_search_tv);
		Host.waitForToast("搜索内容不能为空");
		assertNull(Host.nextStarted(keys));
		box.setText(" 蛋 ");
		click(keys, R.id.main_search_tv);
		next = Host.nextStarted(keys);
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("蛋", next.getStringExtra("key"));
	}

	@Test
	public void searchResultsLoadMoreUntilTheLastAndShowNoneForNoHits() {
		SearchActivity search = Host.start(SearchActivity.class, new Intent().putExtra("key", "蛋"));
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.collect_listview)).getRefreshableView();
		TextView more = (TextView) search.findViewById(R.id.load_more);
		// Ten results make the first page, and loading more adds the last three. After that the
		// footer reports no more, and further taps leave it unchanged.
		String[] page = { "鸡蛋黄米糊", "胡萝卜鸡蛋饼", "番茄鸡蛋面", "鳕鱼蔬菜粥", "肉末蒸蛋", "西兰花鸡肉丸", "彩蔬鸡蛋炒饭",
				"丝瓜鸡蛋面片", "鱼肉豆腐粥", "菠菜鸡蛋小馄饨" };
		waitForRows(list, R.id.collect_item_name_tv, page);
		Host.waitFor(() -> "点击加载更多".equals(more.getText().toString()));
		more.performClick();
		assertEquals("加载中...", more.getText().toString());
		List<String> all = new ArrayList<String>(Arrays.asList(page));
		all.addAll(Arrays.asList("香蕉蛋饼", "蒸蛋糕", "玉米鸡蛋羹"));
		waitForRows(list, R.id.collect_item_name_tv, all.toArray(new String[0]));
		assertEquals("没有更多了哦", more.getText().toString());
		more.performClick();
		assertEquals("没有更多了哦", more.getText().toString());
		// Row 11, the second of the added results, opens recipe 38.
		Intent next = tapRow(search, list, 11);
		assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(38, next.getIntExtra("cookbook_id", 0));

		// With the list at the top, a pull-down while the backend is off fails with the network
		// toast and leaves no results.
		list.setSelection(0);
		Host.waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() == 0);
		Host.setBackendDown(true);
		try {
			Host.pullDown(search.findViewById(R.id.collect_listview));
			Host.waitForToast("网络错误");
		} finally {
			Host.setBackendDown(false);
		}
		assertEquals(0, list.getCount() - list.getFooterViewsCount());

		// A key with no matches shows the no-results message and hides the list.
		SearchActivity none = Host.start(SearchActivity.class, new Intent().putExtra("key", "榴莲"));
		Host.waitFor(() -> none.findViewById(R.id.collect_nocollectmsg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.collect_listview).getVisibility());
	}
}
