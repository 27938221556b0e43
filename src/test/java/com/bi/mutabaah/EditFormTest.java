/*
 * Robolectric tests for EditForm, the screen that edits the ibadah list, reached from Main's menu.
 * Each test opens the app through App, which starts from the default list of nine, then drives
 * EditForm and the EditIbadah screen it starts. Each result is checked both on screen and in the
 * list stored under the key ibadahList, parsed back into GlobalVar.ibadahList. The tests cover the
 * two-step delete, adding yes/no and fill-in entries, editing an entry in place, and the toasts
 * that block an invalid save.
 */
package com.bi.mutabaah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bi.mutabaah.activity.EditForm;
import com.bi.mutabaah.activity.EditIbadah;
import com.bi.mutabaah.model.Ibadah;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditFormTest {

	/**
	 * Each child of this table is one ibadah row, in list order.
	 */
	private static TableLayout rows(EditForm form) {
		return (TableLayout) form.findViewById(R.id.ibadahList);
	}

	private static String rowName(EditForm form, int row) {
		return ((TextView) rows(form).getChildAt(row).findViewById(R.id.ibadahName)).getText().toString();
	}

	private static void fill(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void listShowsEachIbadahAndDeletesOnlyAfterTwoConfirmations() {
		EditForm form = App.fromMenu(R.id.editForm, EditForm.class);
		assertEquals(9, rows(form).getChildCount());
		assertEquals("Dawn prayer on time", rowName(form, 0));
		// Reads the resting colour of the row's state-list background, then sets the pressed
		// state, to show that a pressed row changes colour.
		Drawable background = rows(form).getChildAt(0).getBackground();
		int resting = ((ColorDrawable) background.getCurrent()).getColor();
		background.setState(new int[] { android.R.attr.state_pressed });
		assertNotEquals(resting, ((ColorDrawable) background.getCurrent()).getColor());

		// The delete button asks twice: first whether to remove the item, then whether the user is
		// sure. A negative answer at the second question leaves all nine rows.
		rows(form).getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(form.getString(R.string.remove_item), title(ShadowAlertDialog.getLatestAlertDialog()));
		MainTest.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(form.getString(R.string.are_you_sure), title(ShadowAlertDialog.getLatestAlertDialog()));
		MainTest.click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(9, rows(form).getChildCount());

		// Confirming both dialogs removes the first row. The stored list then starts with the
		// entry whose id is 2, so the other entries keep their ids.
		rows(form).getChildAt(0).findViewById(R.id.delete).performClick();
		MainTest.click(AlertDialog.BUTTON_POSITIVE);
		MainTest.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(8, rows(form).getChildCount());
		assertEquals("Prayers in congregation", rowName(form, 0));
		// The size and id checks below read the list as parsed back from storage, not only the
		// rows on screen.
		Util.parseIbadahList(GlobalVar.storage.getString("ibadahList", ""));
		assertEquals(8, GlobalVar.ibadahList.size());
		assertEquals(2, GlobalVar.ibadahList.get(0).getId());
	}

	@Test
	public void newIbadahStoresItsTypeUnitAndMonthlyTarget() {
		EditForm form = App.fromMenu(R.id.editForm, EditForm.class);
		form.findViewById(R.id.add_form_button).performClick();
		EditIbadah add = App.next(form, EditIbadah.class);
		assertEquals(form.getString(R.string.add_new_ibadah), add.getTitle().toString());
		// The row for the unit and the interval is hidden for a yes/no entry and shows once the
		// fill-in radio button is checked.
		assertEquals(View.GONE, add.findViewById(R.id.more_row).getVisibility());
		fill(add, R.id.name, "Dhikr");
		fill(add, R.id.target, "2");
		add.findViewById(R.id.save).performClick(); // daily target, stored as a month's
		assertTrue(add.isFinishing());
		// Even a cancelled result with no data is enough for the form to show the new entry at row
		// index 9, the tenth row.
		shadowOf(form).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals("Dhikr", rowName(form, 9));

		form.findViewById(R.id.add_form_button).performClick();
		add = App.next(form, EditIbadah.class);
		((RadioButton) add.findViewById(R.id.rb_fill)).setChecked(true);
		assertEquals(View.VISIBLE, add.findViewById(R.id.more_row).getVisibility());
		fill(add, R.id.name, "Study");
		fill(add, R.id.unit, "hours");
		fill(add, R.id.target, "45");
		((Spinner) add.findViewById(R.id.interval)).setSelection(1); // monthly
		add.findViewById(R.id.save).performClick();

		Util.parseIbadahList(GlobalVar.storage.getString("ibadahList", ""));
		// Nine defaults plus two added entries make 11. The daily yes/no target of 2 is stored as
		// 60.0 with an empty unit, while the monthly 45 stays 45.0.
		assertEquals(11, GlobalVar.ibadahList.size());
		Ibadah daily = GlobalVar.ibadahList.get(9);
		assertEquals("yesno", daily.getType());
		assertEquals("", daily.getUnitName());
		assertEquals(60.0, daily.getTarget(), 0);
		Ibadah monthly = GlobalVar.ibadahList.get(10);
		assertEquals("Study", monthly.getName());
		assertEquals("fillnumber", monthly.getType());
		assertEquals("hours", monthly.getUnitName());
		assertEquals(45.0, monthly.getTarget(), 0);
		// The second new entry gets id 11, continuing after the ids of the earlier entries.
		assertEquals(11, monthly.getId());
	}

	@Test
	public void editShowsTheStoredValuesAndReplacesTheEntryInPlace() {
		EditForm form = App.fromMenu(R.id.editForm, EditForm.class);
		// Tapping a row, rather than its delete button, opens EditIbadah filled from that entry.
		// The stored monthly target 120 shows unchanged, with the interval spinner on position 1,
		// the same position the add test selects for monthly.
		rows(form).getChildAt(1).performClick();
		EditIbadah edit = App.next(form, EditIbadah.class);
		assertEquals("Prayers in congregation", ((EditText) edit.findViewById(R.id.name)).getText().toString());
		assertTrue(((RadioButton) edit.findViewById(R.id.rb_fill)).isChecked());
		assertEquals("times", ((EditText) edit.findViewById(R.id.unit)).getText().toString());
		assertEquals("120", ((EditText) edit.findViewById(R.id.target)).getText().toString());
		assertEquals(1, ((Spinner) edit.findViewById(R.id.interval)).getSelectedItemPosition());

		fill(edit, R.id.name, "Prayers at the mosque");
		edit.findViewById(R.id.save).performClick();

		// After the rename the list still has nine entries, and position 1 keeps id 2 and target
		// 120, so the entry is replaced rather than added.
		Util.parseIbadahList(GlobalVar.storage.getString("ibadahList", ""));
		assertEquals(9, GlobalVar.ibadahList.size());
		Ibadah edited = GlobalVar.ibadahList.get(1);
		assertEquals("Prayers at the mosque", edited.getName());
		assertEquals(2, edited.getId());
		assertEquals(120.0, edited.getTarget(), 0);
	}

	@Test
	public void invalidInputShowsItsMessageAndSavesNothing() {
		EditForm form = App.fromMenu(R.id.editForm, EditForm.class);
		form.findViewById(R.id.add_form_button).performClick();
		EditIbadah add = App.next(form, EditIbadah.class);
		// Each case gives a name, a target, a unit (null keeps the yes/no type, so no unit is
		// asked for) and the resource name of the expected toast. Each case breaks one rule; for
		// example, the last case has a valid name and target and breaks only the unit rule.
		String[][] cases = {
				{ "", "5", null, "name_cant_be_empty" },
				{ "Dhikr", "", null, "target_cant_be_empty" },
				{ "Dhikr", "abc", null, "target_must_be_a_number" },
				{ "Dhikr", "0", null, "target_must_be_a_positive_number" },
				{ "Dhikr", "5", "", "unit_name_cant_be_empty" } };
		for (String[] c : cases) {
			fill(add, R.id.name, c[0]);
			fill(add, R.id.target, c[1]);
			((RadioButton) add.findViewById(c[2] == null ? R.id.rb_yesno : R.id.rb_fill)).setChecked(true);
			add.findViewById(R.id.save).performClick();
			// The message is looked up by resource name, so each case can state its expected
			// string as plain text.
			int message = add.getResources().getIdentifier(c[3], "string", "com.bi.mutabaah");
			assertEquals(add.getString(message), ShadowToast.getTextOfLatestToast());
		}
		// After every refused save the screen stays open, the in-memory list keeps its nine
		// entries, and Dhikr never reaches storage.
		assertFalse(add.isFinishing());
		assertEquals(9, GlobalVar.ibadahList.size());
		assertFalse(GlobalVar.storage.getString("ibadahList", "").contains("Dhikr"));
	}
}
