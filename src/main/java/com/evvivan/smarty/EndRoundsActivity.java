/*
 * Shows the end of one round of a game mode, arriving with the mode in the TIPO extra and either
 * five round times in TIME or a failure code in EVT. On failure it picks a message by code and
 * mode and, while challenge mode is on, raises the failure count in the stored challenge string.
 * On success it averages the times into a score, saves the record through Queries, refreshes
 * per-mode stats and the encrypted ScoreRecord in updateStats, animates the score bar, may show
 * the level dialog and, in challenge mode, writes the score into the challenge string. The buttons
 * retry the mode, share the result or return to a menu.
 */
package com.evvivan.smarty;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvivan.smarty.database.RecordsDatabase;
import com.evvivan.smarty.games.ScoreRecord;
import com.evvivan.smarty.spelling.AppUtils;
import com.evvivan.smarty.spelling.Queries;

import java.util.Date;

public class EndRoundsActivity extends Activity {
	
	RecordsDatabase scoreBoard;
	
	private int gameType;
	private Typeface typeface;
	/**
	 * Mean of the five round times in milliseconds; filled only on the success path and reused by
	 * the share button.
	 */
	long averageTime = 0;
	SharedPreferences prefs;
	SeekBar seekBar;
	RelativeLayout buttonBar;
	TextView explanation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.end_round);

        AppUtils.requestConsent(this,   (RelativeLayout)findViewById(R.id.publiEndRound));

        buttonBar = (RelativeLayout) findViewById(R.id.botonera_fin);
        buttonBar.setVisibility(View.INVISIBLE);
        
        typeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");

        ImageView shareButton = (ImageView)findViewById(R.id.share);
        shareButton.setVisibility(View.GONE);
        
        prefs = getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        
        Bundle extras = getIntent().getExtras(); 
		// reason is null on a completed round, which selects the success branch below that reads
		// TIME.
		gameType = (Integer) extras.get("TIPO");
        long[] time = (long[])  extras.get("TIME");
        String reason = (String)  extras.get("EVT");
        
        ((ImageView)findViewById(R.id.imagenLevel)).setImageResource(AppUtils.modeDrawable(gameType));
        explanation = (TextView)findViewById(R.id.explicacion);
        explanation.setText(AppUtils.modeTitleRes(gameType));
        explanation.setTypeface(typeface);
        
        if (reason!=null) {
        	
            findViewById(R.id.content).setVisibility(View.GONE);
            findViewById(R.id.content2).setVisibility(View.VISIBLE);
    		
    		TextView hMessage = (TextView)findViewById(R.id.mensaje);
    		
    		hMessage.setTypeface(typeface);
    		
    		if (reason.equals("A")) {
    			hMessage.setText(getResources().getText(R.string.anticipate));
    		}
    		
    		if (reason.equals("Y") && gameType==12) {
    			hMessage.setText(getResources().getText(R.string.mode12e));
    		}
    		
    		if (reason.equals("X")) {
    			if (gameType==2) {
    				hMessage.setText(getResources().getText(R.string.badsmarty));
    			}
    			// Modes 5, 8 and 9 also receive two answer strings as extras and list them under
    			// the ok and nook labels.
    			if (gameType==5) {
    				String SUMAOK = (String)  getIntent().getExtras().get("SUMAOK");
    				String SUMANOOK = (String)  getIntent().getExtras().get("SUMANOOK");
    				hMessage.setText(getResources().getText(R.string.incorrectanswer) + "\n\n" + getResources().getText(R.string.ok) + ": " + SUMAOK + "\n\n" + getResources().getText(R.string.nook) + ": " + SUMANOOK);
    			}
    			if (gameType==7 || gameType==10 || gameType==11 || gameType==12) {
    				hMessage.setText(getResources().getText(R.string.incorrectanswer));
    			}
    			if (gameType==8) {
    				String SIOK = (String)  getIntent().getExtras().get("SIOK");
    				String NOOK = (String)  getIntent().getExtras().get("NOOK");
    				hMessage.setText(getResources().getText(R.string.incorrectanswer) + "\n\n" + getResources().getText(R.string.ok) + ": " + SIOK + "\n\n" + getResources().getText(R.string.nook) + ": " + NOOK);
    			}
    			if (gameType==9) {
    				String PALOK = (String)  getIntent().getExtras().get("PALOK");
    				String PALNOOK = (String)  getIntent().getExtras().get("PALNOOK");
    				hMessage.setText(getResources().getText(R.string.incorrectanswer) + "\n\n" + getResources().getText(R.string.ok) + ": " + PALOK + "\n\n" + getResources().getText(R.string.nook) + ": " + PALNOOK);
    			}        			
    		}
    		
    		if (((SmartyApp)getApplication()).isChallengeMode()) {
    			// Retrying is hidden during a challenge, so a failed mode can only be left through
    			// the menu or back.
    			findViewById(R.id.tryagain).setVisibility(View.GONE);
    			
    			// Count one more failure in the challenge header
    			String challenge = AppUtils.getPref(prefs,"challenge");
    			// A length over 4 needs the header plus at least one entry and skips an empty,
    			// cleared challenge. Header "#X:0" becomes "#X:1", then "#X:2", then "#X:3"; a
    			// header already at 3 is saved unchanged. The mode's entry stays "-", so
    			// ChallengeActivity offers the same mode again unless three failures end the run.
    			if (challenge.length() > 4 ) {
    				String header = challenge.substring(0, 4);
    				if (header.equals("#X:0")) {
    					challenge = "#X:1" + challenge.substring(4);
    				} else 	if (header.equals("#X:1")) {
    					challenge = "#X:2" + challenge.substring(4);
    				} else 	if (header.equals("#X:2")) {
    					challenge = "#X:3" + challenge.substring(4);
    				}
    				AppUtils.putPref(prefs, "challenge", challenge);
    			}
    			
    		}
    		
    		buttonBar.setVisibility(View.VISIBLE);
    		
        } else {
        	
            findViewById(R.id.content).setVisibility(View.VISIBLE);
            findViewById(R.id.content2).setVisibility(View.GONE);
        	
	        TextView hTitle = (TextView)findViewById(R.id.times);
			hTitle.setTypeface(typeface);

	        TextView hNew = (TextView)findViewById(R.id.newpersonal);
			hNew.setTypeface(typeface);
			hNew.setVisibility(View.GONE);
			
	        TextView hPoints = (TextView)findViewById(R.id.puntosmsg);
	        hPoints.setTypeface(typeface);
	        
	        TextView hAverage = (TextView)findViewById(R.id.mediamsg);
	        hAverage.setTypeface(typeface);
	        
	        TextView hLevel = (TextView)findViewById(R.id.yourlevel);
	        hLevel.setTypeface(typeface);
	        
	        shareButton.setVisibility(View.VISIBLE);

	        String times = "";
	        // Example: times 1200, 1300, 1100, 1250 and 1150 ms sum to 6000, so averageTime is
	        // 1200 ms after integer division and the average is formatted from 1.2 seconds.
	        for (int i=0;i<5;i++) {
	        	times += AppUtils.formatSeconds(time[i] / 1000.0) + " s\n";
	        	averageTime += time[i];
	        }
	        averageTime = averageTime/5;
			Double media = Double.valueOf(averageTime);
			int puntosTotales = AppUtils.computeScore(""+gameType,media);
	        // Drops the trailing newline left by the loop.
	        hTitle.setText(times.substring(0, times.length()-1));
	        hPoints.setText(""+puntosTotales);
	        hAverage.setText(AppUtils.formatSeconds(media/1000) + " s");
	        
	        seekBar = (SeekBar)findViewById(R.id.seekBar2);
	        // Consuming every touch keeps the user from dragging the bar; it only displays the
	        // score.
	        seekBar.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                return true; // the listener has consumed the event
	            }
	        });
	        
	        // The bar's progress climbs from 0 to the score over 2000 ms once va.start() runs
	        // after the rest of the setup.
	        ValueAnimator va = ValueAnimator.ofInt(0, puntosTotales);
	        va.setDuration(2000);
	
	        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { 
	            @Override
	            public void onAnimationUpdate(ValueAnimator animation) {
	                int value = (Integer) animation.getAnimatedValue();
	                seekBar.setProgress(value);
	            }
	        });
	        
	        boolean newRecord;

	        scoreBoard = new RecordsDatabase(this);
	        
	        // saveRecord receives averageTime for this mode and its boolean result decides whether
	        // the new-record line appears; it is called before updateStats, which loads the times
	        // from the same database.
	        newRecord = Queries.saveRecord(scoreBoard,averageTime,gameType);
	        if (newRecord) {
	        	hNew.setVisibility(View.VISIBLE);
	        	hNew.setText(newRecord?""+getResources().getText(R.string.newlocal):"");
	        }
	        
	        // updateStats must run before the level is computed, since it is what sets
	        // totalRounds.
	        updateStats(); 
	        
	        hLevel.setText(""+(totalRounds/10 + 1));
	        
	        // Each tenth round opens the level dialog; e.g. totalRounds 20 gives level 20/10 + 1 =
	        // 3, and 20 % 10 == 0 shows it.
	        if ((totalRounds % 10) == 0) {
	    		showLevelDialog(""+(totalRounds/10 + 1));
	    		levelDialog.show();
	        }

	        RelativeLayout capa_fin = (RelativeLayout)findViewById(R.id.content);
	        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);
	        capa_fin.setAnimation(fadeInAnimation);
	        // The button bar stays hidden until the fade ends, so the buttons appear only after
	        // the result has faded in.
	        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
	            
	            @Override
	            public void onAnimationStart(Animation animation) {
	            	
	            }
	            
	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }
	        
	            @Override
	            public void onAnimationEnd(Animation animation) {
	            	
	                if (((SmartyApp)getApplication()).isChallengeMode()) {
	        			findViewById(R.id.tryagain).setVisibility(View.GONE);
	        		}
	            	
	                buttonBar.setVisibility(View.VISIBLE);
	                
	                // Modes 8 and 9 may then offer the download prompt, subject to the API level,
	                // the language check and the prompt's own limits.
	                if (gameType==8 || gameType==9) {
	                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                		if (AppUtils.usesSupportedLanguage(getResources())) {
	                			showDownloadPrompt();
	                		}
	                	}
	                }
	                
	            }
	            
	        });
	        shareButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.hyper2));
	        
	        va.start();
	        
	        // Success replaces the "#<mode>:-" marker with the score. The ":-" suffix keeps mode 1
	        // from matching "#12:-", and a mode already scored has no marker, so nothing changes.
	        // Example: "#X:0#3:-#7:-" after mode 3 scores 250 becomes "#X:0#3:250#7:-".
	        if (((SmartyApp)getApplication()).isChallengeMode()) {
	        	
				// Store this mode's score in place of its pending marker
				String challenge = AppUtils.getPref(prefs,"challenge");
				if (challenge.length()>4) {
					String minireto = "#" + gameType + ":-";
					int modoreto = challenge.indexOf(minireto);
					if (modoreto >= 0) {
						challenge = challenge.substring(0, modoreto) + "#" + gameType + ":" 
									+ AppUtils.computeScore(""+gameType,media) 
									+ challenge.substring(modoreto+minireto.length());
						AppUtils.putPref(prefs, "challenge", challenge);
					}
				}
	        	
	        }
	        
	        
        }
        
	}
	
	
	public void onButtonClick(View v) {
		
        Intent gameIntent = null;
		
		switch  (v.getId()) {
		// Retry starts the same mode again through TituloActivity.
		case R.id.tryagain:
			gameIntent = new Intent(this,TituloActivity.class);
			gameIntent.putExtra("TIPO",gameType);
			startActivity(gameIntent);
			finish();
			break;
		case R.id.share:
			Intent shareintent = new Intent(Intent.ACTION_SEND);
			shareintent.setType("text/plain");
			String modotitulo = "" + getResources().getText(AppUtils.modeTitleRes(gameType));
			Double media = Double.valueOf(averageTime);
			// The subject fills the share_reto format with the average in seconds, the mode title
			// and the score recomputed from averageTime.
			shareintent.putExtra(Intent.EXTRA_SUBJECT, String.format("" + getResources().getText(R.string.share_reto), "" + AppUtils.formatSeconds(media/1000), modotitulo, "" + AppUtils.computeScore(""+gameType,media)));
			shareintent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.evvivan.smarty");
			startActivity(Intent.createChooser(shareintent, "Share with"));
			break;
		case R.id.IrMenu:
			// In challenge mode the menu returns to the challenge screen, where the next pending
			// mode can be started; otherwise it goes to MainActivity.
			if (((SmartyApp)getApplication()).isChallengeMode()) {
				gameIntent = new Intent(this,ChallengeActivity.class);
			} else {
				gameIntent = new Intent(this,MainActivity.class);
			}
			startActivity(gameIntent);
			finish();
			break;
		}
		
	}
	
    /**
     * Rounds played as read from ScoreRecord after updateStats increments it; 0 until updateStats
     * runs.
     */
    int totalRounds = 0;
    
    /**
     * Index 0 of the loaded array feeds the overall value and indices 1 to 12 each mode, with 0
     * meaning that mode has no time yet.
     */
    private void updateStats() {
    	
        double[] times = Queries.loadTimes(scoreBoard);
        
    	// modetotal gets times[0] only when every one of modes 1 to 12 has a time; otherwise it is
    	// set to "?".
    	boolean fullScore = (times[1]!=0 && times[2]!=0 && times[3]!=0 && times[4]!=0 && times[5]!=0 && times[6]!=0 
    			&& times[7]!=0 && times[8]!=0 && times[9]!=0 && times[10]!=0 && times[11]!=0 && times[12]!=0);
    	if (fullScore) {
    		AppUtils.putPref(prefs,"modetotal", ""+times[0]);
    	} else {
    		AppUtils.putPref(prefs,"modetotal","?");
    	}
    	// The pref "mode<type>" holds this mode's time, or "?" when it has none.
    	if (times[gameType]!=0) {
    		AppUtils.putPref(prefs,"mode"+gameType,""+times[gameType]);
    	} else {
    		AppUtils.putPref(prefs,"mode"+gameType,"?");
    	}

        ScoreRecord scoreRecord = new ScoreRecord();
        scoreRecord.decrypt(AppUtils.getPref(prefs,"data"));
        int current;

        // The average points in the record are updated only once every mode has a time.
        if (!AppUtils.getPref(prefs,"modetotal").equals("?")) {
        	scoreRecord.setAveragePoints(AppUtils.averageScore(prefs));
        }
        // The counter rises by one on every successful round, whether or not the other stats
        // changed.
        current = scoreRecord.getRoundsPlayed();
        // roundsPlayed counts completed rounds, one per call; totalRounds and the level come from
        // it.
        scoreRecord.setRoundsPlayed(current+1);
        int[] levels = scoreRecord.getLevels();
        String mode = AppUtils.getPref(prefs,"mode"+gameType);
        if (!mode.equals("?")) {
            // The mode's stored time becomes a score and then a level, kept at index gameType-1
            // because modes count from 1.
            double d = Double.parseDouble(mode);
            int scoreTotal = AppUtils.computeScore(""+gameType,d);
            levels[gameType-1] = AppUtils.scoreLevel(scoreTotal);
            scoreRecord.setLevels(levels);
        }
        
    	AppUtils.putPref(prefs, "data", scoreRecord.encrypt());

        totalRounds = scoreRecord.getRoundsPlayed();
        
    }
	
	@Override
	public void onBackPressed() {
		Intent gameIntent = new Intent(this,MainActivity.class);
		startActivity(gameIntent);
		finish();
	}
    
    Dialog levelDialog;
    
    /**
     * Builds the level dialog showing nivel; the caller shows it, and its OK button only cancels
     * it.
     */
    private void showLevelDialog(String nivel) {
        LayoutInflater mainInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	levelDialog = new Dialog(EndRoundsActivity.this,R.style.Dialog);
		View layout = mainInflater.inflate(R.layout.level, null);
        Button nbotonlevel = (Button) layout.findViewById(R.id.oklevel);
		TextView NuevoNivel= (TextView)layout.findViewById(R.id.yourlevel);
		NuevoNivel.setText(nivel);
        nbotonlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	levelDialog.cancel();
            }
        });
        levelDialog.setContentView(layout);
    }
    
    Dialog wordsDialog;
    
    private void showDownloadPrompt() {
    	
    	// A "1" means the user already chose to download, so the prompt never returns.
    	if (AppUtils.getPref(prefs,"quierepalabras").equals("1")) return;
    	
    	// Seeding "0" lets parseLong succeed on first use and makes the 15-day test pass at once.
    	if (AppUtils.getPref(prefs,"palabrashoy").equals("")) {
    		AppUtils.putPref(prefs,"palabrashoy","0");
    	}
    	
    	// Ask at most once every 15 days
    	long hoy = Long.parseLong(AppUtils.getPref(prefs,"palabrashoy"));
    	long ahora = new Date().getTime();
    	// 15 days are 1000*60*60*24*15 = 1,296,000,000 ms, which still fits in an int.
    	if ((ahora - hoy) < 1000 * 60 * 60 * 24 * 15)
    		return;
    	
    	// The time is saved before the dialog shows, so closing it with the no button also waits
    	// another 15 days.
    	AppUtils.putPref(prefs,"palabrashoy","" + new Date().getTime());
    	
        LayoutInflater mainInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	wordsDialog = new Dialog(EndRoundsActivity.this,R.style.AlertTheme);
		View layout = mainInflater.inflate(R.layout.mensaje_user, null);
        Button nbotonno = (Button) layout.findViewById(R.id.nogracias);
        Button nbotondescarga = (Button) layout.findViewById(R.id.descargar);
		TextView texto1 = (TextView)layout.findViewById(R.id.texto1);
		texto1.setTypeface(typeface);
		TextView loquiero = (TextView)layout.findViewById(R.id.texto2);
		loquiero.setTypeface(typeface);
        nbotondescarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Download marks the choice permanently and opens the other app's store listing
            	// through ACTION_VIEW.
            	wordsDialog.cancel();
            	AppUtils.putPref(prefs,"quierepalabras","1");
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    		    intent.setData(Uri.parse("market://details?id=com.evvivan.palabras"));
    		    startActivity(intent);
            }
        });
        nbotonno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	wordsDialog.cancel();
            }
        });
        wordsDialog.setContentView(layout);
        wordsDialog.show();
    }
	
}
