/*
 * Runs a five-round spelling game in which each round's word is scattered, with random filler
 * letters, over nine cells that the player must tap in the word's order. showRound plays a ready
 * fade, and beginRound then fills the cells and starts the clock. Each tap extends typed, and on a
 * wrong letter or a complete word it calls finishRound, which either stores the time and loops
 * back or opens EndRoundsActivity.
 */
package com.evvivan.smarty.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivan.smarty.EndRoundsActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Game9 extends GameActivity {

	private final TextView cells[] = new TextView[9];

	/**
	 * Letters tapped so far in this round; beginRound resets it to empty.
	 */
	String typed = "";
	String answer = "";
	TextView wordView;
	private Vibrator vibrator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game9);
		AppUtils.requestConsent(this, (RelativeLayout) findViewById(R.id.publiGame));
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		bindViews();

		cells[0] = (TextView) findViewById(R.id.c1);
		cells[1] = (TextView) findViewById(R.id.c2);
		cells[2] = (TextView) findViewById(R.id.c3);
		cells[3] = (TextView) findViewById(R.id.c4);
		cells[4] = (TextView) findViewById(R.id.c5);
		cells[5] = (TextView) findViewById(R.id.c6);
		cells[6] = (TextView) findViewById(R.id.c7);
		cells[7] = (TextView) findViewById(R.id.c8);
		cells[8] = (TextView) findViewById(R.id.c9);

		for (int i = 0; i < cells.length; i++) {
			cells[i].setText("");
			cells[i].setVisibility(View.INVISIBLE);
			cells[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap appends the cell's letter and hides the cell so it can't be used
					// twice. With answer CASA, taps C, A, O give CAO, which is not a prefix, so
					// the round fails; taps C, A, S, A match exactly and the elapsed milliseconds
					// are passed on.
					typed += ((TextView) v).getText();
					v.setVisibility(View.INVISIBLE);
					vibrator.vibrate(40);

					// -1 marks a failed round
					if (!answer.startsWith(typed)) finishRound(-1L);
					if (answer.equals(typed)) finishRound(new Date().getTime() - roundStart);
				}
			});

		}

		wordView = (TextView) findViewById(R.id.palabra);
		wordView.setText("");
		wordView.setVisibility(View.INVISIBLE);

		// Rounds count from 1, and finishRound stores each time at times[round - 1].
		round = 1;
		showRound();
	}

	private void showRound() {
		roundView.setText("" + round);
		readyImage.setVisibility(View.VISIBLE);

		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setInterpolator(new AccelerateInterpolator());
		// The ready image stays fully visible for one second and then fades out over the next
		// second; the round begins only when the fade ends.
		anim.setStartOffset(1000);
		anim.setDuration(1000);
		readyImage.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				readyImage.setVisibility(View.INVISIBLE);
				beginRound();
			}
		});
	}

	private void beginRound() {
		fillCells();
		// roundStart is taken only after the cells and word are visible, so the time covers just
		// the player's taps.
		typed = "";

		for (int i = 0; i < cells.length; i++)
			cells[i].setVisibility(View.VISIBLE);
		wordView.setText(answer);
		wordView.setVisibility(View.VISIBLE);
		roundStart = new Date().getTime();
	}

	private void finishRound(long value) {
		wordView.setVisibility(View.GONE);
		wordView.setText("");
		for (int i = 0; i < cells.length; i++)
			cells[i].setVisibility(View.INVISIBLE);

		if (value == -1L) {
			Intent i = new Intent(this, EndRoundsActivity.class);
			i.putExtra("TIPO", 9);
			i.putExtra("TIME", new long[] { 0, 0, 0, 0, 0 });
			i.putExtra("EVT", "X");
			// On failure the typed letters are padded with dots to the answer's length, so answer
			// CASA and typed CAO give CAO.; the TIME extra is all zeros.
			int trail = answer.length() - typed.length();
			for (int k = 1; k <= trail; k++)
				typed += ".";
			i.putExtra("PALOK", answer);
			i.putExtra("PALNOOK", typed);
			startActivity(i);
			finish();
		} else {
			timeView.setVisibility(View.VISIBLE);

			// value is in milliseconds, so 2350 is shown as formatSeconds(2.35).
			timeView.setText(AppUtils.formatSeconds(value / 1000.0));
			times[round - 1] = value;

			// Rounds 1 to 4 go on to the next ready fade, and after round 5 all five times go to
			// the end screen.
			if (round < 5) {
				round++;
				showRound();
			} else {
				Intent i = new Intent(this, EndRoundsActivity.class);
				i.putExtra("TIPO", 9);
				i.putExtra("TIME", times);
				startActivity(i);
				finish();
			}
		}
	}

	private void fillCells() {
		List<String[]> table = AppUtils.getLanguageTable(getResources());

		// Select the word
		int nPalabra = AppUtils.randomInt(0, table.size() - 1);
		char[] letras = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'Y', 'Z' };
		answer = table.get(nPalabra)[0];

		// Word letters plus random filler letters, placed in random cells
		List<String> letterList = new ArrayList<String>();
		for (int i = 0; i < answer.length(); i++)
			letterList.add("" + answer.charAt(i));
		for (int i = 0; i < cells.length - answer.length(); i++)
			letterList.add("" + letras[AppUtils.randomInt(0, letras.length - 1)]);

		int n = 0;
		// Each pass draws a random remaining letter for the next cell and removes it from the
		// list, so every letter lands in exactly one cell.
		while (letterList.size() > 0) {
			int p = AppUtils.randomInt(0, letterList.size() - 1);
			cells[n].setText(letterList.get(p));
			n++;
			letterList.remove(p);
		}
	}
}
