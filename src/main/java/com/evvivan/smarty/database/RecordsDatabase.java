package com.evvivan.smarty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The average time, in milliseconds, of every finished mode. Callers open() before a query and
 * close() after it (see Queries).
 */
public class RecordsDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "records";

    private SQLiteDatabase db;

    public RecordsDatabase(Context context) {
        super(context, "records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, tipo INTEGER NOT NULL, tiempo REAL NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    public void open() {
        db = getWritableDatabase();
    }

    /** Columns tipo and tiempo, by mode, then fastest first. */
    public Cursor getAllRecords() {
        return db.query(TABLE, new String[]{"tipo", "tiempo"}, null, null, null, null, "tipo ASC, tiempo ASC");
    }

    /** Stores the time; true when the mode had no time yet or this one beats its best. */
    public boolean saveRecord(double tiempo, int tipo) {
        double[] top = getTopTimes(tipo);
        ContentValues values = new ContentValues();
        values.put("tipo", tipo);
        values.put("tiempo", tiempo);
        db.insert(TABLE, null, values);
        return top.length == 0 || tiempo < top[0];
    }

    /** [tipo] is the best time of mode tipo, or 0 when unplayed; [0] adds up the twelve. */
    public double[] getBestTimes() {
        double[] times = new double[13];
        Cursor best = db.query(TABLE, new String[]{"tipo", "MIN(tiempo)"}, null, null, "tipo", null, null);
        while (best.moveToNext()) {
            times[best.getInt(0)] = best.getDouble(1);
            times[0] += best.getDouble(1);
        }
        best.close();
        return times;
    }

    /** The times of mode tipo, fastest first. */
    public double[] getTopTimes(int tipo) {
        Cursor top = db.query(TABLE, new String[]{"tiempo"}, "tipo = ?", new String[]{"" + tipo}, null, null, "tiempo ASC");
        double[] times = new double[top.getCount()];
        for (int i = 0; top.moveToNext(); i++) {
            times[i] = top.getDouble(0);
        }
        top.close();
        return times;
    }
}
