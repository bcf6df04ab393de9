/*
 * Holds the state and behaviour shared by the game screens: five round times, the current round,
 * the round start time, common views and a Handler for delayed work. A subclass calls onCreate,
 * sets its layout, and then calls bindViews before using timeView, roundView or readyImage. Back
 * navigation cancels pendingTask and goes to MainActivity, unless the app is in challenge mode,
 * where a confirmation dialog decides instead.
 */
package com.evvivan.smarty.games;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivan.smarty.MainActivity;
import com.evvivan.smarty.R;
import com.evvivan.smarty.SmartyApp;
import com.evvivan.smarty.spelling.AppUtils;

/**
 * Logica comun de todos los juegos
 */
public class GameActivity extends Activity {

	/**
	 * There is one slot per round, indexed by round - 1, and all five start at zero in onCreate.
	 */
	public long times[]; // Tiempos de ronda
	public int round; // Ronda actual
	public TextView roundView; // Vista de ronda
	public TextView timeView; // Vista de tiempos
	public ImageView readyImage; // Imagen de preparado
	public ImageView targetImage;
	public long roundStart; // Milisegundos de inicio de ronda
	public int roundState = 1;
	public Runnable pendingTask;

	public Handler handler = new Handler();

	String record;
	private Dialog quitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		times = new long[] { 0, 0, 0, 0, 0 };
		// The launching Intent must carry extras, because extras is used without a null check;
		// bindViews later shows RECORD.
		Bundle extras = getIntent().getExtras();
		record = (String) extras.get("RECORD");
	}

	@Override
	public void onBackPressed() {
		if (((SmartyApp) getApplication()).isChallengeMode()) {
			showQuitDialog();
			// showQuitDialog builds a fresh dialog on every back press and stores it in quitDialog
			// so that its buttons can cancel it; here it is shown.
			quitDialog.show();
		} else {
			handler.removeCallbacks(pendingTask);
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	public void bindViews() {
		((TextView) findViewById(R.id.txtrecord)).setText(record);
		timeView = (TextView) findViewById(R.id.txttiempo);
		timeView.setText("");
		timeView.setVisibility(View.INVISIBLE);
		roundView = (TextView) findViewById(R.id.txtround);
		readyImage = (ImageView) findViewById(R.id.imgready);
	}

	private Dialog showQuitDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		quitDialog = new Dialog(this, R.style.Dialog);
		View layout = inflater.inflate(R.layout.nueva_version, null);

		Button yes = (Button) layout.findViewById(R.id.nueva1);
		Button no = (Button) layout.findViewById(R.id.nueva2);

		TextView content = (TextView) layout.findViewById(R.id.txtpopup);
		content.setText(R.string.challengequitar);
		ImageView image = (ImageView) layout.findViewById(R.id.imagen);
		image.setImageResource(R.drawable.challenge);

		yes.setText("  " + getResources().getString(R.string.si) + "  ");
		no.setText("  " + getResources().getString(R.string.no) + "  ");

		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Confirming cancels pendingTask so it can't run after this screen finishes. It
				// also empties the saved challenge preference and clears the app's challenge flag
				// before returning to MainActivity.
				quitDialog.cancel();

				handler.removeCallbacks(pendingTask);
				SharedPreferences challengePrefs = getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
				AppUtils.putPref(challengePrefs, "challenge", "");
				((SmartyApp) getApplication()).setChallengeMode(false);

				Intent i = new Intent(GameActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		});

		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				quitDialog.cancel();
			}
		});

		quitDialog.setContentView(layout);
		return quitDialog;
	}

}
