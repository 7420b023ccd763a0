/*
 * Drives the app from its launch intent until no new Activity has been started for two seconds,
 * then dumps the screen it ended on. start() keeps a list of pending intents: each pass builds
 * every pending Activity, idles the main looper for 50 ms, and collects whatever activities the
 * app started meanwhile. Once the loop ends, print walks the visible view tree recursively, and
 * the decor view is drawn into a bitmap that is saved as a PNG.
 */
package com.briroza.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedList;

/**
 * Starts the stand-in servers (StandInTest), opens the launcher Activity, follows the screens it
 * opens and prints the texts of the screen on top; its picture goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StandInTest {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = null;
		LinkedList<Intent> started = new LinkedList<>();
		// The launch intent seeds the list; getLaunchIntentForPackage returns null when the
		// package has no launcher Activity.
		started.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// quiet holds the time the last Activity was built, so the loop stops only after 2000 ms
		// in which nothing new was started, polling every 50 ms.
		for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 2000; Thread.sleep(50)) {
			for (; !started.isEmpty(); quiet = System.currentTimeMillis()) {
				// Taken from the end, so if one pass collected A and then B, B is built first and
				// A last, leaving A in screen.
				Intent next = started.removeLast();
				Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(c, next).setup().get();
			}
			// The main looper is paused under Robolectric, so posted and delayed work only runs
			// when it is advanced like this.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
				started.add(i);
		}
		View decor = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		print(decor);
		// The bitmap takes the decor's laid-out size; createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	/**
	 * isShown is false for a hidden view or any view under a hidden parent, so whole hidden
	 * subtrees are skipped. An empty TextView prints its hint in brackets, e.g. "[Phone]".
	 */
	static void print(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView)
			System.out.println(((TextView) v).length() > 0 ? ((TextView) v).getText() : "[" + ((TextView) v).getHint() + "]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
