/*
 * Shows the game's main menu: on the first launch it waits through a splash delay, then reveals
 * the logo, five buttons and a footer, plays a click on each press and runs a background thread
 * for the theme music. Static fields hold the state, so it outlives a recreated activity: the
 * language map, the shared Configuration, the music thread and the firstTime, waiting and toPause
 * flags. onCreate loads the language, sounds and configuration and wires the buttons, then calls
 * Initialize, which starts the music thread once and schedules ShowInit. The thread polls those
 * flags, lifecycle callbacks pause and resume its player, and exit tears everything down.
 */
package it.galbevia.packgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class is the main activity, it shows the main menu
 */

public class MenuActivity extends Activity {
	/** The Activity instance */
	public static Activity Menu = null;
	
	/** The Thread instance */
	private static MenuCore MenuThread = null;
	
	/** Handler instance to get messages from its thread */
	public static Handler handler = null;
	
	/** First time flag */
	private static boolean firstTime = true;
	
	/** Waiting for music auto play */
	private static volatile boolean waiting = false;
	
	/** Map storing the strings of the current language */
	public static HashMap<String, String> Language = null;
	
	/** Shared configuration to enable music and sound effects */
	public static Configuration configuration = null;
	
	/** Flag to pause the application when another activity is loaded and not affects starting animation */
	public static boolean toPause = true;
	
	/** Menu layout */
	private static RelativeLayout MenuLayout = null;
	
	/** Logo Views instances */
	private static ImageView Logo = null, LogoPack = null;
	
	/** Player instance */
	private SoundManager Player = null;
	
	/** Current locale instance */
	private String loc = null;
	
	/** Button Views instances */
 	private Button Play = null, Highscores = null, Options = null, Credits = null, Exit = null;
 	
 	/** Footer View instances */
	private ImageView LogoCrystal = null;
	private TextView Version = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stored before anything else because the music thread and the fade animations use this
		// static reference as their Context.
		Menu = this;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		/* Initialize locale */
		loc = Locale.getDefault().getDisplayLanguage();
		// The test runs on the language's display name, so a name such as "italiano" selects
		// Italian; any name without "it" in it falls back to English.
		if(loc.contains("it")) {
			// The instance is discarded; only the class's static Language map is read afterward,
			// so the constructor has to run before that read.
			new Italian();
			Language = Italian.Language;
		} else {
			new English();
			Language = English.Language;
		}
		
		/* Initialize sound */
		Player = new SoundManager();
		// Sound id 1 is the click played on every button press; id 2 is registered but is never
		// played from this class, since MenuCore plays the theme through its own MediaPlayer.
		Player.initSounds(getBaseContext());
		Player.addSound(1, R.raw.click);
		Player.addSound(2, R.raw.theme);
		
		/* Read configuration */
		if(configuration == null)
			configuration = new Configuration(this);
		
		/* Connect the UI elements */
		MenuLayout = (RelativeLayout)findViewById(R.id.menu_layout);
		
		Logo = (ImageView)findViewById(R.id.logoSplash);
		LogoPack = (ImageView)findViewById(R.id.logo);
		
		Play = (Button)findViewById(R.id.play);
		Highscores = (Button)findViewById(R.id.highscores);
		Options = (Button)findViewById(R.id.options);
		Credits = (Button)findViewById(R.id.credits);
		Exit = (Button)findViewById(R.id.exit);
		
		LogoCrystal = (ImageView)findViewById(R.id.logo_crystal);
		Version = (TextView)findViewById(R.id.version);
		
		/* Initialize UI elements */
		Play.setSoundEffectsEnabled(false);
		Play.setText(Language.get("play"));
		// Switches to the pressed drawable on ACTION_DOWN and back on any action other than
		// ACTION_MOVE, such as ACTION_UP or ACTION_CANCEL. Returning false leaves the event
		// unconsumed, so the click listener still fires; the other four buttons repeat this
		// pattern.
		Play.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            	Play.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_press));
	            else if(!(event.getAction() == MotionEvent.ACTION_MOVE))
	            	Play.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
	            return false;
	        }
	    });
		Play.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View view) {
	    		if(configuration.getSoundEnabled())
	    			Player.playSound(1);
	    		// Starting the game sets toPause, so onPause pauses the music; the highscores,
	    		// options and credits buttons clear it, so the theme keeps playing under those
	    		// screens.
	    		toPause = true;
				Intent i = new Intent(getBaseContext(), PlayActivity.class);
				startActivityForResult(i, 0);
	        }
	    });
		
		Highscores.setSoundEffectsEnabled(false);
		Highscores.setText(Language.get("highscores"));
		Highscores.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            	Highscores.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_press));
	            else if(!(event.getAction() == MotionEvent.ACTION_MOVE))
	            	Highscores.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
	            return false;
	        }
	    });
		Highscores.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View view) {
	    		if(configuration.getSoundEnabled())
	    			Player.playSound(1);
	    		toPause = false;
				Intent i = new Intent(getBaseContext(), HighscoreActivity.class);
				startActivityForResult(i, 0);
	        }
	    });
		
		Options.setSoundEffectsEnabled(false);
		Options.setText(Language.get("options"));
		Options.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            	Options.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_press));
	            else if(!(event.getAction() == MotionEvent.ACTION_MOVE))
	            	Options.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
	            return false;
	        }
	    });
		Options.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View view) {
	    		if(configuration.getSoundEnabled())
	    			Player.playSound(1);
	    		// Options writes to the shared configuration that MenuCore polls, so toggling
	    		// music there takes effect while this activity waits underneath.
	    		toPause = false;
				Intent i = new Intent(getBaseContext(), OptionsActivity.class);
				startActivityForResult(i, 0);
	        }
	    });
		
		Credits.setSoundEffectsEnabled(false);
		Credits.setText(Language.get("credits"));
		Credits.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            	Credits.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_press));
	            else if(!(event.getAction() == MotionEvent.ACTION_MOVE))
	            	Credits.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
	            return false;
	        }
	    });
		Credits.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View view) {
	    		if(configuration.getSoundEnabled())
	    			Player.playSound(1);
	    		toPause = false;
				Intent i = new Intent(getBaseContext(), CreditsActivity.class);
				startActivityForResult(i, 0);
	        }
	    });
		
		Exit.setSoundEffectsEnabled(false);
		Exit.setText(Language.get("exit"));
		Exit.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            	Exit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_press));
	            else if(!(event.getAction() == MotionEvent.ACTION_MOVE))
	            	Exit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
	            return false;
	        }
	    });
		Exit.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View view) {
	    		if(configuration.getSoundEnabled())
	    			Player.playSound(1);
	    		// Exit goes through onExit(false), which skips the confirmation dialog and calls
	    		// exit directly.
	    		toPause = true;
				onExit(false);
	        }
	    });
		
		/* Initialize footer */
		if(LogoCrystal != null) {
			// Tapping the footer logo hands a web address to whatever app handles ACTION_VIEW.
			LogoCrystal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example/"));
					startActivity(i);
				}
			});
		}
		// If the package lookup fails, the exception is swallowed and the version text keeps
		// whatever the layout set.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Version.setText(version);
		} catch (PackageManager.NameNotFoundException e) {}
		
		/* Show menu - some wait time needed for logo animation on first time */
		Initialize(firstTime);
		
		// Cleared only after Initialize has taken its own copy, so any later onCreate in the same
		// process skips the splash delay and fade until Clear sets the flag again.
		firstTime = false;
	}
	
	/**
	 * Starts the music thread only if none exists, then posts ShowInit: 3000 ms later on the first
	 * launch, immediately otherwise. The waiting flag stops a second call from posting again while
	 * a reveal is pending, and MenuCore does not start the music while it is true. The parameter
	 * shadows the static field, so the posted Runnable keeps the value passed in even after
	 * onCreate clears the field.
	 */
	private void Initialize(final boolean firstTime) {
		if(MenuThread == null) {
			MenuThread = new MenuCore();
			MenuThread.start();
		}
		if(!waiting) {
			waiting = true;
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Inverted because ShowInit's argument means skip the fade: on the first
					// launch fast is false and the menu fades in.
					ShowInit(!firstTime);
				}
			}, (firstTime == true) ? 3000 : 0);
		}
	}
	
	/**
	 * Hides the splash logo, then shows the menu views and background. With fast false it clears
	 * waiting at once, so music may start during the fade, runs fade_effect3 and shows the views
	 * only when that ends, followed by fade_effect. With fast true it shows everything at once and
	 * waiting is cleared inside the Runnable.
	 */
	private void ShowInit(boolean fast) {
		Logo.setVisibility(View.INVISIBLE);
		final Runnable code = new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// Clearing waiting lets MenuCore's next poll, at most 500 ms later, start the
				// theme.
				waiting = false;
				LogoPack.setVisibility(View.VISIBLE);
				Play.setVisibility(View.VISIBLE);
				Options.setVisibility(View.VISIBLE);
				Highscores.setVisibility(View.VISIBLE);
				Credits.setVisibility(View.VISIBLE);
				Exit.setVisibility(View.VISIBLE);
				Version.setVisibility(View.VISIBLE);
				LogoCrystal.setVisibility(View.VISIBLE);
				
				MenuLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_background));
			}
		};
		if(!fast) {
			waiting = false;
			Animation Fader = AnimationUtils.loadAnimation(Menu, R.anim.fade_effect3);
			MenuLayout.startAnimation(Fader);
			Fader.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation anim) {
					code.run();
					// The finished animation is cleared before the second fade starts on the now
					// visible menu.
					MenuLayout.clearAnimation();
					MenuLayout.startAnimation(AnimationUtils.loadAnimation(Menu, R.anim.fade_effect));
				}
				@Override public void onAnimationRepeat(Animation animation) {}
				@Override public void onAnimationStart(Animation animation) {}
			});
		} else code.run();
	}
	
	/**
	 * Puts the static flags back to their starting values, so a new launch in the same process
	 * replays the splash and fade and pauses music as usual.
	 */
	private void Clear() {
		firstTime = true;
		waiting = false;
		toPause = true;
	}
	
	@Override
	public void onStart() {
		// Starts analytics session tracking; onStop makes the matching activityStop call.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onPause() {
		// Pauses the theme only when toPause is set, so leaving for highscores, options or credits
		// keeps the music playing.
		if(MenuThread != null && toPause)
			MenuThread.Pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Resumes the theme on every return, whatever toPause was, as long as music is enabled.
		if(MenuThread != null)
			MenuThread.Resume();
		// From API 9, where reverse landscape exists, this locks the screen to the landscape side
		// matching the current rotation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			SetScreenRotation();
		super.onResume();
	}
	
	@Override
	public void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like the Exit button: no confirmation, the thread is killed and the
		// activity finished.
		onExit(false);
	}
	
	/**
	 * A display at ROTATION_270 gets reverse landscape; every other rotation, portrait ones
	 * included, requests normal landscape.
	 */
	private void SetScreenRotation() {
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		setRequestedOrientation((display.getRotation() == Surface.ROTATION_270) ?
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * With mode true, a Yes/No dialog asks before exiting and No just dismisses it; every caller
	 * here passes false, so exit runs at once.
	 */
	private void onExit(boolean mode) {
		if(mode) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Closing Activity").setMessage("Are you sure you want to close this activity?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exit();
					}
	    	}).setNegativeButton("No", null).show();
		} else exit();
	}
	
	/**
	 * kill only sets a flag, so the thread ends and releases its player on its next poll; nulling
	 * the reference lets a later Initialize start a new thread.
	 */
	private void exit() {
		if(MenuThread != null) {
			MenuThread.kill();
			MenuThread = null;
		}
		Clear();
		finish();
	}
	
	/**
	 * Polling thread that owns the theme MediaPlayer. Every 500 ms it starts playback once waiting
	 * is clear and music is enabled, and pauses it when music is disabled; because Stop clears
	 * started, turning music back on makes the loop start it again. Pause and Resume come from the
	 * UI thread, and Play and Stop from the loop, all synchronized on this thread object.
	 */
	public class MenuCore extends Thread {
		private volatile boolean alive = true;
		/**
		 * Set true by Play and cleared only by Stop. With looping off it stays true after the
		 * track ends, so the loop does not restart a finished track.
		 */
		private boolean started = false;
		private MediaPlayer Player = null;
		@Override
		public void run() {
			// create returns null on failure; every use of Player in this class checks for that,
			// and the thread then just polls until it is killed.
			Player = MediaPlayer.create(Menu, R.raw.theme);
			if(Player != null) {
				Player.setLooping(false);
				Player.setVolume(30.0f, 30.0f);
			}
	        while(alive) {
	        	if(!started && Player != null && !waiting) {
	        		Play();
	        	}
	        	// Picks up music being turned off in the options screen and pauses the theme.
	        	if(started && Player != null && !waiting && !configuration.getMusicEnabled()) {
	        		Stop();
	        	}
		        try {
		        	// Sets the 500 ms poll interval; an interrupt is logged and the loop goes on.
		        	sleep(500, 0);
		        } catch(InterruptedException e) {
		        	e.printStackTrace();
	        	}
		    }
	        // Stops the player only when music is enabled, but releases it in every case once the
	        // loop ends.
	        if(Player != null && configuration.getMusicEnabled())
	        	Player.stop();
	        if(Player != null)
	        	Player.release();
		}
		/**
		 * Only flips the volatile flag; the loop sees it after its current sleep of up to 500 ms.
		 */
		public void kill() {
			alive = false;
		}
		/**
		 * Called from onPause. It pauses only a playing track with music enabled and leaves
		 * started true, so the loop does not restart it and Resume continues from the paused
		 * position.
		 */
		public synchronized void Pause() {
			if(Player != null && Player.isPlaying() && configuration.getMusicEnabled())
				Player.pause();
		}
		/**
		 * Unlike Pause, this clears started, so once music is enabled again the next poll calls
		 * Play.
		 */
		public synchronized void Stop() {
			if(Player != null && Player.isPlaying()) {
				Player.pause();
				started = false;
			}
		}
		/**
		 * start on a paused player resumes it and on a completed one replays it; nothing happens
		 * when music is off or already playing.
		 */
		public synchronized void Resume() {
			if(Player != null && !Player.isPlaying() && configuration.getMusicEnabled())
				Player.start();
		}
		public synchronized void Play() {
			if(Player != null && configuration.getMusicEnabled()) {
				Player.start();
				started = true;
			}
		}
	}
}
