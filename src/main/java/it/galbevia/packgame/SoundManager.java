package it.galbevia.packgame;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Short sound effects on a SoundPool, each loaded under an index of the caller's choice.
 */
public class SoundManager {
	/** The pool holding the loaded sounds */
	private SoundPool Pool = null;
	
	/** Maps each caller's index to the sound id the pool gave it */
	private HashMap<Integer, Integer> Sounds = null;
	
	private Context context = null;
	
	public void initSounds(Context context) {
		this.context = context;
		Pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		Sounds = new HashMap<Integer, Integer>();
	}
	
	public void addSound(int index, int resId) {
		Sounds.put(index, Pool.load(context, resId, 1));
	}
	
	public void playSound(int index) {
		Pool.play(Sounds.get(index), 1f, 1f, 1, 0, 1f);
	}
}
