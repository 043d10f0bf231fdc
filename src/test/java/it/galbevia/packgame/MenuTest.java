package it.galbevia.packgame;

import static it.galbevia.packgame.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private ActivityController<? extends Activity> menu;

	@Before
	public void fresh() {
		MenuActivity.configuration = null;
	}

	@After
	public void exit() {
		if(menu != null && !menu.get().isFinishing())
			menu.get().findViewById(R.id.exit).performClick();
	}

	@Test
	public void startShowsSplashThenMenu() throws Exception {
		menu = launch();
		Activity a = menu.get();
		assertTrue(a instanceof MenuActivity);
		idle(2900);
		assertTrue(shown(a, R.id.logoSplash));
		assertFalse(shown(a, R.id.play));
		idle(1100);
		assertFalse(shown(a, R.id.logoSplash));
		assertEquals("Play", text(a, R.id.play));
		assertEquals("Highscores", text(a, R.id.highscores));
		assertEquals("Options", text(a, R.id.options));
		assertEquals("Credits", text(a, R.id.credits));
		assertEquals("Exit", text(a, R.id.exit));
		assertEquals("1.0", text(a, R.id.version));
		for(int id : new int[] {R.id.logo, R.id.play, R.id.highscores, R.id.options, R.id.credits, R.id.exit, R.id.version, R.id.logo_crystal})
			assertTrue(shown(a, id));
		assertEquals(R.drawable.app_background, drawable(a.findViewById(R.id.menu_layout)));
		System.out.println("Menu: " + text(a, R.id.play) + " | " + text(a, R.id.highscores) + " | " + text(a, R.id.options)
			+ " | " + text(a, R.id.credits) + " | " + text(a, R.id.exit) + "   version " + text(a, R.id.version));
	}
}
