package it.galbevia.packgame;

import android.app.Activity;
import android.app.AlertDialog;

public class Utils {
	/**
	 * Shows the message in a dialog closed by its OK button. icon is a drawable resource, or -1
	 * for none.
	 */
	public static void MessageBox(Activity activity, String message, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton("OK", null);
		if(icon != -1)
			builder.setIcon(icon);
		builder.show();
	}
}
