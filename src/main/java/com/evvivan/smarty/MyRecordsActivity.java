/*
 * Shows the stored top-three records for each mode. The queried rows are turned into, for each of
 * the twelve modes, a header row followed by exactly three entry rows, with empty slots padded,
 * and the list is handed to ScoreRowAdapter. Back always starts a fresh MainActivity.
 */
package com.evvivan.smarty;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.evvivan.smarty.database.RecordsDatabase;
import com.evvivan.smarty.adapter.ScoreRowAdapter;
import com.evvivan.smarty.spelling.AppUtils;
import com.evvivan.smarty.spelling.Queries;

import java.util.ArrayList;

public class MyRecordsActivity extends ListActivity {
    private ScoreRowAdapter mAdapter;
    private ArrayList<Object[]> records;
    private RecordsDatabase dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrecords);
        AppUtils.requestConsent(this, (RelativeLayout) this.findViewById(R.id.publiMyRe));

        dbHelper = new RecordsDatabase(this);
        records = Queries.getRecords(dbHelper);
        ArrayList<Object[]> scores = loadRecords();
        mAdapter = new ScoreRowAdapter(this,
                R.layout.elemento_lista, scores, this);
        setListAdapter(mAdapter);
    }

    /**
     * Relies on records being sorted by ascending mode number, because the scan stops at the first
     * higher mode or after three matches. Rows are {mode, value, rank}: a header is {0, title,
     * ""}, a filled entry is {mode, record, "0" to "2"}, and padding is {mode, 0, rank}. Query
     * rows with mode "0" are skipped.
     */
    private ArrayList<Object[]> loadRecords() {
        ArrayList<Object[]> array = new ArrayList<Object[]>();
        for (int i = 1; i <= 12; i++) {
            // add header
            array.add(new Object[]{0, getResources().getString(AppUtils.modeTitleRes(i)), ""});
            // add tops 3
            int cont = 0;
            for (Object obj[] : records) {
                if (("" + obj[0]).equals("0"))
                    continue;
                int a = Integer.parseInt("" + obj[0]);
                if (a > i || cont > 2)
                    break;
                if (a == i) {
                    array.add(new Object[]{obj[0], obj[1], "" + cont});
                    cont++;
                }
            }
            // Padding keeps three rows per mode: a mode with a single record gets padding rows
            // with ranks 1 and 2.
            for (int j = cont; j < 3; j++) {
                array.add(new Object[]{i, 0, "" + j});
            }
        }
        return array;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
