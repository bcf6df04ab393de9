/*
 * Runs a five-mode challenge whose whole state lives in one "challenge" string in the GamePrefs
 * preferences, alongside an encrypted ScoreRecord stored under "data". onCreate turns the
 * application's challenge mode on, then reads the stored string or builds a new one, and
 * loadChallenge parses it to fill five slots, hide hearts for failures and decide whether the run
 * has ended. EndRoundsActivity edits the same string after each mode, and its menu button returns
 * here while challenge mode is on. The continue button's tag chooses the next screen: "FIN"
 * returns to MainActivity, otherwise TituloActivity starts the pending mode held in currentMode.
 */
package com.evvivan.smarty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvivan.smarty.games.ScoreRecord;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ChallengeActivity extends Activity {
	
	SharedPreferences prefs;
	/**
	 * Mode number of the first entry still marked "-", or -1 when none is pending; loadChallenge
	 * sets it and onButtonClick passes it as the TIPO extra.
	 */
	int currentMode = -1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	
        setContentView(R.layout.challenge);
        
        AppUtils.requestConsent(this,   (RelativeLayout)findViewById(R.id.publiChallenge));

        prefs = getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        
        ((SmartyApp)getApplication()).setChallengeMode(true);
        
        // An empty value means no challenge is in progress, either never started or cleared by
        // loadChallenge after a finish or a third failure.
        String challenge = AppUtils.getPref(prefs,"challenge"); 
        if (challenge.equals("")) {
        	challenge = generateChallenge();
        }
        // Challenge mode is set to true above before this call, because loadChallenge switches it
        // off again when the run is over, and that later value must win.
        loadChallenge(challenge);
        
	}
	
	public void onButtonClick(View v) {
		
        Intent gameIntent = null;
		
		switch  (v.getId()) {
		case R.id.continuar:
			FloatingActionButton fab = (FloatingActionButton)  findViewById(R.id.continuar);
			// The tag is "" after loadChallenge unless the run ended, in which case it is "FIN".
			if (fab.getTag().equals("FIN")) {
				gameIntent = new Intent(this,MainActivity.class); 
			} else {
				gameIntent = new Intent(this,TituloActivity.class);
				gameIntent.putExtra("TIPO",currentMode);
			}
			startActivity(gameIntent);
			finish();
			break;
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		// Back always leads to MainActivity without clearing the stored challenge, so onCreate
		// resumes the same challenge on the next visit.
		Intent gameIntent = new Intent(this,MainActivity.class);
		startActivity(gameIntent);
		finish();
	}
	
	// Format: "#X:<failures>" followed by five distinct modes as "#<mode>:-" ("-" = not played yet)
	private String generateChallenge() {
		
		// Starts with zero failures. Example result: "#X:0#3:-#7:-#1:-#12:-#5:-".
		String challenge = "#X:0";
		Map<String,Object> modes = new HashMap<String,Object>();
		int randomMode;
		for (int i=0;i<5;i++) {
			randomMode = AppUtils.randomInt(1,12);
			// The map is used only as a set of keys; a repeated draw is redrawn until a mode not
			// yet chosen appears, so the five entries differ.
			while (modes.containsKey(""+randomMode)) {
				randomMode = AppUtils.randomInt(1,12);
			}
			modes.put(""+randomMode,null);
			challenge += "#" + randomMode + ":-";
		}
		// Saved at once so leaving and returning keeps the same five modes.
		AppUtils.putPref(prefs, "challenge", challenge);
		
		return challenge;
		
	}
	
	private void loadChallenge(String challenge) {
		
		// Splitting on "#" yields the header "X:<failures>" first, then one "<mode>:<score or ->"
		// token per mode.
		StringTokenizer challengeTokens = new StringTokenizer(challenge,"#");
		String cadenaChallenge;
		
		int failures;
		int puntos;
		// mejorRecord sums the stored scores of the played modes; pending modes add 0.
		int mejorRecord = 0;
		
        ScoreRecord scoreRecord = new ScoreRecord();
        scoreRecord.decrypt(AppUtils.getPref(prefs,"data"));
        
        ((TextView)findViewById(R.id.scoretxt)).setText("0");
        ((TextView)findViewById(R.id.recordcha)).setText("" + scoreRecord.getChallengeRecord());
        
        cadenaChallenge = challengeTokens.nextToken();
        StringTokenizer parts = new StringTokenizer(cadenaChallenge,":");
        parts.nextToken();
        // The failure count from the header. EndRoundsActivity raises it by one on each failed
        // mode, up to 3.
        failures = Integer.parseInt(parts.nextToken());
        
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.continuar);
        // Reset to "" so the button starts the next mode unless a later branch marks the run as
        // ended.
        fab.setTag("");
        
        currentMode = -1;
        int pos = 0;
        int posjuego = -1;

        int juego;
        String modeScore;
        
        while (challengeTokens.hasMoreTokens()) {
        	
        	pos++;
        	
	        cadenaChallenge = challengeTokens.nextToken();
	        parts = new StringTokenizer(cadenaChallenge,":");
	        
	        juego = Integer.parseInt(parts.nextToken());
	        modeScore = parts.nextToken();
	        // The first "-" found becomes the mode to play next and its position is kept in
	        // posjuego; later "-" entries only add 0.
	        if (!modeScore.equals("-")) {
		        puntos = Integer.parseInt(modeScore);
	        } else if (currentMode == -1) {
	        	currentMode = juego;
	        	posjuego = pos;
	        	puntos = 0;
	        } else {
	        	puntos = 0;
	        }
	        
	        mejorRecord += puntos;
	        
	        // Only the next pending game is revealed; later pending games stay hidden
	        if (modeScore.equals("-")) {
		        // Example: with entries "#3:250#7:-#1:-", posjuego is 2, so slot 2 shows mode 7
		        // with 0 points while slot 3 (pos 3 > posjuego) keeps the hidden look.
		        if (posjuego < pos) {
	        		modeScore = "-";
	        	} else {
	        		modeScore = "0";
	        	}
	        }
	        
	        // Each case fills one of the five fixed slots: shown modes get their title, picture
	        // and beige background, hidden ones an empty title, the placeholder picture and the
	        // blue background.
	        switch (pos) {
	        case 1:
		        if (!modeScore.equals("-")) {
		        	((TextView)findViewById(R.id.descripjuego1)).setText(AppUtils.modeTitleRes(juego));
		        	((ImageView)findViewById(R.id.imagenjuego1)).setImageResource(AppUtils.modeDrawable(juego));
		        	findViewById(R.id.capajuego1).setBackgroundResource(R.drawable.beige);
		        } else {
		        	((TextView)findViewById(R.id.descripjuego1)).setText("");
		        	((ImageView)findViewById(R.id.imagenjuego1)).setImageResource(R.drawable.a);
		        	findViewById(R.id.capajuego1).setBackgroundResource(R.drawable.azul_fondo);
		        }
		        ((TextView)findViewById(R.id.puntosjuego1)).setText(""+puntos);
		        break;
	        case 2:
		        if (!modeScore.equals("-")) {
		        	((TextView)findViewById(R.id.descripjuego2)).setText(AppUtils.modeTitleRes(juego));
		        	((ImageView)findViewById(R.id.imagenjuego2)).setImageResource(AppUtils.modeDrawable(juego));
		        	findViewById(R.id.capajuego2).setBackgroundResource(R.drawable.beige);
		        } else {
		        	((TextView)findViewById(R.id.descripjuego2)).setText("");
		        	((ImageView)findViewById(R.id.imagenjuego2)).setImageResource(R.drawable.a);
		        	findViewById(R.id.capajuego2).setBackgroundResource(R.drawable.azul_fondo);
		        }
		        ((TextView)findViewById(R.id.puntosjuego2)).setText(""+puntos);
		        break;
	        case 3:
		        if (!modeScore.equals("-")) {
		        	((TextView)findViewById(R.id.descripjuego3)).setText(AppUtils.modeTitleRes(juego));
		        	((ImageView)findViewById(R.id.imagenjuego3)).setImageResource(AppUtils.modeDrawable(juego));
		        	findViewById(R.id.capajuego3).setBackgroundResource(R.drawable.beige);
		        } else {
		        	((TextView)findViewById(R.id.descripjuego3)).setText("");
		        	((ImageView)findViewById(R.id.imagenjuego3)).setImageResource(R.drawable.a);
		        	findViewById(R.id.capajuego3).setBackgroundResource(R.drawable.azul_fondo);
		        }
		        ((TextView)findViewById(R.id.puntosjuego3)).setText(""+puntos);
		        break;
	        case 4:
		        if (!modeScore.equals("-")) {
		        	((TextView)findViewById(R.id.descripjuego4)).setText(AppUtils.modeTitleRes(juego));
		        	((ImageView)findViewById(R.id.imagenjuego4)).setImageResource(AppUtils.modeDrawable(juego));
		        	findViewById(R.id.capajuego4).setBackgroundResource(R.drawable.beige);
		        } else {
		        	((TextView)findViewById(R.id.descripjuego4)).setText("");
		        	((ImageView)findViewById(R.id.imagenjuego4)).setImageResource(R.drawable.a);
		        	findViewById(R.id.capajuego4).setBackgroundResource(R.drawable.azul_fondo);
		        }
		        ((TextView)findViewById(R.id.puntosjuego4)).setText(""+puntos);
		        break;
	        case 5:
		        if (!modeScore.equals("-")) {
		        	((TextView)findViewById(R.id.descripjuego5)).setText(AppUtils.modeTitleRes(juego));
		        	((ImageView)findViewById(R.id.imagenjuego5)).setImageResource(AppUtils.modeDrawable(juego));
		        	findViewById(R.id.capajuego5).setBackgroundResource(R.drawable.beige);
		        } else {
		        	((TextView)findViewById(R.id.descripjuego5)).setText("");
		        	((ImageView)findViewById(R.id.imagenjuego5)).setImageResource(R.drawable.a);
		        	findViewById(R.id.capajuego5).setBackgroundResource(R.drawable.azul_fondo);
		        }
		        ((TextView)findViewById(R.id.puntosjuego5)).setText(""+puntos);
		        break;
	        }
	        
        }

        // One failure hides one heart and two failures hide two; above two both are hidden in the
        // branch below.
        if (failures == 1) {
        	findViewById(R.id.corazon1).setVisibility(View.INVISIBLE);
        }
        if (failures == 2) {
        	findViewById(R.id.corazon1).setVisibility(View.INVISIBLE);
        	findViewById(R.id.corazon2).setVisibility(View.INVISIBLE);
        }
        // Three failures end the run whether or not modes remain: the stored challenge is cleared,
        // the button is tagged to go home and challenge mode is switched off, so the next visit
        // generates a fresh challenge.
        if (failures > 2) {
        	
        	fab = (FloatingActionButton)  findViewById(R.id.continuar);
        	fab.setTag("FIN");
        	
        	findViewById(R.id.corazon1).setVisibility(View.INVISIBLE);
        	findViewById(R.id.corazon2).setVisibility(View.INVISIBLE);
        	
        	AppUtils.putPref(prefs, "challenge", "");
        	((TextView)findViewById(R.id.titulo_previotxt)).setText(R.string.challengetxterror);
        	
        	((SmartyApp)getApplication()).setChallengeMode(false);

        } else if (currentMode == -1) {
        	
        	// No pending mode means all five were played. The bonus is 1000 with no failures, 500
        	// with one and none with two; e.g. scores 200, 150, 300, 100 and 250 with no failures
        	// give 1000 + 1000 = 2000.
        	if (failures == 0) {
        		mejorRecord += 1000;
        	} else if (failures == 1) {
        		mejorRecord += 500;
        	}
            ((TextView)findViewById(R.id.scoretxt)).setText(""+mejorRecord);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.hyper2);
            findViewById(R.id.scoretxt).startAnimation(fadeInAnimation);
        	
	        // Only a total above the stored best replaces it, and the ScoreRecord is encrypted
	        // back into "data".
	        if (mejorRecord > scoreRecord.getChallengeRecord()) {
	        	
	        	scoreRecord.setChallengeRecord(mejorRecord);
	        	AppUtils.putPref(prefs, "data", scoreRecord.encrypt());
	        	
	            ((TextView)findViewById(R.id.recordcha)).setText(""+mejorRecord);
	            findViewById(R.id.recordcha).startAnimation(fadeInAnimation);

	        	
	        }
        	
        	fab = (FloatingActionButton)  findViewById(R.id.continuar);
        	fab.setTag("FIN");
        	
        	((SmartyApp)getApplication()).setChallengeMode(false);
        	
			// Clearing the string means a reopened screen starts a new challenge instead of
			// showing this finished one again.
			AppUtils.putPref(prefs, "challenge", "");
			
        }
        
	}
	
	
}
