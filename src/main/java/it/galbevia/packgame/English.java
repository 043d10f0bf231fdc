/*
 * Builds the English table of interface strings as a static map. The keys are identifiers the
 * screens look up. Because the map is static, each new instance replaces the whole map held by the
 * class, and readers go through the field, not the object. Some values are format patterns: %d
 * takes an integer and %s takes a string. A caller must pass matching arguments in that order.
 */
package it.galbevia.packgame;

import java.util.HashMap;

public class English
{
/**
 * This stays null until the first instance is constructed.
 */
public static HashMap<String, String> Language = null;

public English()
{
Language = new HashMap<String, String>();

// "valuta" is the currency symbol. HighscoreActivity quotes it into its DecimalFormat pattern, so
// it appears literally after each amount.
Language.put("valuta", "$");

Language.put("play", "Play");
Language.put("highscores", "Highscores");
Language.put("options", "Options");
Language.put("credits", "Credits");
Language.put("exit", "Exit");

Language.put("welcome", "Welcome, select a pack!");

// The five keys fakeAward1 to fakeAward5 are numbered from 1, not 0.
Language.put("fakeAward1", "Pop Corn");
Language.put("fakeAward2", "Cheese");
Language.put("fakeAward3", "Dung");
Language.put("fakeAward4", "Lighter");
Language.put("fakeAward5", "Air");

Language.put("open", "Good, now open %d packs");
Language.put("open2", "There are still %d packs");
Language.put("open3", "Great, now open the last pack");
// This pattern needs an int first and then a string, for example "Pack 4 contains Cheese".
Language.put("contain", "Pack %d contains %s");

Language.put("offer", "Offer");
Language.put("offerTitle", "I propose an offer");
Language.put("offerMessage", "Do you want change your pack?");
Language.put("offerMessage2", "Do you want %s?");
Language.put("offerYes", "Yes");
Language.put("offerNo", "No");

Language.put("packChange", "Select a new pack!");
Language.put("changeError", "Select a different pack than yours.");
Language.put("changeError2", "Select a not opened pack.");

Language.put("finish", "Finish game. You win %s!");
Language.put("finishTitle", "Finish game.");
Language.put("finishMessage", "Your pack contains %s.");
Language.put("finishYes", "Play again");
Language.put("finishNo", "OK");

Language.put("exitTitle", "Exit");
Language.put("exitMessage", "Do you want quit game?");
Language.put("exitYes", "Yes");
Language.put("exitNo", "No");

Language.put("wait", "I'm opening the Pack...");

// A tab separates the two column headings.
Language.put("highscoreTitle", "Names\tPoints");
Language.put("highscoreName", "Name");
Language.put("highscoreClear", "Clear Stats");

Language.put("optionsTitle", "Options");
Language.put("optionsMusic", "Enable Menu theme sound");
Language.put("optionsSound", "Enable game sound effects");
}
}
