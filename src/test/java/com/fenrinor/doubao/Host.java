package com.fenrinor.doubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.util.Constant;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Does the host's part for the tests and the start: the backend, the main looper, screenshots. */
public final class Host {
	private Host() {}

	private static final AtomicInteger sPhone = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

	/**
	 * The backend replacement, loaded once for the JVM: each Robolectric sandbox (one per graphics
	 * mode) has its own class loader, and a copy of the server per sandbox could not bind its ports.
	 */
	private static Object backend(String method, Class<?>[] types, Object... args) {
		try {
			Class<?> server = ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer");
			return server.getMethod(method, types).invoke(null, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void startBackend() {
		backend("start", new Class<?>[0]);
	}

	/** A WeChat account on the sign-in server, and the code the WeChat app would hand back for it. */
	public static String wechatSignIn(String openid, String nickname) {
		return (String) backend("wechatSignIn", new Class<?>[] { String.class, String.class }, openid, nickname);
	}

	/** While down, the backend answers every request with 503. */
	public static void setBackendDown(boolean down) {
		try {
			ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer").getField("sDown").setBoolean(null, down);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clears what the screens share, as a fresh start of the app has it. */
	public static void reset() {
		startBackend();
		Constant.islogin = false;
		Constant.loginModel = null;
		Constant.password = "";
		Constant.code = "";
		Constant.idList.clear();
		Constant.isRefresh = false;
	}

	/** A phone number no test used yet, of a form the app accepts. */
	public static String newPhone() {
		return String.format("138%08d", sPhone.incrementAndGet() % 100000000);
	}

	/** Registers and logs in a new phone user through Core, as LoginActivity leaves the app. */
	public static LoginModel newUser() {
		String phone = newPhone();
		Core.getInstance().register(phone, "123456", "123456", 0);
		LoginModel model = Core.getInstance().login(phone, "123456");
		Constant.islogin = true;
		Constant.loginModel = model;
		return model;
	}

	/** Runs the main looper until the condition holds, letting workers answer; fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets simulated time pass on the main looper (delayed messages). */
	public static void pass(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Whether every dialog shown so far is closed again. */
	public static boolean noDialogShowing() {
		return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
	}

	/** A finger pulls a pull-to-refresh list far down and lets go. */
	public static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 200, 900, 900 };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
		}
	}

	/** The intent of the activity the given one started last, or null. */
	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	public static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 1920);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
