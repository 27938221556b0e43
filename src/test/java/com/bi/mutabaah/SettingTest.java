/*
 * Robolectric tests for Setting, the preference screen reached from Main's menu. Name and email go
 * to the default shared preferences and show as summaries. The password and reminder preferences
 * open dialogs and write to GlobalVar.storage, and tapping one again while it is set clears it.
 * The reminder test follows the alarm into NotifyingService and checks that opening the app
 * through Login cancels the notification.
 */
package com.bi.mutabaah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.TimePicker;

import com.bi.mutabaah.activity.Login;
import com.bi.mutabaah.activity.Main;
import com.bi.mutabaah.activity.Setting;
import com.bi.mutabaah.bgprocess.NotifyingService;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/** Taps a preference in the list, as a person would. */
	private static void tap(Setting setting, String key) {
		// Finds the position of the preference with the given key and clicks that list item,
		// passing the index as both position and id, with no view.
		PreferenceScreen screen = setting.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (screen.getPreference(i).getKey().equals(key)) {
				setting.getListView().performItemClick(null, i, i);
			}
		}
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String summary(Setting setting, String key) {
		return setting.findPreference(key).getSummary().toString();
	}

	@Test
	public void nameAndEmailAreSavedForTheReport() {
		Setting setting = App.fromMenu(R.id.setting, Setting.class);
		// Each edit dialog is opened by tap, filled in, and closed with its positive button. A
		// freshly built Setting still shows the email, so the value was read back from storage.
		tap(setting, "name");
		((EditTextPreference) setting.findPreference("name")).getEditText().setText("Aisyah");
		MainTest.click(AlertDialog.BUTTON_POSITIVE);
		tap(setting, "email");
		((EditTextPreference) setting.findPreference("email")).getEditText().setText("mentor@example.org");
		MainTest.click(AlertDialog.BUTTON_POSITIVE);

		assertEquals("Aisyah", summary(setting, "name"));
		assertEquals("mentor@example.org", summary(setting, "email"));
		assertEquals("Aisyah", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("name", null));
		assertEquals("mentor@example.org", summary(Robolectric.buildActivity(Setting.class).setup().get(), "email"));
	}

	@Test
	public void passwordSetInSettingsLocksTheAppUntilUnticked() {
		Setting setting = App.fromMenu(R.id.setting, Setting.class);
		tap(setting, "password");
		((EditText) dialog().findViewById(R.id.password)).setText("secret");
		((EditText) dialog().findViewById(R.id.hint)).setText("my cat");
		MainTest.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("secret", GlobalVar.storage.getString("password", null));
		assertEquals("my cat", GlobalVar.storage.getString("hint", null));

		// With a password stored, Login starts nothing.
		Login login = App.login().get();
		assertNull(shadowOf(login).getNextStartedActivity());

		setting = Robolectric.buildActivity(Setting.class).setup().get();
		// Tapping password while it is set removes both keys and restores the default summary, and
		// Login then goes straight to Main.
		tap(setting, "password");
		assertFalse(GlobalVar.storage.contains("password"));
		assertFalse(GlobalVar.storage.contains("hint"));
		assertEquals(setting.getString(R.string.password_summary), summary(setting, "password"));
		assertEquals(Main.class.getName(),
				shadowOf(App.login().get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reminderTimeSetsOneAlarmWhoseServiceNotifiesUntilTheAppOpens() {
		Setting setting = App.fromMenu(R.id.setting, Setting.class);
		tap(setting, "set_reminder");
		TimePicker picker = (TimePicker) dialog().findViewById(R.id.timePicker);
		// The trigger date for 00:05 depends on the clock when the test runs, because that time
		// has usually already passed today.
		picker.setCurrentHour(0);
		picker.setCurrentMinute(5);
		MainTest.click(AlertDialog.BUTTON_POSITIVE);

		assertEquals("00:05", summary(setting, "set_reminder"));
		assertEquals(0, GlobalVar.storage.getInt("hour", -1));
		assertEquals(5, GlobalVar.storage.getInt("minute", -1));
		AlarmManager alarms = (AlarmManager) setting.getSystemService(Context.ALARM_SERVICE);
		// Exactly one alarm is scheduled.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		Calendar day = Calendar.getInstance();
		// The expected day is today only if the clock is still before 00:05. For example, at 00:03
		// the alarm falls today, while at 00:05 or 13:00 it falls tomorrow.
		if (day.get(Calendar.HOUR_OF_DAY) > 0 || day.get(Calendar.MINUTE) >= 5) {
			day.add(Calendar.DATE, 1); // 00:05 has passed today
		}
		assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));

		// Starts the service from the alarm's saved intent, as the alarm would. The notification
		// posted under id 1 must carry the app name as its title and the reminder text, and
		// tapping it must open Login.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		ServiceController<NotifyingService> service = Robolectric.buildService(NotifyingService.class, fired);
		service.create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(notifications).getNotification(1);
		assertEquals(setting.getString(R.string.app_name), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(setting.getString(R.string.notification_text), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Login.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
		// The service stops itself after posting the notification.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// Opening the app through Login clears notification 1.
		App.login();
		assertNull(shadowOf(notifications).getNotification(1));

		// A new Setting shows the stored time. Tapping the reminder now cancels the alarm, removes
		// the hour key and restores the default summary.
		setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("00:05", summary(setting, "set_reminder"));
		tap(setting, "set_reminder");
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertFalse(GlobalVar.storage.contains("hour"));
		assertEquals(setting.getString(R.string.notification_summary), summary(setting, "set_reminder"));
	}
}
