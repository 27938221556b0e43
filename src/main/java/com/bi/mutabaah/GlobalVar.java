/*
 * Holds app-wide static state: fixed constants, preference keys, the SharedPreferences pair that
 * must be assigned before any read or save, the in-memory ibadah list, and the day and month name
 * arrays used by Util's formatters.
 */
package com.bi.mutabaah;

import android.content.SharedPreferences;

import com.bi.mutabaah.model.Ibadah;

import java.util.ArrayList;

public class GlobalVar {
	
	public static final String APP_ID = "com.bi.mutabaah";
	public static final String APP_VERSION = "1.2.0";
	public static final String SPONSOR_URL = "http://sponsor.example";
	
	public static SharedPreferences storage;
	public static SharedPreferences.Editor editor;
	public final static String KEY_PASSWORD = "password";
	public final static String KEY_HINT     = "hint";
	public final static String KEY_REMINDER_HOUR = "hour";
	public final static String KEY_REMINDER_MINUTE = "minute";
	public final static String KEY_LAST_IBADAH_ID = "ibadahId";
	public final static String KEY_IBADAH_LIST = "ibadahList";
	
	/**
	 * Shared by Util, EditForm and EditIbadah; changes here are stored only when a caller writes
	 * KEY_IBADAH_LIST.
	 */
	public static ArrayList<Ibadah> ibadahList = new ArrayList<Ibadah>();
	
	public static String[] days;
	public static String[] months;
}
