package com.evvivan.smarty.games;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.Date;

/**
 * After the countdown the target shows, then vibrates and shakes after a random 1 to 3 s delay.
 * The player must touch the screen only after the shake.
 */
public class Game4 extends GameActivity {
	
	private Vibrator vibrator;
	Animation shakeAnimation;
	
	private Runnable delayedShake;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game4);
		AppUtils.requestConsent(this, (RelativeLayout) findViewById(R.id.publiGame));
		bindViews();	
		
		targetImage = (ImageView) findViewById(R.id.imgtarget);
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
	    
	    findViewById(R.id.pantalla).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) { //If the user touch the screen during
					// roundState is the round state: 1 ignores touches, 0 waits for the shake, 2
					// means the shake has happened. A touch in state 0 passes 0, which ends the
					// game as too fast.
					switch (roundState) { //..some specific get the corresponding action
					case 0: finishRound(0); break;
					case 2: finishRound(new Date().getTime() - roundStart); break;
					}
				}
					
				return true;
			}
		});	    
		
		round = 1;
		
		startRound();		
	}	

	private void startRound(){
		roundState = 1; //Touches are ignored
		
		roundView.setText("" + round);
		targetImage.setVisibility(View.INVISIBLE);		
		readyImage.setVisibility(View.VISIBLE);
		
		AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
		
		alpha.setInterpolator(new AccelerateInterpolator());
		alpha.setStartOffset(1000);
		alpha.setDuration(1000);
		
		readyImage.startAnimation(alpha);
		
		alpha.setAnimationListener(new Animation.AnimationListener() {			
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				readyImage.setVisibility(View.INVISIBLE);
				
				// From here until the shake, any touch counts as early.
				roundState = 0; //If user touch screen	and is "fast" -> finish round				
				
				//New game condition...
				targetImage.setImageResource(R.drawable.frio);					
				targetImage.setVisibility(View.VISIBLE);
				 
				delayedShake = new Runnable() {					
					@Override
					public void run() {
						triggerShake();						
					}
				};
				
				Game4.this.handler.postDelayed(delayedShake,
						AppUtils.randomInt(1000, 3000)); //Shake after a random delay
				
			}
		});
	}
	
	/**
	 * Vibrates and shakes the target; from now on a touch counts as the reaction
	 */
	private void triggerShake(){
		vibrator.vibrate(100);				 				 
		targetImage.startAnimation(shakeAnimation); //Shake animation		
		// The clock starts at the shake, so the measured time is the reaction to it.
		roundState = 2; //A touch now finishes the round
		
		roundStart = new Date().getTime(); 
	}
	
	private void finishRound(long timeSpent) { 
		
		// Set first so touches during the next countdown, or after the game ends, are ignored.
		roundState = 1; //Touches are ignored
		
		// An early touch (0) and real reactions of 100 ms or less both go to the else branch and
		// send event "A".
		if (timeSpent > 100) { //If number is small, then user press screen before shake

			timeView.setVisibility(View.VISIBLE);
			timeView.setText(AppUtils.formatSeconds(timeSpent / 1000.0));

			times[round - 1] = timeSpent;

			if (round < 5) { // Next round
				round++;
				startRound();
			} else {
				

				Intent i = new Intent(this, EndRoundsActivity.class);

				i.putExtra("TIPO", 4); // Game id
				i.putExtra("TIME", times);

				startActivity(i);
				finish();
			}
		} else { //Too faster
			
			// Cancels the pending shake so it cannot vibrate or set roundState after finish().
			// After a real reaction the shake has already run.
			handler.removeCallbacks(delayedShake);
			
			Intent i = new Intent(this, EndRoundsActivity.class);
			i.putExtra("TIPO", 4); // Game id
			i.putExtra("TIME", new long[] { 0, 0, 0, 0, 0 });
			if (timeSpent <= 100) {
				i.putExtra("EVT", "A");
			}
			startActivity(i);
			finish();
		} 		
	}

}
