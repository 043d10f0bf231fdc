/*
 * Shows two checkboxes that turn music and sound effects on or off, writing each change straight
 * into MenuActivity's static configuration. It reads MenuActivity.Language and configuration
 * directly, so MenuActivity.onCreate has to have set both first.
 */
package it.galbevia.packgame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * This class is the options activity, it shows all options 
 */

public class OptionsActivity extends Activity {
	/** TextView instance */
	private TextView OptionsTitle = null;
	
	/** CheckBox instances */
	private CheckBox OptionsMusic = null, OptionsSound = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		
		/* Connect the UI elements */
		OptionsTitle = (TextView)findViewById(R.id.optionsTitle);
		OptionsMusic = (CheckBox)findViewById(R.id.enableMusic);
		OptionsSound = (CheckBox)findViewById(R.id.enableSound);
		
		/* Translate locale */
		OptionsTitle.setText(MenuActivity.Language.get("optionsTitle"));
		OptionsMusic.setText(MenuActivity.Language.get("optionsMusic"));
		OptionsSound.setText(MenuActivity.Language.get("optionsSound"));
		
		/* Initialize UI elements */
		OptionsMusic.setSoundEffectsEnabled(false);
		OptionsMusic.setText(MenuActivity.Language.get("optionsMusic"));
		// Each box starts from the shared configuration, so it reflects choices made earlier in
		// this process.
		OptionsMusic.setChecked(MenuActivity.configuration.getMusicEnabled());
		OptionsMusic.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// The value is read from the clicked view after it has toggled. MenuCore polls
	        	// getMusicEnabled, so the theme pauses or restarts within about 500 ms while this
	        	// screen is open.
	        	MenuActivity.configuration.setMusicEnabled(((CheckBox)v).isChecked());
	        }
	    });
		
		OptionsSound.setSoundEffectsEnabled(false);
		OptionsSound.setText(MenuActivity.Language.get("optionsSound"));
		OptionsSound.setChecked(MenuActivity.configuration.getSoundEnabled());
		OptionsSound.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Only the click sounds in MenuActivity check this flag before playing.
	        	MenuActivity.configuration.setSoundEnabled(((CheckBox)v).isChecked());
	        }
	    });
	}
	
	@Override
	public void onResume() {
		// From API 9, where reverse landscape exists, this locks the screen to the landscape side
		// matching the current rotation, as MenuActivity does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			SetScreenRotation();
		super.onResume();
	}
	
	/**
	 * Same rule as MenuActivity: ROTATION_270 requests reverse landscape, any other rotation
	 * normal landscape.
	 */
	private void SetScreenRotation() {
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		setRequestedOrientation((display.getRotation() == Surface.ROTATION_270) ?
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
}
