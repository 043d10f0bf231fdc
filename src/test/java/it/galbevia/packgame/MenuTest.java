/*
 * Drives the menu screen under Robolectric, from launch to exit, through App's helpers, which
 * start screens from the intents the menu sends and step the main looper. Each test keeps its
 * controller in menu, so that close can exit through the Exit button and wait for the music thread
 * whatever the test did. The timings follow the splash: at 2900 ms the splash logo still shows,
 * and by 4000 ms the buttons do. The music tests mix looper steps with real sleeps, because the
 * theme is started and stopped by a separate thread that polls in real time.
 */
package it.galbevia.packgame;

import static it.galbevia.packgame.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private ActivityController<? extends Activity> menu;

	@Before
	public void fresh() {
		// A static field keeps its value from one test to the next unless it is reset; clearing it
		// makes the next launch set up a configuration of its own.
		MenuActivity.configuration = null;
	}

	@After
	public void close() throws Exception {
		// Runs even after a test has exited itself: exit clicks Exit only if the menu is not
		// finishing, and joins the music thread for at most 2 s so that it can end before the next
		// test.
		exit(menu);
	}

	@Test
	public void startShowsSplashThenMenu() throws Exception {
		menu = launch();
		Activity a = menu.get();
		assertTrue(a instanceof MenuActivity);
		// 2900 ms is just short of the 3000 ms splash, so the logo still shows and the buttons do
		// not; 1100 more brings the clock to 4000, past the 1000 ms fade.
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
		// The shadow records which resource id the background drawable was built from, so the
		// check compares ids and not pixels.
		assertEquals(R.drawable.app_background, drawable(a.findViewById(R.id.menu_layout)));
		System.out.println("Menu: " + text(a, R.id.play) + " | " + text(a, R.id.highscores) + " | " + text(a, R.id.options)
			+ " | " + text(a, R.id.credits) + " | " + text(a, R.id.exit) + "   version " + text(a, R.id.version));
	}

	@Test
	@Config(qualifiers = "it")
	public void italianDefaultGivesItalianTexts() throws Exception {
		menu = menu();
		assertEquals("Inizia", text(menu.get(), R.id.play));
		assertEquals("Opzioni", text(menu.get(), R.id.options));
		assertEquals("Esci", text(menu.get(), R.id.exit));
		ActivityController<? extends Activity> scores = open(menu, R.id.highscores);
		// With the it qualifier, amounts use a dot to group thousands and end with the euro sign,
		// and lines end with CR LF.
		assertTrue(text(scores.get(), R.id.highscoreScores).startsWith("100.000 \u20AC\r\n50.000 \u20AC"));
	}

	@Test
	public void musicPlaysOnMenuAndFollowsOptionsAndGame() throws Exception {
		AtomicReference<MediaPlayer> theme = new AtomicReference<MediaPlayer>();
		// The shadow player needs media info for a source before it can play it; this gives every
		// source 600000 ms of length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Keeps the last MediaPlayer created, which this test takes to be the theme player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> theme.set(player));
		menu = menu();
		// await polls for up to 3 s of real time, since the music thread, not the looper, starts
		// the theme.
		await(() -> theme.get() != null && theme.get().isPlaying());
		// A user reaches the options after the music thread's next poll has taken the theme over.
		Thread.sleep(600);

		ActivityController<? extends Activity> options = open(menu, R.id.options);
		assertTrue(theme.get().isPlaying());
		// Each click on the checkbox changes the setting, and the music thread's next poll stops
		// or restarts the theme, so each state is awaited rather than checked at once.
		options.get().findViewById(R.id.enableMusic).performClick();
		await(() -> !theme.get().isPlaying());
		options.get().findViewById(R.id.enableMusic).performClick();
		await(() -> theme.get().isPlaying());
		back(options, menu);

		ActivityController<? extends Activity> play = open(menu, R.id.play);
		// Unlike the options toggle, opening the game is checked at once, with no wait for a poll.
		assertFalse(theme.get().isPlaying());
		back(play, menu);
		assertTrue(theme.get().isPlaying());

		// The test keeps its own reference to the thread, so that it can check after exit that the
		// thread has ended.
		Thread music = (Thread) field(null, MenuActivity.class, "MenuThread");
		exit(menu);
		assertFalse(music.isAlive());
		assertFalse(theme.get().isPlaying());
	}

	@Test
	public void buttonsClickWhenSoundIsOnAndShowPress() throws Exception {
		menu = menu();
		View play = menu.get().findViewById(R.id.play);
		// A down event at (10, 10) inside the button shows the pressed drawable, and the up event
		// at the same point puts the plain one back.
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(R.drawable.button_press, drawable(play));
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(R.drawable.button, drawable(play));

		// Two reads of private fields: the menu's SoundManager in Player, then that manager's
		// SoundPool.
		SoundPool pool = (SoundPool) field(field(menu.get(), MenuActivity.class, "Player"), SoundManager.class, "Pool");
		menu.get().findViewById(R.id.credits).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));
		// Clears the record of played sounds, so the next assertion sees only the click made after
		// sound is turned off.
		shadowOf(pool).clearPlayed();
		// The change goes to the shared configuration that the menu reads on each click, so it
		// applies without reopening any screen.
		MenuActivity.configuration.setSoundEnabled(false);
		menu.get().findViewById(R.id.highscores).performClick();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.click));
	}

	@Test
	public void highscoresShowDefaultsAndClearResetsThem() throws Exception {
		menu = menu();
		String names = "1. None\r\n2. None\r\n3. None\r\n4. None\r\n5. None\r\n";
		// The five default scores in the default locale, from 100,000 $ down to 10,000 $, each
		// line ending in CR LF.
		String scores = "100,000 $\r\n50,000 $\r\n30,000 $\r\n20,000 $\r\n10,000 $\r\n";
		MenuActivity.configuration.setHighscoreName(0, "Ada");
		MenuActivity.configuration.setHighscoreValue(0, 500000f);
		ActivityController<? extends Activity> screen = open(menu, R.id.highscores);
		assertEquals("Highscores", text(screen.get(), R.id.highscoresTitle));
		assertEquals(names.replace("1. None", "1. Ada"), text(screen.get(), R.id.highscoreNames));
		// The expected texts are the defaults with rank 1 replaced, so "Ada" and 500000 must both
		// appear in the first line.
		assertEquals(scores.replace("100,000", "500,000"), text(screen.get(), R.id.highscoreScores));
		screen.get().findViewById(R.id.clearHighscore).performClick();
		assertEquals(names, text(screen.get(), R.id.highscoreNames));
		assertEquals(scores, text(screen.get(), R.id.highscoreScores));
	}

	@Test
	public void optionsAreSavedInPrefsFile() throws Exception {
		menu = menu();
		// Turning the display to 270 degrees makes the options screen ask for reverse landscape.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		ActivityController<? extends Activity> screen = open(menu, R.id.options);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, screen.get().getRequestedOrientation());
		CheckBox music = screen.get().findViewById(R.id.enableMusic);
		CheckBox sound = screen.get().findViewById(R.id.enableSound);
		assertEquals("Enable Menu theme sound", music.getText().toString());
		assertTrue(music.isChecked() && sound.isChecked());
		music.performClick();
		sound.performClick();
		// A new Configuration reads the preferences file again, so both false values show that the
		// clicks were written to the file and not only kept in memory.
		Configuration reread = new Configuration(screen.get());
		assertFalse(reread.getMusicEnabled());
		assertFalse(reread.getSoundEnabled());
		back(screen, menu);
		screen = open(menu, R.id.options);
		// Reopening the screen shows the saved state: the music box stays unchecked.
		assertFalse(((CheckBox) screen.get().findViewById(R.id.enableMusic)).isChecked());
	}

	@Test
	public void creditsShowAuthors() throws Exception {
		menu = menu();
		ActivityController<? extends Activity> screen = open(menu, R.id.credits);
		// The authors text lists names under headings such as Programmers, with each line ending
		// in CR LF.
		assertTrue(text(screen.get(), R.id.authors).contains("Programmers\r\nJane Example"));
	}

	@Test
	public void exitAndBackCloseMenuAndSplashShowsAgain() throws Exception {
		menu = menu();
		Thread music = (Thread) field(null, MenuActivity.class, "MenuThread");
		exit(menu);
		// The Exit button finishes the menu, and exit has already joined the music thread.
		assertTrue(menu.get().isFinishing());
		assertFalse(music.isAlive());

		menu = launch();
		idle(100);
		// A fresh launch shows the splash again, and after 4000 ms more the buttons show.
		assertTrue(shown(menu.get(), R.id.logoSplash));
		idle(4000);
		assertTrue(shown(menu.get(), R.id.play));
		// Back on the menu itself finishes it.
		menu.get().onBackPressed();
		assertTrue(menu.get().isFinishing());
	}

	@Test
	public void studioLogoOpensWebAddress() throws Exception {
		menu = menu();
		menu.get().findViewById(R.id.logo_crystal).performClick();
		Intent web = shadowOf(menu.get()).getNextStartedActivity();
		// The studio logo opens a web address through an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.studio.example/", web.getDataString());
	}
}
