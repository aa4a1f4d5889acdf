// Stand-in for Baidu Mobile Statistics' StatService: keeps the pages and events it is told of.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {
	public static final List<String> pages = new ArrayList<String>();
	public static final List<String> events = new ArrayList<String>();

	public static void onPageStart(Context context, String name) {
		pages.add("start:" + name);
	}

	public static void onPageEnd(Context context, String name) {
		pages.add("end:" + name);
	}

	public static void onEvent(Context context, String eventId, String label) {
		events.add(eventId);
	}
}
