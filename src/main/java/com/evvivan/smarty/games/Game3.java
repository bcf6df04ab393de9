/*
 * Runs a five-round tapping game with two pictures placed on a three-by-three grid. The caramel
 * must be tapped first and then the candy, and the time from showing them to the candy tap is
 * recorded. Both ImageViews are created once in onCreate and added to the screen layout. Each
 * round, startRound fades the ready image, and placeItems then assigns new positions, clears the
 * tapped flag, attaches click listeners and stamps roundStart. The candy listener calls
 * finishRound only after the caramel tap has set tapped, and finishRound either starts the next
 * round or sends the times to EndRoundsActivity.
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

public class Game3 extends GameActivity {

	/**
	 * Created in code rather than taken from the layout, and reused every round; only their layout
	 * params and visibility change.
	 */
	private ImageView candyView, caramelView;

	private RelativeLayout screenLayout;
	
	/**
	 * Set by the caramel tap and cleared at the start of each round; the candy tap is ignored
	 * while it is false.
	 */
	boolean tapped;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game3);
		AppUtils.requestConsent(this, (RelativeLayout) findViewById(R.id.publiGame));
		bindViews();

		screenLayout = (RelativeLayout) findViewById(R.id.caramelo_pantalla); 
		
		candyView = new ImageView(this);
		candyView.setImageResource(R.drawable.candy);
		
		caramelView = new ImageView(this);
		caramelView.setImageResource(R.drawable.caramelo);
		
		// Kept GONE until the first round's fade ends, so neither picture is on screen or tappable
		// while the ready image shows.
		candyView.setVisibility(View.GONE);
		caramelView.setVisibility(View.GONE);
		
		screenLayout.addView(candyView);
		screenLayout.addView(caramelView);	
		
		round = 1;
		
		startRound();
	}

	/**
	 * "Round X" 1sec counter
	 */
	private void startRound() {

		roundView.setText("" + round);
		readyImage.setVisibility(View.VISIBLE);

		AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
		alpha.setInterpolator(new AccelerateInterpolator());
		alpha.setStartOffset(1000);
		alpha.setDuration(1000);

		readyImage.startAnimation(alpha);

		alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				readyImage.setVisibility(View.INVISIBLE);

				placeItems(); // Start new round
			}
		});		
	}
		
	/**
	 * Show target and candy
	 */
	private void placeItems() {
		
		tapped = false;
		
		// Positions 1 to 9 map to the grid cells handled in createLayoutParams.
		int candyPosition = AppUtils.randomInt(1, 9);
		// Passing 0 as the other position never matches 1 to 9, so the candy keeps its drawn
		// position.
		RelativeLayout.LayoutParams params = createLayoutParams(candyPosition, 0);
		candyView.setLayoutParams(params);
		
		int caramelPosition = AppUtils.randomInt(1, 9);
		// The caramel is moved if it drew the candy's position.
		RelativeLayout.LayoutParams params2 = createLayoutParams(caramelPosition, candyPosition);		
		caramelView.setLayoutParams(params2);
		
		
		candyView.setVisibility(View.VISIBLE);
		caramelView.setVisibility(View.VISIBLE);
		
		caramelView.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View view) { 
		    	 
		    	 tapped = true;
		    	 // The caramel hides itself once tapped; placeItems shows it again in the next
		    	 // round.
		    	 caramelView.setVisibility(View.GONE);
		    	 
		     }
		});

		candyView.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View view) {
		    	 
		    	 if(tapped) { //Option candy must be pressed only after to press on caremele option.
		    	 
		    		 // finishRound runs before the candy is hidden. When it starts another round,
		    		 // the candy stays hidden through the fade until placeItems shows it again.
		    		 finishRound(new Date().getTime() - roundStart);
				 
		    		 candyView.setVisibility(View.GONE);
		    	 }		    	 
		     }
		});
		
		// Timing starts after both pictures are made visible.
		roundStart = new Date().getTime();		
	}
	
	/**
	 * @param timeSpent round time in milliseconds
	 */
	private void finishRound(long timeSpent) {

		// No minimum time is checked; any elapsed value is shown and stored at index round-1.
		timeView.setVisibility(View.VISIBLE);
		timeView.setText(AppUtils.formatSeconds(timeSpent / 1000.0));

		times[round - 1] = timeSpent;

		if (round < 5) { // Jump to next round
			round++;
			startRound();
		} else {
			// Game completed.

			Intent i = new Intent(this, EndRoundsActivity.class);

			i.putExtra("TIPO", 3); // Game id
			i.putExtra("TIME", times);

			startActivity(i);
			finish();
		}
	}
	
	/**
	 * Creates layout params for position pos1, choosing another position if it
	 * equals pos2 ..mainly to avoid the case that both images merge just in the same place
	 * 
	 * @param pos1 Layout configuration 1
	 * @param pos2 Layout configuration 2
	 * @return layout params for the chosen position
	 */
	private RelativeLayout.LayoutParams createLayoutParams(int pos1, int pos2) {

		// WRAP_CONTENT keeps each picture at its drawable size, so the alignment rules alone
		// decide where it sits.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// On a clash, pos1 is redrawn from the other half of the grid: a clash at 5 to 9 redraws
		// from 1 to 4, and a clash at 1 to 4 redraws from 5 to 9. For example, both pictures at 7
		// moves the caramel to somewhere between 1 and 4.
		if (pos2 == pos1) { //If both positions are the same
			
			if(pos2 >= 5) { //Change pos1
				pos1 = AppUtils.randomInt(1, 4); 
			} else {
				pos1 = AppUtils.randomInt(5, 9); 
			}						
		}

		//Add some margins to images
		p.setMargins(20, 20, 20, 20); 
		
		//Generates layout options
		switch (pos1) {
		// Cases 1 to 3 are the top row, 4 to 6 the middle row and 7 to 9 the bottom row, each
		// running left, center, right.
		case 1: p.addRule(RelativeLayout.ALIGN_PARENT_TOP); p.addRule(RelativeLayout.ALIGN_PARENT_LEFT); break;
		case 2: p.addRule(RelativeLayout.ALIGN_PARENT_TOP); p.addRule(RelativeLayout.CENTER_HORIZONTAL); break;
		case 3: p.addRule(RelativeLayout.ALIGN_PARENT_TOP); p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); break;
		case 4: p.addRule(RelativeLayout.CENTER_VERTICAL); p.addRule(RelativeLayout.ALIGN_PARENT_LEFT); break;
		case 5: p.addRule(RelativeLayout.CENTER_VERTICAL); p.addRule(RelativeLayout.CENTER_HORIZONTAL); break;
		case 6: p.addRule(RelativeLayout.CENTER_VERTICAL); p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); break;
		case 7: p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); p.addRule(RelativeLayout.ALIGN_PARENT_LEFT); break;
		case 8: p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); p.addRule(RelativeLayout.CENTER_HORIZONTAL); break;
		case 9: p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); break;
		}

		return p;
	}

}
