/*
 * Wraps RecordsDatabase calls so each one opens the database, runs a single query or save, and
 * closes it again before returning.
 */
package com.evvivan.smarty.spelling;

import android.database.Cursor;

import com.evvivan.smarty.database.RecordsDatabase;

import java.util.ArrayList;

public final class Queries 
{

	
	public static ArrayList<Object[]> getRecords(RecordsDatabase records)
	{
		records.open();
		ArrayList<Object[]> list=new ArrayList<Object[]>();
		Cursor allRecords = records.getAllRecords();
		
		 if (allRecords.moveToFirst()) {
	            do {           	
	            // Each row becomes {tipo as Integer, tiempo as Double}.
	            list.add(new Object[]{allRecords.getInt(allRecords.getColumnIndex("tipo")),allRecords.getDouble(allRecords.getColumnIndex("tiempo"))});
	            	
	             } while (allRecords.moveToNext());
	        }
		 // The cursor and the database are closed only after the loop has copied every row.
		 allRecords.close();
		records.close();
		// An empty table yields one {0, 0.0} entry, so callers always get at least one element.
		if(list.size()==0){
			list.add(new Object[]{0, 0.0});
		}
		return list;
	}
	public static boolean saveRecord(RecordsDatabase records,double tiempo,int record){
		records.open();
		boolean result=records.saveRecord(tiempo,record);
		records.close();
		return result;
	}
	
	public static double[] loadTimes(RecordsDatabase records){
		records.open();
		double[] times=records.getBestTimes();
		records.close();
		return times;
	}
	
	public static double[] loadTimesByType(RecordsDatabase records,int type){
		records.open();
		double[] times=records.getTopTimes(type);
		records.close();
		return times;
	}
	
}
