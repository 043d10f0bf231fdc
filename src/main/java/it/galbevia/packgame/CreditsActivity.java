/*
 * Shows the credits screen with fixed text. Before each resume on API 9 or later, it locks the
 * orientation to whichever landscape side the display is in.
 */
package it.galbevia.packgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.TextView;

public class CreditsActivity extends Activity 
{
@Override
public void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
    // The layout must be set before findViewById, or the authors view lookup returns null.
    setContentView(R.layout.activity_credits);

    ((TextView)findViewById(R.id.authors)).setText("Pack Game "+"\u00A9"+" 2012 Example Soft\r\n\r\n" +
    		"Programmers\r\n"+
    		"Jane Example\r\n\r\n"+
    		"Design\r\n"+
    		"Jane Example\r\n\r\n"+
    		"Music\r\n"+
    		"Jane Example");
   
}

/**
 * From API level 9, where reverse landscape exists, the orientation is pinned to the landscape side
 * the display currently shows, before resuming.
 */
public void onResume() 
{
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    {
        SetScreenRotation();
    }
    // The orientation is requested before super.onResume, so the activity resumes already locked.
    super.onResume();
}

@SuppressLint("NewApi")
private void SetScreenRotation()
{
    Display d = ((WindowManager) this.getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay();
    // Only ROTATION_270 selects reverse landscape. Every other rotation, including 0 and 90,
    // requests normal landscape.
    final int displayOrientation = d.getRotation();

    if (displayOrientation == Surface.ROTATION_270) {
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    } else {
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
}
