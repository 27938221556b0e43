/*
 * Preference screen for the user's name, email, an optional password with hint, and a daily
 * reminder time. onCreate loads the XML preferences, fills summaries from stored values and
 * installs listeners. Checking a box opens a dialog built in onCreateDialog, and unchecking it
 * removes the related keys through GlobalVar.editor. The reminder click listener creates
 * pendingIntent before it opens the time picker, and the picker's OK handler and the cancel path
 * both use that same pendingIntent with AlarmManager.
 */
package com.bi.mutabaah.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.bi.mutabaah.GlobalVar;
import com.bi.mutabaah.R;
import com.bi.mutabaah.bgprocess.NotifyingService;

import java.util.Calendar;

public class Setting extends PreferenceActivity {
	
	/**
	 * Dialog ids passed to showDialog and matched by the switch in onCreateDialog.
	 */
	final public static int TIME_PICKER = 1;
	final public static int PASSWORD_DIALOG = 2;
	final public static int PASSWORDHELP_DIALOG = 3;
	
	CheckBoxPreference reminder;
	CheckBoxPreference password;
	
	/**
	 * Rebuilt on every reminder click. The time-picker OK handler schedules it, and unchecking the
	 * reminder cancels it.
	 */
	PendingIntent pendingIntent;
	
	/**
	 * Shared by the name and email fields. setText already persists the typed string and the
	 * summary shows it, so returning false stops the framework from storing the value a second
	 * time.
	 */
	Preference.OnPreferenceChangeListener setValue = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			((EditTextPreference)preference).setText((String)newValue);
			preference.setSummary((String)newValue);
			
			return false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.setting);
	    
	    password = (CheckBoxPreference) findPreference("password");
	    
	    EditTextPreference etp_name = (EditTextPreference) findPreference("name");
	    EditTextPreference etp_email = (EditTextPreference) findPreference("email");
	    
	    // Gives the email field an email-address keyboard.
	    etp_email.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	    
	    // Shows the saved text as the summary at startup. updateSummary keeps the XML summary when
	    // nothing has been saved yet.
	    updateSummary(etp_name);
	    updateSummary(etp_email);
	    
	    etp_name.setOnPreferenceChangeListener(setValue);
	    etp_email.setOnPreferenceChangeListener(setValue);
	    
	    // The summary becomes the stored password text. If nothing is stored, it falls back to the
	    // default summary text.
	    String pw = GlobalVar.storage.getString(GlobalVar.KEY_PASSWORD, this.getString(R.string.password_summary));
		password.setSummary(pw);
		// A stored empty password would leave a blank summary, so the default text replaces it.
		if(pw.equalsIgnoreCase("")){
			password.setSummary(this.getString(R.string.password_summary));
		}
		
	    password.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				// The checkbox has already toggled when this runs, so isChecked gives the new
				// state: checked opens the password dialog, and unchecked clears the password and
				// hint.
				if(((CheckBoxPreference)preference).isChecked()){
					showDialog(PASSWORD_DIALOG);
				}
				else{
					Log.i(GlobalVar.APP_ID, "[Setting/onPreferenceclick] Password unset");
					
					preference.setSummary(Setting.this.getString(R.string.password_summary));
					
					GlobalVar.editor.remove(GlobalVar.KEY_PASSWORD);
					GlobalVar.editor.remove(GlobalVar.KEY_HINT);
					
					GlobalVar.editor.commit();
				}
				return false;
			}
		});
	    
	    reminder = (CheckBoxPreference) findPreference("set_reminder");
	    
	    // An hour of -1 means no reminder is stored, and the XML summary stays. For example, a
	    // stored 7 and 5 shows as "07:05".
	    int reminderHour = GlobalVar.storage.getInt(GlobalVar.KEY_REMINDER_HOUR, -1);
	    if(reminderHour != -1){
	    	int reminderMinute = GlobalVar.storage.getInt(GlobalVar.KEY_REMINDER_MINUTE, -1);
	    	reminder.setSummary(String.format("%02d", reminderHour) + ":" + String.format("%02d", reminderMinute));
	    }
	   
	    reminder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    	
			public boolean onPreferenceClick(Preference preference) {
				Intent myIntent = new Intent(Setting.this, NotifyingService.class);
				// The same intent with request code 0 yields a PendingIntent that matches the one
				// scheduled earlier, which lets cancel() remove that alarm.
				pendingIntent = PendingIntent.getService(Setting.this, 0, myIntent, 0);

				if(((CheckBoxPreference)preference).isChecked()){
					Log.i(GlobalVar.APP_ID, "[Setting/onPreferenceclick] PendingIntent start");
					showDialog(TIME_PICKER);
				}
				else{
					Log.i(GlobalVar.APP_ID, "[Setting/onPreferenceclick] PendingIntent canceled");
					
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);
					
					preference.setSummary(Setting.this.getString(R.string.notification_summary));
					
					// Removing both keys makes the next onCreate read hour -1 and keep the default
					// summary.
					GlobalVar.editor.remove(GlobalVar.KEY_REMINDER_HOUR);
					GlobalVar.editor.remove(GlobalVar.KEY_REMINDER_MINUTE);
					
					GlobalVar.editor.commit();	
				}
				return false;
			}
		});
	}

	/**
	 * Copies the field's saved text into its summary, and skips the copy when no text is stored.
	 */
	private void updateSummary(EditTextPreference etp) {
		
		if(etp.getText() != null){
			etp.setSummary(etp.getText());
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this once per id and reuses the dialog afterwards. An unknown id
		// returns null.
		Dialog dialog = null;
		
		switch (id) {
		case TIME_PICKER:
			LayoutInflater factory = LayoutInflater.from(Setting.this);
			final View timePicker = factory.inflate(R.layout.dialog_notification, null);
			
			
			dialog = new AlertDialog.Builder(Setting.this)
				.setIcon(R.drawable.ic_reminder)
				.setTitle(R.string.set_time)
				.setView(timePicker)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
						TimePicker time = (TimePicker) timePicker.findViewById(R.id.timePicker);
						int hour = time.getCurrentHour();
						int minute = time.getCurrentMinute();
						
						reminder.setSummary(String.format("%02d", hour) + ":" + String.format("%02d", minute));
						
						GlobalVar.editor.putInt(GlobalVar.KEY_REMINDER_HOUR, hour);
						GlobalVar.editor.putInt(GlobalVar.KEY_REMINDER_MINUTE, minute);
						
						GlobalVar.editor.commit();
						
						// The calendar starts at the current moment with only hour and minute
						// replaced. For example, at 20:00 a pick of 05:30 lies in the past, so one
						// day is added and the alarm fires tomorrow at 05:30.
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						
						if(calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()){
							calendar.add(Calendar.DATE, 1);
							Log.i(GlobalVar.APP_ID, "[Setting/onClick] the setted hour:minute has passed for today, set the alarm for the next day");
						}
						
						AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
						// A one-shot wall-clock alarm that wakes the device to start
						// NotifyingService.
						alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
						
						Log.i(GlobalVar.APP_ID, "[Setting/onClick] Alarm set for " + calendar.getTime().toLocaleString());
					}
				})
				.create();
			break;
		case PASSWORD_DIALOG:
			LayoutInflater factory2 = LayoutInflater.from(Setting.this);
			final View dialogLayout = factory2.inflate(R.layout.dialog_password, null);
			
			dialog = new AlertDialog.Builder(Setting.this)
				.setIcon(R.drawable.ic_reminder)
				.setView(dialogLayout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText et_pw =(EditText) dialogLayout.findViewById(R.id.password);
						EditText et_hint =(EditText) dialogLayout.findViewById(R.id.hint);
						
						String pw = et_pw.getText().toString();
						String hint = et_hint.getText().toString();
						
						// The values are stored exactly as typed. An empty password is saved as
						// "", which onCreate later shows as the default summary.
						GlobalVar.editor.putString(GlobalVar.KEY_PASSWORD, pw);
						GlobalVar.editor.putString(GlobalVar.KEY_HINT, hint);
						
						GlobalVar.editor.commit();
						
						password.setSummary(pw);
						Log.i(GlobalVar.APP_ID, "[Setting/onPreferenceclick] Password set");
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						Log.i(GlobalVar.APP_ID, "[Setting/onPreferenceclick] User cancel password set");
						// The click already checked the box, so cancelling unchecks it again to
						// match the absence of a stored password.
						password.setChecked(false);
					}
				})
				.create();
			break;
		case PASSWORDHELP_DIALOG:
			// A message-only dialog with no buttons.
			dialog = new AlertDialog.Builder(Setting.this)
				.setMessage(R.string.hint_help)
				.create();
			break;
		}
		
		return dialog;
	}
}
