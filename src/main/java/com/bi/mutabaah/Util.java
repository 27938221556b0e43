/*
 * Static helpers that format Calendar dates through the name arrays in GlobalVar, build sortable
 * day ids, and turn JSON strings into model objects. parseIbadahList refills GlobalVar.ibadahList
 * in place, while parseForm returns a new list; getNewIbadahId advances a counter kept in shared
 * preferences.
 */
package com.bi.mutabaah;

import android.util.Log;

import com.bi.mutabaah.model.FillIn;
import com.bi.mutabaah.model.Ibadah;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static String getDayDisplayName(Calendar calendar) {
		String months[] = GlobalVar.months;
		String days[]   = GlobalVar.days;
		
		int date   = calendar.get(Calendar.DAY_OF_MONTH);
		int day    = calendar.get(Calendar.DAY_OF_WEEK);
		int month  = calendar.get(Calendar.MONTH);
		int year   = calendar.get(Calendar.YEAR);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so days is indexed from 1 and needs at least
		// eight entries, while MONTH runs from 0 to 11; Monday 5 March 2012 gives days[2] + ", 5 "
		// + months[2] + " 2012".
		return days[day] + ", " + date + " " + months[month] + " " +  year;
	}
	
	public static String getDateDisplayName(Calendar calendar) {
		String months[] = GlobalVar.months;
		
		int date   = calendar.get(Calendar.DAY_OF_MONTH);
		int month  = calendar.get(Calendar.MONTH);
		int year   = calendar.get(Calendar.YEAR);
		return date + " " + months[month] + " " +  year;
	}
	
	
	/**
	 * MONTH is zero-based, hence the +1; month and day are zero-padded, so 5 March 2012 gives
	 * "20120305" and no two days share an id.
	 */
	public static String getDateId(Calendar calendar) {
		int date  = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year  = calendar.get(Calendar.YEAR);
		// The month < 9 test uses the zero-based value, so September (8) prints "09" and October
		// (9) prints "10".
		return String.valueOf(year) + 
		       (month < 9 ? "0" : "") + String.valueOf(month + 1) + 
		       (date < 10 ? "0" : "") + String.valueOf(date);
	}
	
	public static void parseIbadahList(String JsonArray) {
		try {
			JSONArray ja = new JSONArray(JsonArray);
			// The list is cleared only after the string parses as an array, so a malformed string
			// keeps the old list; an entry without an integer id throws mid-loop and leaves only
			// the entries before it.
			GlobalVar.ibadahList.clear();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				int    id      = jo.getInt("id");
				// When a key is absent, optString gives "" and optDouble gives NaN.
				String name    = jo.optString("name");
				String type    = jo.optString("type");
				String unitName = jo.optString("unitName");
				double maxValue = jo.optDouble("maxValue");
				double target   = jo.optDouble("target");
				
				Ibadah ibadah = new Ibadah(id, name, type, unitName, maxValue, target);
				GlobalVar.ibadahList.add(ibadah);
			}
		}catch (JSONException e) {
			Log.i( GlobalVar.APP_ID,"[Util/parseIbadahList] JSONException while parsing. " +
					"GlobalVar.ibadahList isn't updated correctly!");
		}
	}
	
	public static int getNewIbadahId() {
		// Starts from 0 when no id was saved, so the first id is 1; the commit stores the new
		// value before it is returned, so ids keep rising across restarts.
		int id = GlobalVar.storage.getInt(GlobalVar.KEY_LAST_IBADAH_ID, 0);
		id++;
		GlobalVar.editor.putInt(GlobalVar.KEY_LAST_IBADAH_ID, id);
		GlobalVar.editor.commit();
		return id;
	}
	
	public static ArrayList<FillIn> parseForm(String JsonArray) {
		ArrayList<FillIn> fills = new ArrayList<FillIn>();
		try {
			JSONArray ja = new JSONArray(JsonArray);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				int id = jo.getInt("id");
				double value = jo.optDouble("value");
				FillIn filled = new FillIn(id, value);
				fills.add(filled);
			}
		}catch (JSONException e) {
			Log.i(GlobalVar.APP_ID,"[Util/parseForm] JSONException when trying to put into a JSONObject");
			// Any parse error yields null rather than a partial list, so callers must check for
			// null; "[]" gives an empty list.
			fills = null;
		}
		return fills;
		
	}
}
