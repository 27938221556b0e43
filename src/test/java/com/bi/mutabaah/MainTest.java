/*
 * Robolectric tests for Main, the daily form. The tests find each row's control by view ids 1 to
 * 4, one per ibadah in list order: a checkbox for a yes/no entry and a number field for a fill-in
 * entry. Saving stores the form as JSON under the day's id from Util.getDateId, and Util.parseForm
 * reads it back into FillIn objects. The tests cover the first run, saving and reloading, the
 * refusal to save future days, moving between days with unsaved changes, and the options menu the
 * screens share.
 */
package com.bi.mutabaah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bi.mutabaah.activity.About;
import com.bi.mutabaah.activity.EditForm;
import com.bi.mutabaah.activity.Main;
import com.bi.mutabaah.activity.Setting;
import com.bi.mutabaah.activity.StatisticTab;
import com.bi.mutabaah.model.FillIn;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Clicks a button of the latest dialog, then runs the main looper until it is idle. This lets
	 * posted work, such as saving or starting a screen, finish before the test checks.
	 */
	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dateText(Main main) {
		return ((TextView) main.findViewById(R.id.date)).getText().toString();
	}

	/**
	 * Gives the display name of today shifted by offset days, in the form Main's date label shows.
	 */
	private static String day(int offset) {
		return Util.getDayDisplayName(StatisticTest.day(offset));
	}

	/**
	 * Reads that day's form straight from storage. A null result means no form was saved for that
	 * day.
	 */
	private static String storedForm(int offset) {
		return GlobalVar.storage.getString(Util.getDateId(StatisticTest.day(offset)), null);
	}

	@Test
	public void firstRunStoresTheDefaultListAndOffersSettings() {
		Main main = App.main();

		// On the first run Main stores the nine default ibadah. Entry 1 is a fill-in with a
		// monthly target of 120.
		Util.parseIbadahList(GlobalVar.storage.getString("ibadahList", ""));
		assertEquals(9, GlobalVar.ibadahList.size());
		assertEquals("Prayers in congregation", GlobalVar.ibadahList.get(1).getName());
		assertEquals("fillnumber", GlobalVar.ibadahList.get(1).getType());
		assertEquals(120.0, GlobalVar.ibadahList.get(1).getTarget(), 0);
		// The first run also shows a dialog whose positive button opens Setting.
		assertEquals(main.getString(R.string.first_run_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		click(AlertDialog.BUTTON_POSITIVE);
		App.next(main, Setting.class);
	}

	@Test
	public void savedFormIsStoredAndShownAgainOnTheNextRun() {
		Main main = App.main();
		// A separator and a row for each ibadah: checkboxes for yes/no, number fields to fill.
		assertEquals(18, ((TableLayout) main.findViewById(R.id.form_place)).getChildCount());
		// A day with nothing stored shows as unfilled until it is saved.
		assertEquals(main.getString(R.string.unfilled),
				((TextView) main.findViewById(R.id.formStatus)).getText().toString());
		((CheckBox) main.findViewById(1)).setChecked(true);
		((EditText) main.findViewById(2)).setText("4");
		((EditText) main.findViewById(4)).setText("2.5");

		main.findViewById(R.id.save).performClick();

		ArrayList<FillIn> fills = Util.parseForm(storedForm(0));
		// The stored form has one value for each of the nine ibadah. The ticked box gives 1.0, the
		// field holding 4 gives 4.0, and unticked checkbox 3 gives 0.0.
		assertEquals(9, fills.size());
		assertEquals(1.0, fills.get(0).getValue(), 0);
		assertEquals(4.0, fills.get(1).getValue(), 0);
		assertEquals(0.0, fills.get(2).getValue(), 0);
		assertEquals(main.getString(R.string.filled),
				((TextView) main.findViewById(R.id.formStatus)).getText().toString());

		// App.main clears GlobalVar.ibadahList as a new process would, so what shows here comes
		// from storage. The fields read back "4" and "2.5", each as typed.
		Main again = App.main();
		assertEquals(9, GlobalVar.ibadahList.size());
		assertTrue(((CheckBox) again.findViewById(1)).isChecked());
		assertFalse(((CheckBox) again.findViewById(3)).isChecked());
		assertEquals("4", ((EditText) again.findViewById(2)).getText().toString());
		assertEquals("2.5", ((EditText) again.findViewById(4)).getText().toString());
	}

	@Test
	public void aDayAfterTodayCannotBeSaved() {
		Main main = App.main();
		// After moving to tomorrow, saving is refused with the exceed_date toast, and nothing is
		// stored under tomorrow's id.
		main.findViewById(R.id.btn_next).performClick();
		((CheckBox) main.findViewById(1)).setChecked(true);

		main.findViewById(R.id.save).performClick();

		assertEquals(main.getString(R.string.exceed_date), ShadowToast.getTextOfLatestToast());
		assertNull(storedForm(1));
	}

	@Test
	public void dayButtonsMoveOneDayAndAskBeforeDroppingChanges() {
		Main main = App.main();
		main.findViewById(R.id.btn_prev).performClick();
		assertEquals(day(-1), dateText(main));
		main.findViewById(R.id.btn_next).performClick();
		assertEquals(day(0), dateText(main));

		((CheckBox) main.findViewById(1)).setChecked(true);
		new Instrumentation().callActivityOnPause(main); // away and back
		new Instrumentation().callActivityOnResume(main);
		// A ticked box is still unsaved after the pause and resume, so moving to another day first
		// shows the leave dialog. The negative button cancels the move and keeps the change.
		main.findViewById(R.id.btn_prev).performClick();
		assertEquals(main.getString(R.string.leave),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(AlertDialog.BUTTON_NEGATIVE); // cancel
		assertEquals(day(0), dateText(main));
		assertTrue(((CheckBox) main.findViewById(1)).isChecked());

		main.findViewById(R.id.btn_prev).performClick();
		click(AlertDialog.BUTTON_POSITIVE); // yes: save, then move
		assertEquals(day(-1), dateText(main));
		// The positive button saves today before moving, so the first stored value for today is
		// 1.0.
		assertEquals(1.0, Util.parseForm(storedForm(0)).get(0).getValue(), 0);

		((CheckBox) main.findViewById(3)).setChecked(true);
		main.findViewById(R.id.btn_next).performClick();
		click(AlertDialog.BUTTON_NEUTRAL); // no: drop, then move
		assertEquals(day(0), dateText(main));
		// The neutral button leaves yesterday unsaved. Back on today, box 3 is unticked because
		// today's stored value for it is 0.
		assertNull(storedForm(-1));
		assertFalse(((CheckBox) main.findViewById(3)).isChecked());
	}

	/**
	 * Builds the options menu into a RoboMenu and expects exactly four items, in this order.
	 * Clicking each item must start the matching screen.
	 */
	private static void assertMenuOpensEachScreen(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		Class<?>[] screens = { StatisticTab.class, EditForm.class, Setting.class, About.class };
		assertEquals(screens.length, menu.size());
		for (int i = 0; i < screens.length; i++) {
			shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
			assertEquals(screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void optionsMenuOpensEachScreenFromMainAndFromTheOthers() {
		Main main = App.main();
		assertMenuOpensEachScreen(main);
		// About is built directly, without Login, to show that it offers the same four-item menu
		// as Main.
		assertMenuOpensEachScreen(Robolectric.buildActivity(About.class).setup().get());
	}
}
