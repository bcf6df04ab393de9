/*
 * Runs a five-round number-sum game in which the player must select cells that add up to a target.
 * Each round deals eight numbers into tappable cells and shows a target built from three to six of
 * them, then times how long the player takes to select cells that add up to it. startRound fades
 * the ready image and, when the fade ends, calls showRound. showRound resets the running total,
 * deals the cells through setupCells, reveals the board and stamps roundStart. Cell taps toggle a
 * Boolean tag and adjust currentSum, and the OK button passes finishRound either a failure code or
 * the elapsed milliseconds; finishRound then either loops to the next round or opens
 * EndRoundsActivity.
 */
package com.evvivan.smarty.games;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Game12 extends GameActivity {

	List<Integer> numbers = new ArrayList<Integer>();
	/**
	 * Sum of the subset dealt by setupCells, compared with currentSum when OK is pressed.
	 */
	Integer targetSum = 0;
	/**
	 * Running total of the values on cells whose tag is true; each tap adds or subtracts that
	 * cell's shown number.
	 */
	Integer currentSum = 0;
	/**
	 * Eight number cells whose tags hold a Boolean selection flag. The click handlers unbox that
	 * flag, so setupCells must set it before any cell can be tapped.
	 */
	private final TextView[] cells = new TextView[8];
	TextView targetLabel;
	Button okButton;
	
	private Vibrator vibrator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game12);			
		
		AppUtils.requestConsent(this, (RelativeLayout) findViewById(R.id.publiGame));
		
		// Used for a 40 ms buzz on every cell toggle.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		bindViews();
		
		cells[0] = (TextView) findViewById(R.id.c1);
		cells[1] = (TextView) findViewById(R.id.c2);
		cells[2] = (TextView) findViewById(R.id.c3);
		cells[3] = (TextView) findViewById(R.id.c4);
		cells[4] = (TextView) findViewById(R.id.c5);
		cells[5] = (TextView) findViewById(R.id.c6);
		cells[6] = (TextView) findViewById(R.id.c7);
		cells[7] = (TextView) findViewById(R.id.c8);
		targetLabel = (TextView) findViewById(R.id.sentido);
		
		// Cells start blank and hidden, so no tap can reach the unboxing of an unset tag before
		// setupCells gives each cell false.
		for(int i=0; i<8; i++) {
			cells[i].setText("");
			cells[i].setVisibility(View.INVISIBLE);
			cells[i].setOnClickListener(new View.OnClickListener() { //false -> unselected... true -> selected
			    public void onClick(View view) {						
					boolean selected = (Boolean) view.getTag();
					if(selected) {
						// The running total follows each toggle, so it must go back to 0 whenever
						// the tags are reset (see showRound).
						currentSum -= Integer.parseInt(""+((TextView) view).getText());
						view.setTag(false);
						view.setBackgroundResource(R.drawable.beige);
					} else {
						// Parses the number shown on the cell; selecting a 7 and then a 2 takes
						// currentSum from 0 to 9.
						currentSum += Integer.parseInt(""+((TextView) view).getText());
						view.setTag(true);
						view.setBackgroundResource(R.drawable.amarillo_redondo);
					}
					
					vibrator.vibrate(40);
				}
		    });
		}
		
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
				
				int selectedCount = 0;
				// Counts selected cells so that a single cell which happens to equal the target is
				// not accepted as an answer.
				for(int i=0; i<8; i++) {
					if ((Boolean) cells[i].getTag())
						selectedCount++;
				}
				
				// Compares int values because == on two Integer objects compares references. A
				// wrong sum gives -1, and a correct sum from zero or one cell gives -2. For
				// example, with target 3 and a lone selected cell showing 3, the sum matches but
				// the count is 1, so the round fails with -2.
				if(currentSum.intValue() != targetSum.intValue()) {
					finishRound(-1);					
				} else if (selectedCount <=1){
					finishRound(-2);
				} else {
					// Elapsed milliseconds since showRound stamped roundStart, so the ready fade
					// is not counted.
					finishRound(new Date().getTime() - roundStart);
				}
				
			}
	    });
		
		// The target label, its caption and OK stay hidden until the first round's board is dealt.
		targetLabel.setVisibility(View.INVISIBLE);
		findViewById(R.id.numsecre).setVisibility(View.INVISIBLE);
		
		okButton.setVisibility(View.INVISIBLE);
		
		round = 1;
		
		startRound();			
	}

	private void startRound(){
		
		roundView.setText(""+round);
		readyImage.setVisibility(View.VISIBLE);
		
		// The fade of the ready image waits 1000 ms and then runs for 1000 ms; only when it ends
		// does showRound deal the board.
		AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
		alpha.setInterpolator(new AccelerateInterpolator());
		alpha.setStartOffset(1000);
		alpha.setDuration(1000);
		
		readyImage.startAnimation(alpha);
		
		alpha.setAnimationListener(new Animation.AnimationListener() {			
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				readyImage.setVisibility(View.INVISIBLE);
				
				Game12.this.showRound();				
			}
		});	
			
	}
	
	private void showRound(){
		
		numbers = new ArrayList<Integer>();
		
		currentSum = 0;
		
		setupCells();
		
		for(int i=0; i<8; i++) {
			cells[i].setVisibility(View.VISIBLE);
		}
		
		targetLabel.setText(""+targetSum);
		targetLabel.setVisibility(View.VISIBLE);
		findViewById(R.id.numsecre).setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		
		// Stamped after the board is visible, so the time measures only the player's search.
		roundStart = new Date().getTime();
	}
	
	/**
	 * timeSpent is either a failure code (-1 for a wrong sum, -2 for too few cells) or the elapsed
	 * milliseconds of a solved round.
	 */
	private void finishRound(long timeSpent){
		
		targetLabel.setVisibility(View.GONE);	
		findViewById(R.id.numsecre).setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
		
		for(int i=0; i<8; i++) {
			cells[i].setVisibility(View.INVISIBLE);
		}
		
		if(timeSpent == -1) { //Bom | Boom
			
			Intent i = new Intent(this, EndRoundsActivity.class);
			
			i.putExtra("TIPO", 12); //Game id
			// A wrong sum reports all-zero times with EVT X; the -2 case below uses EVT Y instead.
			i.putExtra("TIME", new long[]{0,0,0,0,0});
			i.putExtra("EVT", "X");
			
			startActivity(i);
			finish();
				
		} else if(timeSpent == -2) { //No puede seleccionar 1 casilla o menos
			
			Intent i = new Intent(this, EndRoundsActivity.class);
			
			i.putExtra("TIPO", 12); //Game id
			i.putExtra("TIME", new long[]{0,0,0,0,0});
			i.putExtra("EVT", "Y");
			
			startActivity(i);
			finish();
			
		} else { 
			
			timeView.setVisibility(View.VISIBLE);				
			timeView.setText(AppUtils.formatSeconds(timeSpent / 1000.0));
			
			// round runs from 1 to 5, so this fills slots 0 through 4 before the fifth solved
			// round sends the array.
			times[round-1] = timeSpent;			
			
			if(round<5) { //Next Round				
				round++;
				startRound();
			} else {
								
				Intent i = new Intent(this, EndRoundsActivity.class);
				
				i.putExtra("TIPO", 12); //Game id
				i.putExtra("TIME", times);
				
				startActivity(i);
				finish();
			}
						
		}
		
	}
	
	//Reparte 8 números en las casillas y calcula una suma objetivo con 3 a 6 de ellos
	
	private void setupCells(){
		
		// Pool of 24 values weighted toward small numbers: four each of 1 to 3, three each of 4
		// and 5, two each of 6 and 7, and one each of 8 and 9.
		List<Integer> available_numbers = new ArrayList<Integer>();		
		
		available_numbers.add(1);
		available_numbers.add(1);
		available_numbers.add(1);
		available_numbers.add(1);
		available_numbers.add(2);
		available_numbers.add(2);
		available_numbers.add(2);
		available_numbers.add(2);
		available_numbers.add(3);
		available_numbers.add(3);		
		available_numbers.add(3);
		available_numbers.add(3);
		available_numbers.add(4);
		available_numbers.add(4);
		available_numbers.add(4);
		available_numbers.add(5);
		available_numbers.add(5);
		available_numbers.add(5);
		available_numbers.add(6);
		available_numbers.add(6);
		available_numbers.add(7);
		available_numbers.add(7);
		available_numbers.add(8);
		available_numbers.add(9);
		
		List<Integer> selected_numbers = new ArrayList<Integer>();	
		
		int index_random_available, number;
		
		for(int i=0; i<8; i++) {
			
			// Indexes are drawn between 0 and the last index of the shrinking pool.
			index_random_available = AppUtils.randomInt(0, available_numbers.size() -1);		
			
			number = available_numbers.get(index_random_available);
		
			selected_numbers.add(number);
			
			// Casting to Integer selects remove(Object), which drops one copy of the value rather
			// than the element at that index. Because the pool only thins, a 9 can be dealt at
			// most once and a 1 at most four times.
			available_numbers.remove((Integer) number);
			
		}
		
		// Between 3 and 6 of the dealt numbers make up the target.
		int number_count = AppUtils.randomInt(3,6);
		
		List<Integer> available_numbers2 = new ArrayList<Integer>();
		
		// Copies the dealt list so that picking target terms leaves the numbers shown in the cells
		// untouched.
		for(int i=0; i<selected_numbers.size(); i++)
			available_numbers2.add(selected_numbers.get(i));
		
		int suma = 0;
		
		for(int i=0; i<number_count; i++) {
			int index = AppUtils.randomInt(0, available_numbers2.size()-1);
			int selected_n = available_numbers2.get(index);
			suma += selected_n;
			// Removing the picked value keeps any dealt cell from counting twice, so the target is
			// the sum of some set of distinct cells. For example, picks of 5, 1 and 7 give a
			// target of 13.
			available_numbers2.remove((Integer) selected_n);
		}
		
		targetSum = suma;
		
		for(int i=0; i<8; i++) {
			cells[i].setText(""+selected_numbers.get(i));
			// Every cell starts unselected, which matches the currentSum of 0 set by showRound.
			cells[i].setTag(false); //false -> unselected... true -> selected
			cells[i].setBackgroundResource(R.drawable.beige);
		}	
		
	}

}
