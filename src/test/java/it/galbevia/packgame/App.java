package it.galbevia.packgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as Android would: the launcher from the manifest, screens started by the intents
 * the app sends.
 */
class App {
	/** Starts the launcher activity that the manifest declares. */
	static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Starts the launcher and waits past the splash and the fade, until the menu shows. */
	static ActivityController<? extends Activity> menu() throws Exception {
		ActivityController<? extends Activity> menu = launch();
		idle(3000 + 1000);
		return menu;
	}

	/** Starts the activity an intent names. */
	static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Clicks a view of the menu and opens the screen it asks for, pausing the menu as Android does. */
	static ActivityController<? extends Activity> open(ActivityController<? extends Activity> menu, int id) throws Exception {
		menu.get().findViewById(id).performClick();
		Intent next = shadowOf(menu.get()).getNextStartedActivity();
		menu.pause().stop();
		return start(next);
	}

	/** Presses Back on a screen, unless it closed itself, and returns to the menu. */
	static void back(ActivityController<? extends Activity> screen, ActivityController<? extends Activity> menu) {
		if(!screen.get().isFinishing())
			screen.get().onBackPressed();
		screen.pause().stop().destroy();
		menu.restart().start().resume();
	}

	/** Exits through the menu's button and waits for the music thread to end. */
	static void exit(ActivityController<? extends Activity> menu) throws Exception {
		Thread music = (Thread) field(null, MenuActivity.class, "MenuThread");
		if(menu != null && !menu.get().isFinishing())
			menu.get().findViewById(R.id.exit).performClick();
		if(music != null)
			music.join(2000);
	}

	/** Runs the main looper for that long in 10 ms steps: one long step can leave tasks posted during it unrun. */
	static void idle(long ms) {
		for(long step = 0; step < ms; step += 10)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - step)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 3 s of real time, for the music thread's 500 ms polls. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for(int i = 0; i < 60 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static int drawable(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Reads a private field, for state the app keeps out of sight. */
	static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
