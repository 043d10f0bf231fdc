package it.galbevia.packgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Game state is kept in static fields so it survives the activity being recreated.
 * Initialize(false) then only rebinds the new views and listeners to that state.
 */
public class PlayActivity extends Activity {
	/**
	 * Used as the Context for dialogs and animations started from delayed runnables.
	 */
	public static Activity Play = null;
	
	private static TextView Status = null;
	private static SoundManager Player = null;
	
	private static String fakeAward[] = new String[5]; 
	
	private static boolean touching[] = new boolean[26]; 
	
	private class AwPackValue
    {
		private int index;
		private float euro;
		private String value;
		private boolean opened;
		
		public AwPackValue() {
    		euro = 0;
    		value = "";	
    		opened = false;
    	}
		public float getFloat() {
    		return euro;
    	}
		public String getString() {
    		// A non-empty text wins. Otherwise values below 1 show two decimals, so 0.5 gives
    		// "0.50 " plus the currency. From 1 up they are grouped, so 150000 gives "150,000"
    		// with the locale's separator and the currency. Zero gives "", which is why fake
    		// awards must carry a text.
    		return ( value.length() > 0 ? value :
    			( euro > -1f && euro != 0 ? (euro < 1f ? String.format("%.02f " + MenuActivity.Language.get("valuta"), euro) : 
    				new DecimalFormat("###,##0 '" + MenuActivity.Language.get("valuta") + "'").format(euro)) : "") );
    	}
		public int getIndex() {
    		return index;
    	}
		public void setOpened(boolean value) {
    		this.opened = value;
    	}
    	public void setEuro(float value) {
    		this.euro = value;
    	}
    	public void setValue(String value) {
    		this.value = value;
    	}
    	public void setIndex(int value) {
    		this.index = value;
    	}
    	public boolean isOpened() {
    		return this.opened;
    	}
    }
	/**
	 * Indexed by award rank, 0 the smallest up to 25 the largest. Each entry's index is the pack
	 * position holding that award.
	 */
	private static AwPackValue[] AwardValues = new AwPackValue[26];
	/**
	 * Indexed by pack position. Each entry's index is the award rank it holds, and its euro and
	 * text are copied from that award.
	 */
	private static AwPackValue[] PackValues = new AwPackValue[26];
	
	private static int MyPack = -1;
	private static int GamePos = 0;
	private static int OpensPack = 0;
	private static int MyPrevPack = -1;
	private static boolean finish = false;
	private static boolean firstTime = true;
	private static String StatusStr = null;
	private static int cheatClick = 0;
	private static int cheat2Click = 0;
	private static boolean cheatEnabled = false;
	private static boolean waiting = false;
	
	private static AdView Ad = null;
	
	/**
	 * Packs to open in each round, 6+5+4+4+4+1 = 24 in all. Once GamePos passes the last round,
	 * the next opened pack ends the game with the value of the player's own pack.
	 */
	private int game[] = { 6, 5, 4, 4, 4, 1 };
	
	
	// Riferimenti ai pacchi (Button) e ai premi (TextView)
	private Button Pack[] = new Button[26];
	private TextView Award[] = new TextView[26];
	private TextView Info = null;
	
	/**
     * Richiamata alla prima creazione dell'istanza.
     * @param savedInstanceState  Se l'attività viene ricreata dopo essere stata chiusa arriva in ingresso il suo ultimo stato;
     *                            altrimenti assume valore null.
     */	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		 
		if( MenuActivity.configuration == null || MenuActivity.Language == null ) {
			finish();
			return;
		}
		
		Play = this;
    	Player = new SoundManager();
    	Player.initSounds(getBaseContext());
    	Player.addSound(1, R.raw.pack);
    	Player.addSound(2, R.raw.phone);
    	Player.addSound(3, R.raw.theme_red1);
    	Player.addSound(4, R.raw.applausi);
    	Player.addSound(5, R.raw.vetro);
    	Player.addSound(6, R.raw.claps);
    	Player.addSound(7, R.raw.click_premio);
    	Player.addSound(8, R.raw.halloween);
    	Player.addSound(9, R.raw.drums);
    	Player.addSound(10, R.raw.vetro2);
		 
		// Popolo l'array dei pacchi con i rispettivi controlli definiti nel layout
		Pack[0] = (Button) findViewById(R.id.pack1);
		Pack[1] = (Button) findViewById(R.id.pack2);
		Pack[2] = (Button) findViewById(R.id.pack3);
		Pack[3] = (Button) findViewById(R.id.pack4);
		Pack[4] = (Button) findViewById(R.id.pack5);
		Pack[5] = (Button) findViewById(R.id.pack6);
		Pack[6] = (Button) findViewById(R.id.pack7);
		Pack[7] = (Button) findViewById(R.id.pack8);
		Pack[8] = (Button) findViewById(R.id.pack9);
		Pack[9] = (Button) findViewById(R.id.pack10);
		Pack[10] = (Button) findViewById(R.id.pack11);
		Pack[11] = (Button) findViewById(R.id.pack12);
		Pack[12] = (Button) findViewById(R.id.pack13);
		Pack[13] = (Button) findViewById(R.id.pack14);
		Pack[14] = (Button) findViewById(R.id.pack15);
		Pack[15] = (Button) findViewById(R.id.pack16);
		Pack[16] = (Button) findViewById(R.id.pack17);
		Pack[17] = (Button) findViewById(R.id.pack18);
		Pack[18] = (Button) findViewById(R.id.pack19);
		Pack[19] = (Button) findViewById(R.id.pack20);
		Pack[20] = (Button) findViewById(R.id.pack21);
		Pack[21] = (Button) findViewById(R.id.pack22);
		Pack[22] = (Button) findViewById(R.id.pack23);
		Pack[23] = (Button) findViewById(R.id.pack24);
		Pack[24] = (Button) findViewById(R.id.pack25);
		Pack[25] = (Button) findViewById(R.id.pack26);
		
		// Popolo l'array dei premi con i rispettivi controlli definiti nel layout
		Award[0] = (TextView) findViewById(R.id.award1);
		Award[1] = (TextView) findViewById(R.id.award2);
		Award[2] = (TextView) findViewById(R.id.award3);
		Award[3] = (TextView) findViewById(R.id.award4);
		Award[4] = (TextView) findViewById(R.id.award5);
		Award[5] = (TextView) findViewById(R.id.award6);
		Award[6] = (TextView) findViewById(R.id.award7);
		Award[7] = (TextView) findViewById(R.id.award8);
		Award[8] = (TextView) findViewById(R.id.award9);
		Award[9] = (TextView) findViewById(R.id.award10);
		Award[10] = (TextView) findViewById(R.id.award11);
		Award[11] = (TextView) findViewById(R.id.award12);
		Award[12] = (TextView) findViewById(R.id.award13);
		Award[13] = (TextView) findViewById(R.id.award14);
		Award[14] = (TextView) findViewById(R.id.award15);
		Award[15] = (TextView) findViewById(R.id.award16);
		Award[16] = (TextView) findViewById(R.id.award17);
		Award[17] = (TextView) findViewById(R.id.award18);
		Award[18] = (TextView) findViewById(R.id.award19);
		Award[19] = (TextView) findViewById(R.id.award20);
		Award[20] = (TextView) findViewById(R.id.award21);
		Award[21] = (TextView) findViewById(R.id.award22);
		Award[22] = (TextView) findViewById(R.id.award23);
		Award[23] = (TextView) findViewById(R.id.award24);
		Award[24] = (TextView) findViewById(R.id.award25);
		Award[25] = (TextView) findViewById(R.id.award26);
		
		Status = (TextView) findViewById(R.id.status);
		Info = (TextView) findViewById(R.id.info);
		Ad = (AdView) findViewById(R.id.ad);
		
		Ad.loadAd( new AdRequest.Builder().build());
		
		// Inizializzo il gioco
		Initialize(firstTime);
		firstTime = false;
	}

	/**
     * Richiamata alla prima creazione dell'istanza e al suo riavvio.
     * Inizializza la partita (se richiesto) e i gestori degli eventi di pacchi e premi.
     * @param  firstTime Indica se la partita va inizializzata da capo.
     * @return sempre true.
     */
	private boolean Initialize(boolean firstTime) {
		if( firstTime )
		{
			PlayActivity.firstTime = false;
			int i;
			// A shuffle of the five fake labels; only the first two are used, for award slots 2
			// and 6.
			ArrayList<Integer> awNum = new ArrayList<Integer>();
			for( i = 0; i < 5; i++ ) awNum.add(i);
		    Collections.shuffle(awNum);
		    ArrayList<Integer> packNum = new ArrayList<Integer>();
		    for( i = 0; i < 26; i++ ) packNum.add(i);
		    Collections.shuffle(packNum);
		
		    fakeAward[0] = MenuActivity.Language.get("fakeAward1");
		    fakeAward[1] = MenuActivity.Language.get("fakeAward2");
		    fakeAward[2] = MenuActivity.Language.get("fakeAward3");
		    fakeAward[3] = MenuActivity.Language.get("fakeAward4");
		    fakeAward[4] = MenuActivity.Language.get("fakeAward5");
		
		    for( i = 0; i < 26; i++ )
		    {
		    	AwardValues[i] = new AwPackValue();
		    	PackValues[i] = new AwPackValue();
		    	// Resets the image of packs opened or chosen in an earlier game.
		    	Pack[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.pack));
		    	touching[i] = false;
		    }
		    
		    AwardValues[0].setEuro(0.01f);
		    AwardValues[1].setEuro(0.20f);
		    AwardValues[2].setValue(fakeAward[awNum.get(0)]);
		    AwardValues[3].setEuro(0.50f);
		    AwardValues[4].setEuro(1f);
		    AwardValues[5].setEuro(10f);
		    AwardValues[6].setValue(fakeAward[awNum.get(1)]);
		    AwardValues[7].setEuro(20f);
		    AwardValues[8].setEuro(50f);
		    AwardValues[9].setEuro(100f);
		    AwardValues[10].setEuro(150f);
		    AwardValues[11].setEuro(200f);
		    AwardValues[12].setEuro(250f);
		    AwardValues[13].setEuro(1000f);
		    AwardValues[14].setEuro(2000f);
		    AwardValues[15].setEuro(5000f);
		    AwardValues[16].setEuro(10000f);
		    AwardValues[17].setEuro(20000f);
		    AwardValues[18].setEuro(30000f);
		    AwardValues[19].setEuro(50000f);
		    AwardValues[20].setEuro(75000f);
		    AwardValues[21].setEuro(100000f);
		    AwardValues[22].setEuro(150000f);
		    AwardValues[23].setEuro(200000f);
		    AwardValues[24].setEuro(250000f);
		    AwardValues[25].setEuro(500000f);
		    
		    for( i = 0; i < 26; i++ )
		    {
		    	// Pack i gets award rank packNum.get(i). If packNum.get(0) is 25, pack 1 holds
		    	// 500000 and AwardValues[25] records index 0.
		    	AwardValues[packNum.get(i)].setIndex(i);
		    	PackValues[i].setEuro(AwardValues[packNum.get(i)].getFloat());
		    	// Copies the formatted text, so fake awards show their label while their float
		    	// stays 0.
		    	PackValues[i].setValue(AwardValues[packNum.get(i)].getString());
		    	PackValues[i].setIndex(packNum.get(i));
		    }
		    
		    WriteStatus(MenuActivity.Language.get("welcome"));
		    
		    finish = false;
	    }
		
		// Restores the last status after recreation; WriteStatus ignores null.
		WriteStatus(StatusStr);
		
		// Scorro tutti i pacchi
	    int i, k = 0;
	    for( i = 0; i < 26; i++ )
	    {
	    	// Ottengo il valore fisso della variabile i per poterla utilizzare nell'evento OnClick
	    	final int x = i;
	    	Pack[i].setSoundEffectsEnabled(false);
	    	// Definisco l'handler per l'evento OnTouch
	    	Pack[i].setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                    	// Se l'utente non sta toccando un altro pacco (o sta toccando proprio questo)
                    	// gestisco l'evento altrimenti lo ignoro.
                    	// In questo modo posso cliccare solo un pacco alla volta.
                    	if( !waiting && ( IsTouching() == -1 || IsTouching() == x ) ) {
	                    	// Se non sto toccando il pacco scelto dall'utente per la partita, né un pacco già aperto
	                    	if( x != MyPack && x != MyPrevPack && !finish && !PackValues[x].isOpened() )
	                    	{
	                    		// E' stato premuto
	                    		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
	                    			// Cambio l'immagine del pacco
	                    			v.setBackgroundDrawable( getResources().getDrawable(R.drawable.pack_press) );
	                    			touching[x] = true;
	                    	    // E' stato rilasciato
	                    		}
	                    	    else if ( event.getAction() != MotionEvent.ACTION_MOVE ) {
	                    	    	// Ripristino l'immagine del pacco originale
	                    	    	v.setBackgroundDrawable( getResources().getDrawable(R.drawable.pack) );
	                    	    	touching[x] = false;
	                    	    }
	                    	}
                	    	// Non consumo l'evento
	                    	return false;
                    	}
                    	// Consumo l'evento
                    	return true;
                    }
                });
	    	// Definisco l'handler per l'evento OnClick
            Pack[i].setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                	   // A click is ignored while any pack is still flagged as held.
                	   if( !waiting && !finish && IsTouching() == -1 )
	                   {
	                   		// Se ho già selezionato il mio pacco di partita e non si tratta di quello che ho appena cliccato ed
	                   		// inoltre il pacco cliccato non è ancora stato aperto
                	   		if( MyPack >= 0 && x != MyPack && !PackValues[x].isOpened() )
	                   		{
                	   			// Lo apro
	                   			OpenPack(x);
	                   		}
	                   		// Se non ho ancora selezionato il mio pacco di partita
	                   		else if( MyPack < 0 )
	                   		{
	                   			// Seleziono il pacco cliccato come pacco di partita
	                   			SelectPack(x);
	                   		}
	                   }
                   }
               });
            
            // Scrivo i numeri da 1 a 26 sopra i pacchi (i numeri sono String)
            Pack[i].setText( "" + (i + 1) );
            
            // Visualizzo i testi contenenti i premi
	    	Award[i].setVisibility(View.VISIBLE);
	    	Award[i].setTextColor(Color.WHITE);
	    	// With cheatEnabled the label also shows the 1-based number of the pack holding this
	    	// award.
	    	Award[i].setText( AwardValues[i].getString() + ( cheatEnabled ? " - " + (AwardValues[i].getIndex() + 1) : "" ) );
	    	// Coloro i miei premi
	    	if( i < 13 )
	    	{
	    		// The first 13 awards get a blue gradient and the rest a red one. At k = 12 these
	    		// give green 61, blue 168 and red 159, green 36, blue 58, all within 0..255.
	    		Award[i].getBackground().setColorFilter(Color.argb(255, 17, 133 - k * 6, 204 - k * 3), PorterDuff.Mode.MULTIPLY);
	    	}
	    	else
	    	{
	    		Award[i].getBackground().setColorFilter(Color.argb(255, 255 - k * 8, 96 - k * 5, 70 - k * 1), PorterDuff.Mode.MULTIPLY);
	    	}
	    	// Per questo motivo mi serve k che arrivato a 13 deve ripartire a 0
	    	k = ( ++k < 13 ? k : 0 );
	    	
	    	// Se il mio pacco è già stato aperto...
	    	if( PackValues[i].isOpened() )
	    	{
	    		// Imposto l'immagine del pacco aperto
	        	Pack[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.pack_opened));
	    	}
	    	if( AwardValues[i].isOpened() )
	    	{
	    		// Nascondo il premio
	    		Award[i].setVisibility(View.INVISIBLE);
	    	}
	    	else
	    	{
	    		// Mostro il premio
	    		Award[i].setVisibility(View.VISIBLE);
	    	}
	    }
	    // The numbers 15 and 16 are award positions on the board.
	    i = 15;
	    Award[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
         		// This award only counts when the other award has been tapped exactly 5 times. The
         		// second tap here reveals the pack numbers, and any tap at a different count
         		// resets both counters.
         		if( cheatClick == 5 ) {
         			if( cheat2Click < 3 )
         				cheat2Click++;
         			else
         				ClearCheats();
         			if( cheat2Click == 2 ) {
         				Utils.MessageBox(Play, "Trucchi abilitati!", -1);
         				ClearCheats();
         				cheatEnabled = true;
         				// Visualizzo i testi contenenti i premi
         				for(int i = 0; i < 26; i++) Award[i].setText( AwardValues[i].getString() + " - " + (AwardValues[i].getIndex() + 1) );
	                    return;
         			}
         		}
         		else {
         			ClearCheats();
         		}
            }
	    });
	    i = 16;
	    Award[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
         		// A seventh tap resets both counters, so the sequence needs exactly five taps here
         		// first.
         		if( cheatClick < 6 )
         			cheatClick++;
         		else
         			ClearCheats();
            }
        });
        
	    // Se è già stato scelto un pacco di partita, lo evidenzio
	    if( MyPack != -1 )
	    	Pack[MyPack].setBackgroundDrawable(getResources().getDrawable(R.drawable.pack_your));
		
		return true;
	}
	
	// Seleziona il pacco di partita
	private void SelectPack( int pos ) {
		// Se il pack scelto non è lo stesso di quello precedentemente cancellato...
		if( MyPrevPack != pos ) {
			// Se il pack scelto non è già stato aperto...
			if( !PackValues[pos].isOpened() ) {
				// Riproduco il suono
				if( MenuActivity.configuration.getSoundEnabled() ) Player.playSound(1);
				// Scrivo il numero di pacchi da aprire (dimunuisco il numero di volte che ho già aperto un pacco)
				if( GamePos < game.length )
					WriteStatus( String.format(MenuActivity.Language.get("open"), game[GamePos] - OpensPack++) );
				else
					WriteStatus( MenuActivity.Language.get("open3") );
				// Scelgo questo pacco come pack di partita
				Pack[pos].setBackgroundDrawable(getResources().getDrawable(R.drawable.pack_your));
				// Riabilito precedente pack di partita (se è stata fatta una modifica)
				if( MyPrevPack >= 0 )
					Pack[MyPrevPack].setBackgroundDrawable(getResources().getDrawable(R.drawable.pack));
				// Memorizzo qual'è il mio pacco di partita
				MyPack = pos;
				// Azzero il mio pacco precedente modificato
				MyPrevPack = -1;
			}
			else
				WriteStatus( MenuActivity.Language.get("changeError2") );
		}
		else
			WriteStatus( MenuActivity.Language.get("changeError") );
	}
	
	private void OpenPack( final int pos )
	{
		// The player's own pack is opened only by FinishGame.
		if( pos != MyPack )
		{
			// Blocks touches, clicks, the menu, restart and back until the last runnable clears
			// it. That happens about 2000 + 500 + 1280 ms after the tap.
			waiting = true;
			WriteStatus( MenuActivity.Language.get("wait") );
			Pack[pos].setBackgroundDrawable(getResources().getDrawable(R.drawable.pack_opened));
					
			if( MenuActivity.configuration.getSoundEnabled() ) {
				Player.playSound(1);
				new Handler().postDelayed(new Runnable() {public void run() { Player.playSound( new Random().nextInt(2) == 0 ? 8 : 9); }} , 200);
			}
			
			new Handler().postDelayed(new Runnable() {public void run() {
				// Se ho vinto un premio tra quelli definiti come "speciali" riproduco uno specifico suono
				if( PackValues[pos].getIndex() >= 13 && MenuActivity.configuration.getSoundEnabled() )
				{
					Player.playSound( PackValues[pos].getIndex() < 25 ? 5 : 10);
				}
				
				PackValues[pos].setOpened(true);
				AwardValues[PackValues[pos].getIndex()].setOpened(true);
				Info.setText(PackValues[pos].getString());
				Info.clearAnimation();
				Info.setVisibility(View.VISIBLE);
				Info.startAnimation( AnimationUtils.loadAnimation(Play, R.anim.info_animation) );
				new Handler().postDelayed(new Runnable() {public void run() {
					// "Play again" can deal a new game before these run: the pack is then closed again,
					// and the new game's award and waiting flag are left as they are.
					if( PackValues[pos].isOpened() ) {
						Award[PackValues[pos].getIndex()].clearAnimation();
						Award[PackValues[pos].getIndex()].startAnimation( PackValues[pos].getIndex() < 13 ? 
								AnimationUtils.loadAnimation(Play, R.anim.award_animation) :
								AnimationUtils.loadAnimation(Play, R.anim.award_animation2) );
						if( MenuActivity.configuration.getSoundEnabled() ) Player.playSound(7);
					}
		    		Award[PackValues[pos].getIndex()].postDelayed(new Runnable()
		    		{public void run()
		    		{
		    			Info.clearAnimation();
		    			Info.setVisibility(View.INVISIBLE);
		    			if( PackValues[pos].isOpened() ) {
		    				Award[PackValues[pos].getIndex()].setVisibility(View.INVISIBLE);
		    				waiting = false;
		    			}
		    		}
		    		}, 1280 );
				}} , 500);
				// Replaces the touch listener so an opened pack no longer shows the pressed image.
				// Clicks on it are still stopped by the isOpened check.
				Pack[pos].setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                    	return false;
                    }
                });
				
				// At GamePos == game.length the status is not updated and the game ends.
				if( GamePos < game.length )
				{
					if( game[GamePos] - OpensPack > 0 )
						WriteStatus( String.format( OpensPack == 0 ? MenuActivity.Language.get("open") : 
							MenuActivity.Language.get("open2"), game[GamePos] - OpensPack) );
					else
						if( GamePos + 1 < game.length )
							WriteStatus( String.format( MenuActivity.Language.get("open"), game[GamePos + 1]) );
						else
							WriteStatus( MenuActivity.Language.get("open3") );


					// Se ho aperto il numero di pacchi richiesto...
					if( game[GamePos] - OpensPack <= 0 )
					{
						GamePos++;
						OpensPack = 0;
						
						// Coin flip between a money offer and a pack-change proposal. An offer
						// that truncates to 0 falls back to the pack change.
						int offerType = new Random().nextInt(2);
						final float offer = offerType > 0 ? GetOfferta() : 0;
						// Senza un'offerta valida propongo il cambio del pacco
						if( offer == 0 ) offerType = 0;
						final int off = offerType;
						
						if( MenuActivity.configuration.getSoundEnabled() ) Player.playSound(2);
					    new AlertDialog.Builder(Play)
					    .setIcon(android.R.drawable.ic_dialog_alert)
					    .setTitle( MenuActivity.Language.get("offerTitle") )
					    .setMessage( off <= 0 ? MenuActivity.Language.get("offerMessage") :
					    				String.format(MenuActivity.Language.get("offerMessage2"), 
					    					new DecimalFormat("###,##0 '" + MenuActivity.Language.get("valuta") + "'").format(offer)) )
					    .setPositiveButton( MenuActivity.Language.get("offerYes"), new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	if( off > 0 )
					        	{
					        	    FinishGame(offer);
					        	}
					        	else
					        	{
						        	// The old pack goes into MyPrevPack so it cannot be picked
						        	// back. MyPack -1 routes the next click to SelectPack.
						        	MyPrevPack = MyPack;
						        	MyPack = -1;
						        	OpensPack--;
						        	WriteStatus(  MenuActivity.Language.get("packChange") );
					        	} 
					        }
					    })
					    .setNegativeButton( MenuActivity.Language.get("offerNo"), null)
					    .show();
					}
					// Runs right after show(), before the player answers. A new round therefore
					// starts at OpensPack 1, which matches what SelectPack sets.
					OpensPack++;
				}
				else
				{
					FinishGame(0);
				}
			}} , 2000);
		}
	}
	// Calcolo i premi rimasti e ne ricavo un'offerta tagliando le cifre meno significative
	private float GetOfferta()
	{
		float num = 0;
		int den = 0;
		int offerta = 0;
		int i;
		for( i = 0; i < 26; i++ )
		{
			if( !PackValues[i].isOpened() )
			{
				num += PackValues[i].getFloat();
				den++;
			}
		}
		// den is at least 1 here, because the player's own pack is never opened before the game
		// ends. Fake awards count as 0 in the average.
		offerta = (int)(num / den);
		// Mantengo solo la cifra più significativa
		if( offerta > 0 )
		{
			// Keeps only the leading digit. For example, an average of 23456.7 becomes 23456,
			// log10 gives 4, and 2 * 10^4 = 20000. An average below 1 truncates to 0, and the
			// caller treats 0 as "no offer".
			int pow10 = (int)Math.log10(offerta);
			offerta = (int)((int)(offerta / Math.pow(10d, pow10)) * Math.pow(10d, pow10));
		}
		else
		{
			offerta = 0;
		}
		return offerta;
	}
	
	private void FinishGame( float finalOffer )
	{
		String finish;
		float winning;
		if( finalOffer > 0 ) {
			finish = String.format(MenuActivity.Language.get("finish"), 
					new DecimalFormat("###,##0 '" + MenuActivity.Language.get("valuta") + "'").format(finalOffer));
			WriteStatus( finish );
			winning = finalOffer;
		} else {
			finish = String.format(MenuActivity.Language.get("finish"), PackValues[MyPack].getString());
			WriteStatus( finish );
			winning = PackValues[MyPack].getFloat();
		}
		
		// The losing theme plays for small wins, or when the accepted offer is below what the own
		// pack held. Applause plays up to 250000 and claps above that.
		if( winning <= 250 || 
				( finalOffer > 0 && PackValues[MyPack].getFloat() > finalOffer ) ) {
			if( MenuActivity.configuration.getSoundEnabled() )
				Player.playSound(3);
		} else if( winning > 250 && winning <= 250000 ) {
			if( MenuActivity.configuration.getSoundEnabled() )
				Player.playSound(4);
		}
		else if( winning > 250000 ) {
			if( MenuActivity.configuration.getSoundEnabled() )
				Player.playSound(6);
		}
		
		// Ottengo un riferimento ai layout definiti
        LayoutInflater factoryUser = LayoutInflater.from(this);
        // A final copy, so the dialog buttons can pass it to AddHighscore.
        final float highWin = winning;
        final View userNameView = factoryUser.inflate(R.layout.layout_userhigh, null);
        final EditText userName = (EditText)userNameView.findViewById(R.id.userhighname); 
        TextView userNameDesc = (TextView)userNameView.findViewById(R.id.userhighdesc);
        userNameDesc.setText(MenuActivity.Language.get("highscoreName") + ":");
		
		new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle( MenuActivity.Language.get("finishTitle") )
	    .setMessage(finish + (finalOffer > 0 ? "\r\n" + String.format(MenuActivity.Language.get("finishMessage"), PackValues[MyPack].getString()) : ""))
	    .setView(userNameView)
	    .setPositiveButton( MenuActivity.Language.get("finishYes"), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// Clear sets firstTime, and Initialize(true) then reshuffles every award.
	        	Clear();
	        	Initialize(true);
	        	AddHighscore(userName.getText().toString(), highWin);
	        }
	    })
	    .setNegativeButton( MenuActivity.Language.get("finishNo"), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	AddHighscore(userName.getText().toString(), highWin);
	        	onExit(false);
	        }
	    })
	    .show();
	    // Set after show(), and stops further opening and clicking until a restart.
	    PlayActivity.finish = true;
	}
	
	private void WriteStatus( String message )
	{
		if( message != null )
		{
			StatusStr = message;
			Status.setText(message);
		}
	}
	
	// Verifico se ho premuto un pacco senza l'intervallo del suo rilascio
	private int IsTouching()
	{
		for( int i = 0; i < 26; i++ ) 
		{
			// Returns the lowest held index, or -1 when none is held.
			if( touching[i] == true ) return i;
		}
		return -1;
	}
	
	// Azzero tutte le variabili del gioco
	private void Clear() {
	    for( int i = 0; i < 26; i++ )
	    {
	    	AwardValues[i].setOpened(false);
	    	PackValues[i].setOpened(false);
	    	touching[i] = false;
	    }
	    for( int i = 0; i < 5; i++ ) fakeAward[i] = "";
	    MyPack = -1;
	    MyPrevPack = -1;
	    GamePos = 0;
	    OpensPack = 0;
	    finish = false;
	    // Makes the next Initialize deal a new game.
	    firstTime = true;
	    cheatEnabled = false;
	    waiting = false;
	    ClearCheats();
	}
	
	private void ClearCheats() {
		cheatClick = 0;
		cheat2Click = 0;
	}
	private void AddHighscore( String userName, float value )
	{
		// Names shorter than 3 characters are not saved.
		if( userName.length() >= 3 )
		{
			String names[] = new String[5];
			float scores[] = new float[5];
			
			int i;
			for(i = 0; i < 5; i++)
			{
				names[i] = MenuActivity.configuration.getHighscoreName(i);
				scores[i] = MenuActivity.configuration.getHighscoreValue(i);
			}
			
			for(i = 0; i < 5; i++)
			{
				// The table is kept in descending order. The new value goes before the first
				// strictly smaller score, everything below shifts down and the fifth entry drops
				// out. A tie places it below the existing score. For example, 150 into 500, 200,
				// 100, 50, 10 gives 500, 200, 150, 100, 50.
				if( value > scores[i] )
				{
					float temp = scores[i];
					String tempN = names[i];
					scores[i] = value;
					names[i] = userName;
					for(int j = i + 1; j < 5; j++) {
						float temp2 = scores[j];
						scores[j] = temp;
						String tempN2 = names[j];
						names[j] = tempN;
						temp = temp2;
						tempN = tempN2;
					}
					break;
				}
			}
			
			for(i = 0; i < 5; i++)
			{
				MenuActivity.configuration.setHighscoreName(i, names[i]);
				MenuActivity.configuration.setHighscoreValue(i, scores[i]);
			}
		}
	}
	
    /**
     * Richiamata alla creazione del menu opzioni.
     * @param  menu  Il menu opzioni in cui inserire gli elementi.
     * @return booleano indicante l'avvenuta creazione delle voci di menu.
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if( !waiting ) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.play_menu, menu);
			return true;
		}
		// While a pack is being opened the menu is not shown.
		return false;
	}
	
    /**
     * Richiamata quando è stata selezionata un'opzione di menu.
     * @param  item  La voce di menu cliccata.
     * @return booleano indicante l'avvenuta gestione (true) o inadempienza (false) dell'evento.
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Gestisco l'evento in base all'id della voce di menu
	    switch (item.getItemId()) {
	    case R.id.menu_restart:
	    	// A restart during the opening delays would race the pending runnables.
	    	if( !waiting ) {
		    	Clear();
		    	Initialize(true);
	    	}
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
    /**
     * Richiamata quando la configurazione del dispositivo viene cambiata.
     * @param  newConfig  La configurazione corrente.
     */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
    /**
     * Richiamata quando l'utente tocca lo schermo.
     * @param  event  Il tipo di evento touch associato alla gestura.
     * @return booleano indicante l'avvenuta gestione (true) o inadempienza (false) dell'evento.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	return super.onTouchEvent(event);
    }
	
    /**
     * Richiamata subito prima dell'effettiva comparsa dell'attività all'utente.
     * Attivo Google Analytics.
     */
	@Override
	public void onStart() {
		// Abilito Google Analytics
		EasyTracker.getInstance(this).activityStart(this);
		
	    super.onStart();
	}

    /**
     * Richiamata quando l'attività viene riavviata dopo essere stata fermata.
     */
	@Override
	public void onRestart() {
	    super.onRestart();
	}

    /**
     * Richiamata quando l'attività perde il primo piano.
     */
	@Override
	public void onPause() {
	    super.onPause();
	}

    /**
     * Richiamata prima che l'utente inizi a interagire con l'attività.
     * Dalla API 9 in poi imposto la rotazione dello schermo a seconda dell'orientazione del dispositivo.
     */
	@Override
	public void onResume() {
		// From API 9, where reverse landscape exists, the orientation is fixed to landscape or reverse
		// landscape from the current display rotation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) SetScreenRotation();
	    super.onResume();
	}

    /**
     * Richiamata quando l'attività non si sta più visualizzando all'utente.
     * Disabilito Google Analytics.
     */
	@Override
	public void onStop() {
		// Disabilito Google Analytics
		EasyTracker.getInstance(this).activityStop(this);
		
	    super.onStop();
	}

    /**
     * Richiamata prima che l'attività sia definitivamente distrutta.
     */
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	private void SetScreenRotation() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		setRequestedOrientation(display.getRotation() == Surface.ROTATION_270 ? 
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : 
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
    /**
     * Richiamata quando viene premuto il tasto back per abbandonare l'attività.
     * Chiedo conferma dell'uscita se ho già iniziato la partita e non l'ho ancora finita.
     */
	@Override
	public void onBackPressed() {
		// Back is ignored during an opening. Confirmation is asked only when a pack was chosen and
		// the game is not over.
		if( !waiting ) onExit( MyPack != -1 && !finish );
	}
	
    private void onExit( boolean confirm ) {
    	if( confirm )
    	{
		    new AlertDialog.Builder(this)
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setTitle( MenuActivity.Language.get("exitTitle") )
		    .setMessage( MenuActivity.Language.get("exitMessage") )
		    .setPositiveButton( MenuActivity.Language.get("exitYes"), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	exit();
		        }
		    })
		    .setNegativeButton( MenuActivity.Language.get("exitNo"), null)
		    .show();
    	}
    	else
    		exit();
    }
    
    private void exit() {
    	Clear();
    	finish();
    }
}
