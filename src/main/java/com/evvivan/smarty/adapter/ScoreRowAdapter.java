/*
 * Renders rows of a score list from Object[] records, reusing convertView when the list recycles
 * one. A record whose second element is a String becomes a plain beige text row. Any other record
 * becomes a gold score row with a medal picked from the third element, a time and a computed
 * score.
 */
package com.evvivan.smarty.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivan.smarty.R;
import com.evvivan.smarty.spelling.AppUtils;

import java.util.List;

public class ScoreRowAdapter extends ArrayAdapter<Object[]>{


	private List<Object[]> entries;
	private Activity activity;

	public ScoreRowAdapter(Context context, int textViewResourceId,
			List<Object[]> objects,Activity act) {
		super(context, textViewResourceId, objects);
		entries = objects;
		activity = act;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.elemento_lista, null);
		}
		ImageView levelView = (ImageView) v
				.findViewById(R.id.itemListaLevel);
		TextView timeView = (TextView) v.findViewById(R.id.itemListaTiempo);
		TextView pointsView = (TextView) v.findViewById(R.id.itemListaPuntos);
		RelativeLayout cell=(RelativeLayout)  v.findViewById(R.id.celda);
		Object[] record = entries.get(position);
		if (record != null) {
			// Text rows hide the medal and points views. The score branch below shows them again,
			// because a recycled view may come from either kind of row.
			if(record[1] instanceof String){
				levelView.setVisibility(View.GONE);
				timeView.setText(""+record[1]);
				pointsView.setVisibility(View.GONE);
				cell.setBackgroundResource(R.drawable.beige);
			}else{
				levelView.setVisibility(View.VISIBLE);
				pointsView.setVisibility(View.VISIBLE);
				cell.setBackgroundResource(R.drawable.dorado);
			if(record[2].equals("0")){
				levelView.setImageResource(R.drawable.medal1);
			}else if(record[2].equals("1")){
				levelView.setImageResource(R.drawable.medal2);
			}else if(record[2].equals("2")){
				levelView.setImageResource(R.drawable.medal3);
			}
			// Only a value that prints as exactly "0", such as an Integer zero, shows placeholder
			// dashes instead of a time.
			if((""+record[1]).equals("0")){
				timeView.setText("----- s");
				pointsView.setText("---");
			}else{
				// record[1] holds milliseconds, so 1234.0 becomes "1.234 s". The score uses
				// record[0] as the mode string: mode "2" at 750 ms scores 500.
				timeView.setText(AppUtils.formatSeconds(((Double)record[1])/1000)+" s");
				pointsView.setText(""+AppUtils.computeScore(""+record[0],(Double)record[1]));
			}
			}
		}
		return v;
	}

	

}
