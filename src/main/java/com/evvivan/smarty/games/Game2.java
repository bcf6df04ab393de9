/*
 * Runs a five-round reaction game in which the player taps the larger of two pictures. startRound
 * hides both pictures and fades the ready image. When the fade ends, showDecision draws one image
 * from decision4 to decision6 and one from decision1 to decision3, randomly puts the larger one in
 * slot 1 or 2, reveals both and stamps roundStart. A tap compares the tapped slot with
 * correctImage and hands finishRound either -1 or the elapsed milliseconds. finishRound then
 * either ends the game through EndRoundsActivity or starts the next round.
 */
package com.evvivan.smarty.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.Date;

/**
 * 
 * El objetivo es ver cúal de las dos imágenes es mayor. El tiempo de reacción es registrado
 * si se responde correctamente.
 * 
 */

public class Game2 extends GameActivity {
	
	public ImageView secondImage;
	/**
	 * Set by showDecision before the pictures become visible, and checked against the id of the
	 * tapped view.
	 */
	int correctImage = 0; //1 o 2
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game2);
		AppUtils.requestConsent(this, (RelativeLayout) findViewById(R.id.publiGame));
		bindViews();
		
		targetImage = (ImageView) findViewById(R.id.img1);
		secondImage = (ImageView) findViewById(R.id.img2);
		
		round = 1;
		
		startRound(); //Begin game
		
	}

	public void onButtonClick(View v) {
		switch (v.getId()) {
		// A wrong tap ends the whole game at once with -1; there is no retry within a round.
		case R.id.img1: if(correctImage==1) //Check win or lose
						finishRound(new Date().getTime() - roundStart); //Finish current round
					else
						finishRound(-1);
			break;
		case R.id.img2: if(correctImage==2) 
							finishRound(new Date().getTime() - roundStart);
						else
							finishRound(-1);
			break;
		}
	}

	private void startRound() {
		
		roundView.setText("" + round); //Update round counter
		// Both pictures are hidden while the ready image fades, and only showDecision shows them
		// again.
		targetImage.setVisibility(View.INVISIBLE);
		secondImage.setVisibility(View.INVISIBLE);
		readyImage.setVisibility(View.VISIBLE);
		
		AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
		alpha.setInterpolator(new AccelerateInterpolator());
		alpha.setStartOffset(1000);
		alpha.setDuration(1000);

		readyImage.startAnimation(alpha);

		alpha.setAnimationListener(new Animation.AnimationListener() {
			// Fade listener
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				readyImage.setVisibility(View.INVISIBLE);

				showDecision(); // Start new round
			}
		});
	}
	
	private void showDecision(){
		
		// val2 picks the smaller picture and val1 the larger one; only the values 1 to 3 and 4 to
		// 6 have a matching image branch.
		int val2 = AppUtils.randomInt(1, 3); 
		int val1 = AppUtils.randomInt(4, 6); 
		
		// For example, correctImage 2 with val1 5 and val2 1 puts decision5 in secondImage and
		// decision1 in targetImage, so only a tap on img2 counts.
		correctImage = AppUtils.randomInt(1, 2);
		
		if(correctImage==1) {
			if(val1==4) {
				targetImage.setImageResource(R.drawable.decision4);
			} else if(val1==5) {
				targetImage.setImageResource(R.drawable.decision5);
			} else if(val1==6) {
				targetImage.setImageResource(R.drawable.decision6);
			}
			
			if(val2==1) {
				secondImage.setImageResource(R.drawable.decision1);
			} else if(val2==2) {
				secondImage.setImageResource(R.drawable.decision2);
			} else if(val2==3) {
				secondImage.setImageResource(R.drawable.decision3);
			}
		} else {
			if(val1==4) {
				secondImage.setImageResource(R.drawable.decision4);
			} else if(val1==5) {
				secondImage.setImageResource(R.drawable.decision5);
			} else if(val1==6) {
				secondImage.setImageResource(R.drawable.decision6);
			}
			
			if(val2==1) {
				targetImage.setImageResource(R.drawable.decision1);
			} else if(val2==2) {
				targetImage.setImageResource(R.drawable.decision2);
			} else if(val2==3) {
				targetImage.setImageResource(R.drawable.decision3);
			}
		}
		
		targetImage.setVisibility(View.VISIBLE);
		secondImage.setVisibility(View.VISIBLE);
		
		// Timing starts once both pictures are visible.
		roundStart = new Date().getTime(); 
	}
	
	private void finishRound(long timeSpent){
		
		if(timeSpent == -1) { //Bom | Boom (If user response incorrectly. time = -1)
			
			Intent i = new Intent(this, EndRoundsActivity.class);
			
			i.putExtra("TIPO", 2); //Game id
			i.putExtra("TIME", new long[]{0,0,0,0,0});
			i.putExtra("EVT", "X");
			
			startActivity(i);
			finish();				
			
		} else { //Correct response
			
			// A correct tap within 100 ms is treated as too fast to be a real decision and ends
			// the game with EVT A and all-zero times.
			if(timeSpent > 100) { //If this option isn't pressed so fast!!
				
				targetImage.setVisibility(View.INVISIBLE);
				secondImage.setVisibility(View.INVISIBLE);
				
				timeView.setVisibility(View.VISIBLE);				
				timeView.setText(AppUtils.formatSeconds(timeSpent / 1000.0));
				
				// Stores the time at index round-1, filling slots 0 to 4 across the five rounds.
				times[round-1] = timeSpent;			
				
				if(round<5) { //Go to next round
					round++;
					startRound();
				} else {					
					Intent i = new Intent(this, EndRoundsActivity.class);					
					i.putExtra("TIPO", 2); //Game id
					i.putExtra("TIME", times);					
					startActivity(i);
					finish();
				}
				
			} else { //Too fast response
				
				Intent i = new Intent(this, EndRoundsActivity.class);
				
				i.putExtra("TIPO", 2); //Game id
				i.putExtra("TIME", new long[]{0,0,0,0,0});
				if (timeSpent <= 100) {
					i.putExtra("EVT", "A");
				}
				
				startActivity(i);
				finish();
			}
			
			
		}
		
	}
	
}
