/*
 * Plays games on the board of 26 packs. Each test starts from a fresh menu and a game opened from
 * its Play button, and finds packs and award labels by the resource names pack1 to pack26 and
 * award1 to award26. An opening is stepped through the looper: after 2000 ms the award shows in
 * info, and after OPENING ms its label on the board is hidden. Offers and end messages are
 * AlertDialogs, read through the shadow's latest dialog and answered by a click and an idle.
 * Offers change from game to game, so some tests replay the first round until the wanted kind of
 * offer comes, and others use the cheat, which writes each award's pack beside its label.
 */
package it.galbevia.packgame;

import static it.galbevia.packgame.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/** The pack opening runs 2000 + 500 + 1280 ms. */
	private static final int OPENING = 3800;
	/**
	 * Both controllers are kept so that back and close can go from the game to the menu.
	 */
	private ActivityController<? extends Activity> menu, play;
	private Activity game;

	@Before
	public void startGame() throws Exception {
		MenuActivity.configuration = null;
		menu = menu();
		play = open(menu, R.id.play);
		game = play.get();
	}

	@After
	public void close() throws Exception {
		// Lets any opening finish first, since Back is refused while a pack opens. If Back then
		// only asks whether to quit, the positive answer ends the game.
		idle(OPENING);
		if(!game.isFinishing()) {
			game.onBackPressed();
			if(!game.isFinishing())
				answer(DialogInterface.BUTTON_POSITIVE);
		}
		exit(menu);
	}

	@Test
	public void gameFromMenuPlaysToTheEndAndSavesHighscore() throws Exception {
		// With every stored score at -1, any win ranks first, so "1. Ada" is certain.
		for(int i = 0; i < 5; i++)
			MenuActivity.configuration.setHighscoreValue(i, -1f);
		assertEquals("Welcome, select a pack!", status());
		pack(1).performClick();
		assertEquals(R.drawable.pack_your, drawable(pack(1)));
		assertEquals("Good, now open 6 packs", status());
		// The round sizes add up to 24: pack 1 is the player's own, packs 2 to 25 are opened in
		// order, and pack 26 is left for the end.
		int[] rounds = {6, 5, 4, 4, 4, 1};
		int next = 2;
		for(int r = 0; r < rounds.length; r++) {
			// left counts the packs still to open in the round after this one. For example, when r
			// is 0 and left is 0, the status moves on to "Good, now open 5 packs", and after the
			// last round it reads "Great, now open the last pack".
			for(int left = rounds[r] - 1; left >= 0; left--, next++) {
				pack(next).performClick();
				assertEquals("I'm opening the Pack...", status());
				idle(2000);
				// Finds the award's label on the board while it still shows, so the test can check
				// that it is hidden once the opening ends.
				TextView label = label(text(game, R.id.info));
				idle(OPENING - 2000);
				assertEquals(View.INVISIBLE, label.getVisibility());
				assertEquals(R.drawable.pack_opened, drawable(pack(next)));
				assertEquals(left > 0 ? "There are still " + left + " packs" : r + 1 < rounds.length ?
					"Good, now open " + rounds[r + 1] + " packs" : "Great, now open the last pack", status());
			}
			// Every round, even the last one of a single pack, ends with an offer, and the
			// negative answer turns it down.
			assertTrue(message().startsWith("Do you want"));
			answer(DialogInterface.BUTTON_NEGATIVE);
		}
		// Player is static in PlayActivity, so it is read with no owner.
		SoundPool pool = (SoundPool) field(field(null, PlayActivity.class, "Player"), SoundManager.class, "Pool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.pack));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.phone));

		pack(26).performClick();
		idle(OPENING);
		// After pack 26 is opened, the only label left showing is the one for the player's own
		// pack, so that is the sum won.
		String mine = visibleLabels()[0];
		assertEquals("Finish game. You win " + mine + "!", status());
		assertEquals("Finish game.", shadowOf(dialog()).getTitle());
		((EditText) dialog().findViewById(R.id.userhighname)).setText("Ada");
		// The negative answer ends the game, and the highscore list reached from the menu shows
		// that the name was saved.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
		back(play, menu);
		ActivityController<? extends Activity> scores = open(menu, R.id.highscores);
		assertTrue(text(scores.get(), R.id.highscoreNames).startsWith("1. Ada\r\n2. None"));
	}

	@Test
	public void moneyOfferIsLeadingDigitOfUnopenedAverageAndEndsGame() throws Exception {
		// The offer comes back while the seventh pack's award still shows, so OPENING more lets
		// that opening end before the board is read.
		String offer = firstRoundOffer(true);
		idle(OPENING);
		float sum = 0;
		String[] unopened = visibleLabels();
		for(String label : unopened)
			sum += label.endsWith(" $") ? Float.parseFloat(label.replace(" $", "").replace(",", "")) : 0;
		String average = Integer.toString((int) (sum / unopened.length));
		// Keeps the first digit of the truncated average and sets the rest to zero. For example,
		// an average of 73421 gives 70000, shown as "Do you want 70,000 $?".
		int leading = Integer.parseInt(average.charAt(0) + average.substring(1).replaceAll(".", "0"));
		assertEquals(String.format(Locale.US, "Do you want %,d $?", leading), offer);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(String.format(Locale.US, "Finish game. You win %,d $!", leading), status());
		assertTrue(message().contains("Your pack contains"));
	}

	@Test
	public void lastOfferBelowOneIsPackChangeThatRefusesOldAndOpenedPacks() throws Exception {
		// The cheat writes each award's pack beside its label. The player takes the pack of the
		// smallest award and skips the second smallest, so only those two are left at the end.
		cheat();
		int smallest = holder(0), second = holder(1);
		pack(smallest).performClick();
		int opened = 0, last = 0;
		for(int n = 1; n <= 26; n++) {
			if(n == smallest || n == second)
				continue;
			pack(n).performClick();
			idle(OPENING);
			last = n;
			// Turns down the offers after the first 23 openings. The latest dialog may be one that
			// is already closed, so it is answered only while it shows.
			if(++opened < 24 && dialog().isShowing())
				answer(DialogInterface.BUTTON_NEGATIVE);
		}
		// With only the two smallest awards left, the last offer is a change of pack rather than
		// money.
		assertEquals("Do you want change your pack?", message());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Select a new pack!", status());
		// The player's old pack and any opened pack are refused; the one other unopened pack
		// becomes the player's own, and the two drawables swap.
		pack(smallest).performClick();
		assertEquals("Select a different pack than yours.", status());
		pack(last).performClick();
		assertEquals("Select a not opened pack.", status());
		pack(second).performClick();
		assertEquals(R.drawable.pack_your, drawable(pack(second)));
		assertEquals(R.drawable.pack, drawable(pack(smallest)));
		assertEquals("Great, now open the last pack", status());
		pack(smallest).performClick();
		idle(OPENING);
		// Opening the old pack ends the game, and the win is what the new pack holds.
		assertEquals("Finish game. You win 0.20 $!", status());
	}

	@Test
	public void highscoreKeepsOrderPutsTieBelowAndSkipsShortNames() throws Exception {
		// Keeps only the digits of the offer, so "Do you want 70,000 $?" gives 70000.
		float won = Float.parseFloat(firstRoundOffer(true).replaceAll("[^0-9]", ""));
		String[] names = {"A", "B", "C", "D", "E"};
		float[] scores = {won * 2, won, won / 2, won / 4, won / 8};
		for(int i = 0; i < 5; i++) {
			MenuActivity.configuration.setHighscoreName(i, names[i]);
			MenuActivity.configuration.setHighscoreValue(i, scores[i]);
		}
		// Accepting the offer asks for a name; the positive answer after the name starts a new
		// game, and the board shows all 26 labels again.
		answer(DialogInterface.BUTTON_POSITIVE);
		((EditText) dialog().findViewById(R.id.userhighname)).setText("Zed");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Welcome, select a pack!", status());
		idle(OPENING);
		assertEquals(26, visibleLabels().length);
		// Zed ties B at won and goes in below B, so E drops out of the list.
		String[] expected = {"A", "B", "Zed", "C", "D"};
		float[] values = {won * 2, won, won, won / 2, won / 4};
		for(int i = 0; i < 5; i++) {
			assertEquals(expected[i], MenuActivity.configuration.getHighscoreName(i));
			assertEquals(values[i], MenuActivity.configuration.getHighscoreValue(i), 0f);
		}

		firstRoundOffer(true);
		answer(DialogInterface.BUTTON_POSITIVE);
		((EditText) dialog().findViewById(R.id.userhighname)).setText("Al");
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
		for(int i = 0; i < 5; i++)
			assertEquals(expected[i], MenuActivity.configuration.getHighscoreName(i));
	}

	@Test
	public void restartAndBackAreRefusedWhileAPackOpens() throws Exception {
		pack(1).performClick();
		// Pack 1 is chosen and pack 2 starts opening; Back and Restart during the opening neither
		// finish the game nor open a new dialog.
		pack(2).performClick();
		AlertDialog before = dialog();
		game.onBackPressed();
		shadowOf(game).clickMenuItem(R.id.menu_restart);
		assertFalse(game.isFinishing());
		assertSame(before, dialog());
		assertEquals("I'm opening the Pack...", status());
		idle(OPENING);
		assertEquals("There are still 5 packs", status());

		// After the opening, Back asks whether to quit, and the negative answer keeps playing.
		game.onBackPressed();
		assertEquals("Exit", shadowOf(dialog()).getTitle());
		assertEquals("Do you want quit game?", message());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		shadowOf(game).clickMenuItem(R.id.menu_restart);
		assertEquals("Welcome, select a pack!", status());
		assertEquals(R.drawable.pack, drawable(pack(1)));
		assertEquals(R.drawable.pack, drawable(pack(2)));
		// Right after a restart, Back finishes the game with no question.
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void cheatShowsPackOfEachAwardAndSurvivesRecreation() throws Exception {
		assertEquals("Trucchi abilitati!", cheat());
		// rank 25 is the largest award. The player's pack must differ from its holder, so pack 2
		// is taken if that holder is pack 1.
		int top = holder(25);
		pack(top == 1 ? 2 : 1).performClick();
		pack(top).performClick();
		idle(2000);
		assertEquals("500,000 $", text(game, R.id.info));
		idle(OPENING);
		// After the activity is recreated, award1 still carries its holder and the opened pack
		// keeps its drawable even when touched.
		play.recreate();
		game = play.get();
		assertEquals("0.01 $ - " + holder(0), text(game, R.id.award1));
		pack(top).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(R.drawable.pack_opened, drawable(pack(top)));
	}

	@Test
	public void gameRestoredWithoutTheMenuClosesAtOnce() throws Exception {
		HashMap<String, String> language = MenuActivity.Language;
		// With Language cleared, a game started without the menu finishes at once. The finally
		// block puts the value back for close and for later tests.
		MenuActivity.Language = null;
		try {
			assertTrue(start(new Intent(game, PlayActivity.class)).get().isFinishing());
		} finally {
			MenuActivity.Language = language;
		}
	}

	@Test
	@Config(qualifiers = "it")
	public void italianGameUsesItalianTextsAndEuro() throws Exception {
		assertEquals("Benvenuto/a, scegli un pacco!", status());
		// In Italian, awards use a dot to group thousands and the euro sign.
		assertEquals("500.000 \u20AC", text(game, R.id.award26));
		pack(1).performClick();
		assertEquals("Bene, adesso apri 6 pacchi", status());
	}

	/** Starts games until the first round's offer is of the kind asked for; returns its message while the last award still shows. */
	private String firstRoundOffer(boolean money) throws Exception {
		// Each try restarts the game, takes pack 1 and opens packs 2 to 7, the six packs of the
		// first round.
		for(int tries = 0; tries < 40; tries++) {
			shadowOf(game).clickMenuItem(R.id.menu_restart);
			pack(1).performClick();
			for(int n = 2; n <= 7; n++) {
				pack(n).performClick();
				// The seventh opening is stepped only 2000 ms, so its award still shows when the
				// offer is returned.
				idle(n < 7 ? OPENING : 2000);
			}
			String offer = message();
			// The offer is either a change of pack or money; the first one of the kind asked for
			// ends the search.
			if(offer.equals("Do you want change your pack?") != money)
				return offer;
			// Turns the offer down and lets the opening finish before the next restart.
			answer(DialogInterface.BUTTON_NEGATIVE);
			idle(OPENING - 2000);
		}
		throw new AssertionError("no such offer in 40 games");
	}

	/** Taps award 17 five times, then award 16 twice; closes the message it shows and returns it. */
	private String cheat() {
		// The tap order matters: five taps on award 17 come before two taps on award 16.
		for(int i = 0; i < 5; i++)
			game.findViewById(R.id.award17).performClick();
		game.findViewById(R.id.award16).performClick();
		game.findViewById(R.id.award16).performClick();
		String shown = message();
		answer(DialogInterface.BUTTON_POSITIVE);
		return shown;
	}

	/** The pack that holds an award, as the cheat shows it beside the award's label. */
	private int holder(int rank) {
		String label = text(game, id("award", rank + 1));
		// Reads the number after " - ", so "0.01 $ - 12" gives pack 12.
		return Integer.parseInt(label.substring(label.lastIndexOf(" - ") + 3));
	}

	private int id(String name, int n) {
		// Looks up ids by name, so pack(3) is R.id.pack3.
		return game.getResources().getIdentifier(name + n, "id", game.getPackageName());
	}

	private View pack(int n) {
		return game.findViewById(id("pack", n));
	}

	private TextView label(String award) {
		for(int n = 1; n <= 26; n++) {
			TextView label = game.findViewById(id("award", n));
			if(label.getText().toString().equals(award))
				return label;
		}
		throw new AssertionError("no award " + award);
	}

	/** The labels of the awards still on the board, that is of the packs not opened. */
	private String[] visibleLabels() {
		java.util.List<String> labels = new java.util.ArrayList<String>();
		for(int n = 1; n <= 26; n++) {
			TextView label = game.findViewById(id("award", n));
			if(label.getVisibility() == View.VISIBLE)
				labels.add(label.getText().toString());
		}
		return labels.toArray(new String[0]);
	}

	private String status() {
		return text(game, R.id.status);
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private void answer(int button) {
		dialog().getButton(button).performClick();
		// idle(0) runs the tasks the click posted, so the next status or dialog is already in
		// place.
		idle(0);
	}
}
