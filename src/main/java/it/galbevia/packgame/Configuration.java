/*
 * Keeps the game's settings in one private SharedPreferences file. The constructor reads the saved
 * language, country and variant once into public fields. Typed getters and setters cover five
 * highscore slots and the music and sound switches. Every setter writes through the single editor
 * made at construction and commits at once, and getters fall back to defaults when a key was never
 * stored.
 */
package it.galbevia.packgame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Configuration
{
private Activity MyActivity = null;
private SharedPreferences 	settings;
private SharedPreferences.Editor 	editor;

public  static final String	PREFS_NAME = "MyPrefsFile";

public  String sLanguage, sCountry, sVariant;

public Configuration(Activity activity)
{
	MyActivity = activity;
	settings = MyActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	// One editor is created here and reused by every setter, so pending writes from all of them
	// share it.
	editor = settings.edit();
	sLanguage = settings.getString("Language", "it");
	sCountry  = settings.getString("Country", "");
	sVariant  = settings.getString("Variant", "");
}

public String getHighscoreName(int index)
{
	// Keys look like "highscoreName[3]", and an empty slot reads as "None".
	return settings.getString("highscoreName[" + index + "]", "None");
}

public float getHighscoreValue(int index)
{
	// The default table is indexed before getFloat runs, so an index outside 0 to 4 throws even if
	// a value is stored; an unset index 2 returns 30000.
	float[] values = {100000.f, 50000.f, 30000.f, 20000.f, 10000.f};
	return settings.getFloat("highscoreValue[" + index + "]", values[index]);
}

public boolean getMusicEnabled()
{
	return settings.getBoolean("musicEnabled", true);
}

public boolean getSoundEnabled()
{
	return settings.getBoolean("soundEnabled", true);
}

public void setHighscoreName(int index, String value)
{
	editor.putString("highscoreName[" + index + "]", value);
	editor.commit();
}

public void setHighscoreValue(int index, float value)
{
	editor.putFloat("highscoreValue[" + index + "]", value);
	editor.commit();
}
 
public void setMusicEnabled(boolean value)
{
	editor.putBoolean("musicEnabled", value);
	editor.commit();
}

public void setSoundEnabled(boolean value)
{
	editor.putBoolean("soundEnabled", value);
	editor.commit();
}

public void saveAll()
{
	editor.commit();
}
}
