/*
 * Robolectric tests for the statistics screens. Each test first saves two days through Main, then
 * opens StatisticTab and runs the Statistic tab by tag: 1 for a day, 2 for a week, 3 for a month.
 * The checks read the row Statistic draws for each ibadah, the header with the period's dates, and
 * the report sent through a chooser. Expected values depend on today's weekday and day of the
 * month, since yesterday may fall in the previous week or month.
 */
package com.bi.mutabaah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bi.mutabaah.activity.Main;
import com.bi.mutabaah.activity.Statistic;
import com.bi.mutabaah.activity.StatisticTab;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
	/**
	 * Set by fillTwoDaysAndOpenStatistics and read by tab and report, so that method must run
	 * first in each test.
	 */
	private StatisticTab tabs;

	/**
	 * Through Main: yesterday 2 prayers in congregation; today 4 of them and the dawn prayer.
	 * Then opens the statistics from Main's menu.
	 */
	private void fillTwoDaysAndOpenStatistics() {
		Main main = App.main();
		// Yesterday is saved first, then today. The field with id 2 is Prayers in congregation.
		main.findViewById(R.id.btn_prev).performClick();
		((EditText) main.findViewById(2)).setText("2");
		main.findViewById(R.id.save).performClick();
		main.findViewById(R.id.btn_next).performClick();
		((EditText) main.findViewById(2)).setText("4");
		((CheckBox) main.findViewById(1)).setChecked(true);
		main.findViewById(R.id.save).performClick();
		shadowOf(main).clickMenuItem(R.id.statistic);
		tabs = App.next(main, StatisticTab.class);
	}

	/** Runs a tab as the tab host would: Statistic from the tab's intent, the tabs as its parent. */
	private Statistic tab(String tag) {
		TabHost host = tabs.getTabHost();
		// Reads the intent that StatisticTab gave the tab's spec; its mode extra equals the tag.
		Intent content = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(tag, content.getStringExtra("mode"));
		Statistic statistic = Robolectric.buildActivity(Statistic.class, content).setup().get();
		// report reads the chooser from the tabs' shadow, so the tabs must be set as the parent
		// before the report button is clicked.
		shadowOf(statistic).setParent(tabs);
		return statistic;
	}

	private static LinearLayout row(Statistic statistic, int ibadah) {
		// The header line comes first, then each ibadah's row and a separator.
		return (LinearLayout) ((LinearLayout) statistic.findViewById(R.id.ibadahListLayout)).getChildAt(1 + 2 * ibadah);
	}

	private static String cell(Statistic statistic, int ibadah) {
		LinearLayout data = (LinearLayout) row(statistic, ibadah).findViewById(R.id.dataHolder);
		return ((TextView) data.getChildAt(0)).getText().toString();
	}

	private static String percentage(Statistic statistic, int ibadah) {
		return ((TextView) row(statistic, ibadah).findViewById(R.id.percentage)).getText().toString();
	}

	private static int image(Statistic statistic, int ibadah) {
		ImageView cell = (ImageView) ((LinearLayout) row(statistic, ibadah).findViewById(R.id.dataHolder)).getChildAt(0);
		return shadowOf(cell.getDrawable()).getCreatedFromResId();
	}

	private static String header(Statistic statistic) {
		return ((TextView) ((LinearLayout) statistic.findViewById(R.id.ibadahListLayout)).getChildAt(0)).getText().toString();
	}

	/**
	 * Each call returns a new Calendar for today shifted by offset days, so callers may change it
	 * freely.
	 */
	static Calendar day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		return day;
	}

	@Test
	public void dailyTabShowsEachValueAgainstItsDailyShare() {
		fillTwoDaysAndOpenStatistics();
		Statistic daily = tab("1");

		assertEquals(Util.getDayDisplayName(day(0)), ((TextView) daily.findViewById(R.id.date)).getText().toString());
		assertEquals("4", cell(daily, 1));
		assertEquals("100%", percentage(daily, 1)); // 4 of ceil(120 / 30)
		// A ticked yes/no shows the checklist image and 100%. An unticked yes/no on a saved day
		// shows the delete image and 0%.
		assertEquals(R.drawable.checklist, image(daily, 0));
		assertEquals("100%", percentage(daily, 0));
		assertEquals(R.drawable.ic_delete, image(daily, 2));
		assertEquals("0%", percentage(daily, 2));

		daily.findViewById(R.id.btn_prev).performClick();
		assertEquals("2", cell(daily, 1));
		// Yesterday's 2 against a daily share of 4 gives 50%. Two days back nothing was saved, so
		// the nodata image shows.
		assertEquals("50%", percentage(daily, 1));
		daily.findViewById(R.id.btn_prev).performClick();
		assertEquals(R.drawable.nodata, image(daily, 0));

		// Two steps back and three forward would end on tomorrow, yet the header shows today, so
		// the daily tab does not pass today.
		daily.findViewById(R.id.btn_next).performClick();
		daily.findViewById(R.id.btn_next).performClick();
		daily.findViewById(R.id.btn_next).performClick();
		assertEquals(Util.getDateDisplayName(day(0)), header(daily));
	}

	@Test
	public void weeklyAndMonthlyTabsSumTheirRangeAndStepByWholePeriods() {
		fillTwoDaysAndOpenStatistics();
		Calendar today = day(0);
		Statistic weekly = tab("2");
		// On a Sunday the week holds only today's 4. On any other day yesterday's 2 is in the same
		// week, giving 6.
		int week = today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 4 : 6;
		// The percentage uses integer division, so 6 against a weekly share of 28 gives 600 / 28 =
		// 21%.
		assertEquals(String.valueOf(week), cell(weekly, 1));
		assertEquals((100 * week / 28) + "%", percentage(weekly, 1)); // ceil(120 / 30 * 7)
		// Weeks run Sunday to Saturday. day(1 - DAY_OF_WEEK) is this week's Sunday, because
		// Calendar numbers Sunday as 1.
		assertEquals(Util.getDateDisplayName(day(1 - today.get(Calendar.DAY_OF_WEEK))) + " - "
				+ Util.getDateDisplayName(today), header(weekly));

		// Stepping back shows the whole previous week, ending on the Saturday given by
		// day(-DAY_OF_WEEK).
		weekly.findViewById(R.id.btn_prev).performClick();
		Calendar saturday = day(-today.get(Calendar.DAY_OF_WEEK));
		assertEquals(Util.getDateDisplayName(day(-today.get(Calendar.DAY_OF_WEEK) - 6)) + " - "
				+ Util.getDateDisplayName(saturday), header(weekly));
		// Stepping forward again ends the range at today, not at this Saturday.
		weekly.findViewById(R.id.btn_next).performClick();
		assertTrue(header(weekly).endsWith(" - " + Util.getDateDisplayName(today)));

		Statistic monthly = tab("3");
		// On the first of the month, yesterday belongs to the previous month, leaving 4; otherwise
		// the total is 6. Against the monthly target, 100 × 6 / 120 gives 5%.
		int month = today.get(Calendar.DAY_OF_MONTH) == 1 ? 4 : 6;
		assertEquals(String.valueOf(month), cell(monthly, 1));
		assertEquals((100 * month / 120) + "%", percentage(monthly, 1));
		monthly.findViewById(R.id.btn_prev).performClick();
		// day(-DAY_OF_MONTH) is the last day of the previous month, and the header runs from that
		// month's 1st to that day.
		Calendar lastMonthEnd = day(-today.get(Calendar.DAY_OF_MONTH));
		assertEquals("1 " + GlobalVar.months[lastMonthEnd.get(Calendar.MONTH)] + " " + lastMonthEnd.get(Calendar.YEAR)
				+ " - " + Util.getDateDisplayName(lastMonthEnd), header(monthly));
		monthly.findViewById(R.id.btn_next).performClick();
		assertTrue(header(monthly).endsWith(" - " + Util.getDateDisplayName(today)));
	}

	/**
	 * Clicks the report button and unwraps the send intent from the chooser that Statistic starts
	 * through the tabs.
	 */
	private Intent report(Statistic statistic) {
		statistic.findViewById(R.id.btn_report).performClick();
		Intent chooser = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void reportIsMailedToTheAddressFromSettings() {
		fillTwoDaysAndOpenStatistics();
		Statistic daily = tab("1");
		Intent send = report(daily);
		// With no email or name set, the report puts the not-set messages in their place.
		assertEquals(daily.getString(R.string.email_hasnt_been_set_yet), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(daily.getString(R.string.name_hasnt_been_set_yet)));

		// The name and email are written to the default preferences, where Setting keeps them,
		// before the next report is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("name", "Aisyah").putString("email", "mentor@example.org").commit();
		send = report(daily);
		// The subject is the heading, which ends in a space, followed by the date range. The body
		// starts with both, each followed by a blank line, and each value in a line is followed by
		// a space.
		String heading = daily.getString(R.string.ibadah_evaluation_for) + " Aisyah ";
		String range = daily.getString(R.string.date) + ": " + Util.getDateDisplayName(day(0));
		assertEquals("mentor@example.org", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(heading + range, send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(heading + "\n\n" + range + "\n\n"));
		assertTrue(text, text.contains("\nPrayers in congregation: 4 \n"));

		Statistic weekly = tab("2");
		// Weekly values run from Sunday to today, one per day. On a Wednesday (4) the line is "0 0
		// 2 4 ", since Sunday and Monday have no form; on a Sunday it is just "4 ".
		int days = day(0).get(Calendar.DAY_OF_WEEK);
		String values = days == 1 ? "4 " : "0 0 0 0 0 0 ".substring(0, 2 * (days - 2)) + "2 4 ";
		text = report(weekly).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("\nPrayers in congregation: " + values + "\n"));
		assertTrue(text, text.contains(": " + Util.getDateDisplayName(day(1 - days)) + " - "
				+ Util.getDateDisplayName(day(0)) + "\n\n"));
	}

	@Test
	public void saveButtonSaysItIsComingSoon() {
		fillTwoDaysAndOpenStatistics();
		Statistic daily = tab("1");
		daily.findViewById(R.id.btn_save).performClick();
		assertEquals(daily.getString(R.string.this_feature_will_be_available_soon),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
