/*
 * Builds the Italian table of interface strings, using the same keys as English. Each construction
 * replaces the class's static map. The format patterns keep the same %d and %s placeholders in the
 * same order, so one call with the same arguments serves both languages. Accented letters and the
 * currency symbol are written as Unicode escapes.
 */
package it.galbevia.packgame;

import java.util.HashMap;

public class Italian 
{
/**
 * This map is separate from English.Language and stays null until an Italian instance is built.
 */
public static HashMap<String, String> Language = null;

public Italian()
{
Language = new HashMap<String, String>();

// The currency symbol here is the euro sign, and it is quoted after each highscore amount.
Language.put("valuta", "\u20AC");

Language.put("play", "Inizia");
Language.put("highscores", "Highscores");
Language.put("options", "Opzioni");
Language.put("credits", "Credits");
Language.put("exit", "Esci");

Language.put("welcome", "Benvenuto/a, scegli un pacco!");

Language.put("fakeAward1", "Pop Corn");
Language.put("fakeAward2", "Scamorza");
Language.put("fakeAward3", "Sterco");
Language.put("fakeAward4", "Accendino");
Language.put("fakeAward5", "Aria");

Language.put("open", "Bene, adesso apri %d pacchi");
Language.put("open2", "Mancano ancora %d pacchi");
Language.put("open3", "Ottimo, adesso apri l'ultimo pacco");
// The pattern takes an int and then a string, in the same order as the English one.
Language.put("contain", "Il Pacco %d conteneva %s");

Language.put("offer", "Offerta");
Language.put("offerTitle", "Ti propongo un'offerta");
Language.put("offerMessage", "Vuoi cambiare il pacco?");
Language.put("offerMessage2", "Vuoi %s?");
// The escape gives the accented "Sì", which "exitYes" reuses.
Language.put("offerYes", "S\u00EC");
Language.put("offerNo", "No");

Language.put("packChange", "Scegli un nuovo pacco!");
Language.put("changeError", "Scegli un pacco diverso dal tuo.");
Language.put("changeError2", "Scegli un pacco non ancora aperto.");

Language.put("finish", "Fine partita. Hai vinto %s!");
Language.put("finishTitle", "Fine partita.");
Language.put("finishMessage", "Il tuo pacco conteneva %s.");
Language.put("finishYes", "Ricomincia");
Language.put("finishNo", "OK");

Language.put("exitTitle", "Uscita");
Language.put("exitMessage", "Abbandonare la partita?");
Language.put("exitYes", "S\u00EC");
Language.put("exitNo", "No");

Language.put("wait", "Sto aprendo il pacco...");

// A tab separates the two column headings, as in English.
Language.put("highscoreTitle", "Nomi\tPunteggi");
Language.put("highscoreName", "Nome");
Language.put("highscoreClear", "Cancella Punteggi");

Language.put("optionsTitle", "Opzioni");
// The escape supplies the accented final letter of "Menù".
Language.put("optionsMusic", "Abilita la musica del Men\u00F9");
Language.put("optionsSound", "Abilita gli effetti sonori di gioco");
}
}
