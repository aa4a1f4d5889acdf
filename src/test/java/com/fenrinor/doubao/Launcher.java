package com.fenrinor.doubao;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.fenrinor.doubao.ui.StartActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric as the host. Launches StartActivity from the launcher intent, lets time
 * pass, launches each activity the app asks for as Android would, prints each screen and saves a
 * screenshot of the last one to target/start.png. Run with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Host.startBackend();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.fenrinor.doubao", StartActivity.class.getName());
		Activity screen = Host.start(StartActivity.class, intent);
		System.out.println("screen: " + screen.getClass().getName());
		for (int quiet = 0; quiet < 10; quiet++) {
			Host.pass(Duration.ofSeconds(1));
			Thread.sleep(200);
			Intent next = Host.nextStarted(screen);
			if (next != null) {
				ComponentName component = next.getComponent();
				Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
				System.out.println("screen: " + screen.getClass().getName());
				quiet = 0;
			}
		}
		Host.screenshot(screen, "start");
		System.out.println("screenshot: target/start.png");
	}
}
