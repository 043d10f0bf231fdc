/*
 * Shows the five stored highscores. Names come from MenuActivity.configuration, labels from
 * MenuActivity.Language, and the names and amounts go into two side-by-side TextViews. A Clear
 * button writes the default values and "None" names back to every slot and redraws the lists. A
 * touch listener changes the button's look while it is pressed. On API 9 or later, each resume
 * locks the screen to the landscape side the display currently shows.
 */
package it.galbevia.packgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

public class HighscoreActivity extends Activity 
{
/**
 * These views are assigned on each onCreate.
 */
private TextView 	HighscoresTitle  = null;
private TextView 	HighscoresNames  = null;
private TextView 	HighscoresScores = null;
private Button   	Clear  = null;

@Override
public void onCreate(Bundle savedInstanceState) 
{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_highscore);

	HighscoresTitle  = (TextView) findViewById(R.id.highscoresTitle);
	HighscoresNames  = (TextView) findViewById(R.id.highscoreNames);
	HighscoresScores = (TextView) findViewById(R.id.highscoreScores);
	Clear  = (Button) findViewById(R.id.clearHighscore);
		
	HighscoresTitle.setText(MenuActivity.Language.get("highscores"));
	// The views must be assigned before this refresh, because it writes into them.
	RefreshHighscores();
	
	// Click sounds on this button are turned off.
	Clear.setSoundEffectsEnabled(false);
	Clear.setText(MenuActivity.Language.get("highscoreClear"));
	Clear.setOnTouchListener(new View.OnTouchListener() 
	{
        public boolean onTouch(View v, MotionEvent event) 
        {
        	// ACTION_DOWN shows the pressed drawable and ACTION_MOVE leaves it unchanged. Any
        	// other action, such as up or cancel, restores the normal drawable.
        	if (event.getAction() == MotionEvent.ACTION_DOWN) Clear.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_press));
        	else
        	if (event.getAction() == MotionEvent.ACTION_MOVE); 
        	else Clear.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
        	// Returning false leaves the event unconsumed, so the click listener below still
        	// fires.
        	return false;
        }
	});
	Clear.setOnClickListener(new View.OnClickListener() 
	{
        @Override
        public void onClick(View v) 
        {
        MenuActivity.configuration.setHighscoreValue(0, 100000f);
        // A leading zero in a float literal is still decimal. These five values are therefore
        // 100000, 50000, 30000, 20000 and 10000, the same defaults getHighscoreValue falls back
        // to.
        MenuActivity.configuration.setHighscoreValue(1, 050000f);
        MenuActivity.configuration.setHighscoreValue(2, 030000f);
        MenuActivity.configuration.setHighscoreValue(3, 020000f);
        MenuActivity.configuration.setHighscoreValue(4, 010000f);
        // Each of these calls commits separately, so clearing performs ten commits.
        for (int i=0;i<5;i++) MenuActivity.configuration.setHighscoreName(i, "None");
        RefreshHighscores();
        }
	});
}

/**
 * The orientation is pinned before super.onResume, as on the credits screen.
 */
public void onResume() 
{
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    {
        SetScreenRotation();
    }
    super.onResume();
}

@SuppressLint("NewApi")
private void SetScreenRotation()
{
    Display d = ((WindowManager) this.getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay();
    final int displayOrientation = d.getRotation();

    // Only ROTATION_270 maps to reverse landscape, and every other rotation maps to normal
    // landscape.
    if (displayOrientation == Surface.ROTATION_270) {
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    } else {
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}

private void RefreshHighscores()
{
    // Both views are emptied first, because the loop appends to their current text.
    HighscoresNames.setText("");
    HighscoresScores.setText("");
    for (int i=0;i<5;i++)
    {
    	// Each row is its 1-based rank and the slot's name, ending in CRLF; an empty first slot
    	// gives "1. None".
    	HighscoresNames.setText(HighscoresNames.getText()+""+(i+1)+". "+MenuActivity.configuration.getHighscoreName(i)+"\r\n");
		// A new format is built for every row, and quoting the currency makes it literal. Grouping
		// follows the default locale and fractions are rounded away. For example, 50000 with "$"
		// becomes "50,000 $" in an English locale.
		HighscoresScores.setText(HighscoresScores.getText()+""+new DecimalFormat("###,##0 '"+MenuActivity.Language.get("valuta")+"'").format(MenuActivity.configuration.getHighscoreValue(i))+"\r\n");
    }
}
}
