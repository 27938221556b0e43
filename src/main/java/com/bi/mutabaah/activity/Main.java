/*
 * Keeps a daily checklist: each entry in GlobalVar.ibadahList becomes a row, either a number field
 * or a yes/no checkbox, and its values are saved in shared preferences under the day's id.
 * Previous, next, menu and close actions first record a pendingCommand and call hasSave. hasSave
 * either runs executeCommand at once or, when isModified is set, shows a dialog whose buttons
 * save, discard or cancel before the command runs. buildForm and saveData share valuedViews, whose
 * order must match ibadahList's.
 */
package com.bi.mutabaah.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bi.mutabaah.GlobalVar;
import com.bi.mutabaah.R;
import com.bi.mutabaah.Util;
import com.bi.mutabaah.model.FillIn;
import com.bi.mutabaah.model.Ibadah;

import java.util.ArrayList;
import java.util.Calendar;

public class Main extends Parent {
	/**
	 * The day being shown; previous and next move it one day, and it keeps the time of day from
	 * when it was created.
	 */
	Calendar date;
	TextView formStatus;
	public ArrayList<Ibadah> ibadahList;
	private MenuItem pendingMenuItem;
	/**
	 * Set by every navigation or menu action before hasSave, and read by executeCommand, possibly
	 * later from a dialog button.
	 */
	private int pendingCommand;
	/**
	 * One input view per list entry, in list order; saveData reads it by the same index as
	 * GlobalVar.ibadahList.
	 */
	ArrayList<View> valuedViews = new ArrayList<View>();
	/**
	 * Set by the row listeners and cleared by a save or by choosing not to save; while true,
	 * leaving the day goes through the save prompt and onResume skips rebuilding.
	 */
	private boolean isModified = false;
	/**
	 * Dialog ids for showDialog; they are a separate number space from the command codes below, so
	 * the shared value 0 does not clash.
	 */
	final int PROMPT_SAVE = 0;
	final int FIRST_RUN = 1;
	final int OPTIONS_ITEM_SELECTED = 0;
	final int PREV_DATE = 1;
	final int NEXT_DATE = 2;
	final int CLOSE = 3;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		TextView tausyiah = (TextView) findViewById(R.id.tausyiah);
		tausyiah.setSelected(true);
		
		date = Calendar.getInstance();
		Log.i(GlobalVar.APP_ID, "[Main/initApp] current time: " + Util.getDateDisplayName(date) + " current id: "
				+ Util.getDateId(date));

		// Aliases the shared list, so entries added here also appear in GlobalVar.ibadahList.
		ibadahList = GlobalVar.ibadahList;
		// fill the Ibadah list with default data if the application is run for
		// the first time
		if (GlobalVar.storage.getBoolean("isFirstRun", true)) {
			// The flag is written right after the dialog is queued, so the default form is stored
			// only once even if setup is left unfinished.
			showDialog(FIRST_RUN);
			
			GlobalVar.editor.putBoolean("isFirstRun", false);
			GlobalVar.editor.commit();
			
			fillDefaultForm();
		} else {
			// An empty string is passed on when no list has been stored.
			String JsonArray = GlobalVar.storage.getString(GlobalVar.KEY_IBADAH_LIST, "");
			Util.parseIbadahList(JsonArray);
		}
		formStatus = (TextView) findViewById(R.id.formStatus);

		// set today's date
		TextView tv_date = (TextView) findViewById(R.id.date);
		tv_date.setText(Util.getDayDisplayName(date));

		// set OnClickListener to prev image button
		ImageView prev = (ImageView) findViewById(R.id.btn_prev);
		prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingCommand = PREV_DATE;
				hasSave();
			}
		});

		// set OnClickListener to next image button
		ImageView next = (ImageView) findViewById(R.id.btn_next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingCommand = NEXT_DATE;
				hasSave();
			}
		});

		// set OnClickListener to save button
		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveData(date);
			}
		});
		// Plain "Save" marks a form with no unsaved changes; listeners switch it to "Save*".
		save.setText("Save");

		isModified = false;

	}

	@Override
	protected void onResume() {
		// Rebuilding re-reads the stored values for the current date and the shared list, so the
		// form shows whatever they hold when the activity returns to the front.
		super.onResume();
		// unsaved input is kept; leaving through the menu asks to save it first
		if (!isModified)
			buildForm(date);
	}

	/**
	 * Needs at least nine default names and two default units in the resources, since it indexes
	 * up to names[8] and units[1]; ids come from Util.getNewIbadahId and the list is stored
	 * through its toString form.
	 */
	private void fillDefaultForm() {
		Resources res = getResources();
		String[] ibadahNames = res.getStringArray(R.array.default_ibadah_names);
		String[] ibadahUnits = res.getStringArray(R.array.default_ibadah_units);
		
		Ibadah shalatShubuh = new Ibadah(Util.getNewIbadahId(), ibadahNames[0], "yesno",
				"", 30, 25);
		Ibadah shalatBerjemaah = new Ibadah(Util.getNewIbadahId(), ibadahNames[1],  "fillnumber",
				ibadahUnits[0], 150, 120);
		Ibadah qiyamullail = new Ibadah(Util.getNewIbadahId(), ibadahNames[2],  "yesno",
				"", 30, 25);
		Ibadah tilawah = new Ibadah(Util.getNewIbadahId(), ibadahNames[3],  "fillnumber",
				ibadahUnits[1], 6000, 600);
		Ibadah dhuha = new Ibadah(Util.getNewIbadahId(), ibadahNames[4],  "yesno",
				"", 30, 25);
		Ibadah matsurat = new Ibadah(Util.getNewIbadahId(), ibadahNames[5], "yesno",
				"", 30, 25);
		Ibadah shaum = new Ibadah(Util.getNewIbadahId(), ibadahNames[6],  "yesno",
				"", 15, 8);
		Ibadah infaq = new Ibadah(Util.getNewIbadahId(), ibadahNames[7],  "yesno",
				"", 30, 10);
		Ibadah riyadhoh = new Ibadah(Util.getNewIbadahId(), ibadahNames[8],  "yesno",
				"", 30, 4);
		
		ibadahList.add(shalatShubuh);
		ibadahList.add(shalatBerjemaah);
		ibadahList.add(qiyamullail);
		ibadahList.add(tilawah);
		ibadahList.add(dhuha);
		ibadahList.add(matsurat);
		ibadahList.add(shaum);
		ibadahList.add(infaq);
		ibadahList.add(riyadhoh);

		// save list to internal storage
		GlobalVar.editor.putString(GlobalVar.KEY_IBADAH_LIST, ibadahList.toString());
		GlobalVar.editor.commit();
		
		// Keeps the shared reference pointing at this same list after storing it.
		GlobalVar.ibadahList = ibadahList;
		Log.i(GlobalVar.APP_ID, "[Main/fillDefaultForm] stored default Ibadah: " + ibadahList.toString());
	}

	/**
	 * Clears the table and valuedViews, then adds a separator and one row for each entry of type
	 * fillnumber or yesno. Saved values come from the preference keyed by the date id, and a
	 * missing key marks the day unfilled. Each input takes its entry's id so saved values can be
	 * matched to it.
	 */
	private void buildForm(Calendar date) {
		TableLayout table = (TableLayout) findViewById(R.id.form_place);
		table.removeAllViews();
		valuedViews.clear();
		
		// get data from storage
		String formId = Util.getDateId(date);
		// "no data" is the default for a missing key and is what sets the unfilled state below.
		String valuesJson = GlobalVar.storage.getString(formId, "no data");
		boolean isFilled = true;
		ArrayList<FillIn> filledValues = null;
		if (valuesJson.equalsIgnoreCase("no data")) {
			formStatus.setText(getString(R.string.unfilled));
			formStatus.setTextColor(Color.RED);
			isFilled = false;
		} else {
			formStatus.setText(getString(R.string.filled));
			formStatus.setTextColor(Color.rgb(0, 150, 0));
			filledValues = Util.parseForm(valuesJson);
			Log.i(GlobalVar.APP_ID, "[Main/buildForm] data for " + formId + ": " + valuesJson);
		}
		// fill the table
		for (int i = 0; i < GlobalVar.ibadahList.size(); i++) {
			LayoutInflater factory = LayoutInflater.from(this);
			Ibadah ibadah = GlobalVar.ibadahList.get(i);
			View separator = new View(this);
			separator.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,1));
			separator.setBackgroundColor(Color.BLACK);
			table.addView(separator);
			if (ibadah.getType().equals("fillnumber")) {
				View formRow = factory.inflate(R.layout.ibadah_fill, null);
				TextView ibadahName = (TextView) formRow.findViewById(R.id.name);
				TextView ibadahUnit = (TextView) formRow.findViewById(R.id.unit);
				EditText ed_fill = (EditText) formRow.findViewById(R.id.ed_input);
				// set text
				ibadahName.setText(ibadah.getName());
				ibadahUnit.setText(ibadah.getUnitName());
				// set id
				ed_fill.setId(ibadah.getId());
				// add view to ArrayList
				valuedViews.add(ed_fill);
				// fill the form
				if (isFilled) {
					// Scans every saved value for this id; when several match, the last one's
					// value stays in the field.
					for (int j = 0; j < filledValues.size(); j++) {
						FillIn data = filledValues.get(j);
						if (ed_fill.getId() == data.getId()) {
							// Whole numbers drop the decimal part: 3.0 shows as "3", while 2.5
							// stays "2.5".
							if (data.getValue()%1 > 0)
								ed_fill.setText(data.getValue() + "");
							else
								ed_fill.setText((int)data.getValue() + "");
						}
					}
				}
				// set on text changed
				ed_fill.addTextChangedListener(new TextWatcher() {

					// Added only after the stored value has been set, so loading the form does not
					// mark it modified.
					@Override
					public void afterTextChanged(Editable arg0) {
						isModified = true;
						Button save = (Button) findViewById(R.id.save);
						save.setText("Save*");
					}

					@Override
					public void beforeTextChanged(CharSequence arg0,
							int arg1, int arg2, int arg3) {
					}

					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}
				});
				// add row to table
				table.addView(formRow);
			} else if (ibadah.getType().equals("yesno")) {
				View formRow = factory.inflate(R.layout.ibadah_check, null);
				TextView ibadahName = (TextView) formRow.findViewById(R.id.name);
				CheckBox cb_fill = (CheckBox) formRow
						.findViewById(R.id.cb_input);
				// set text
				ibadahName.setText(ibadah.getName());
				// set id
				cb_fill.setId(ibadah.getId());
				// add view to ArrayList
				valuedViews.add(cb_fill);
				// fill the form
				if (isFilled) {
					for (int j = 0; j < filledValues.size(); j++) {
						FillIn data = filledValues.get(j);
						if (cb_fill.getId() == data.getId()) {
							// A stored 1 means checked; any other value leaves the box unchecked.
							if (data.getValue() == 1)
								cb_fill.setChecked(true);
							else
								cb_fill.setChecked(false);
						}
					}
				}
				// set on checked changed
				cb_fill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					// As with the number field, the listener comes after the stored state is
					// applied, so only user changes set isModified.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isModified = true;
						Button save = (Button) findViewById(R.id.save);
						save.setText("Save*");
					}
				});
				// add row to table
				table.addView(formRow);
			}
		}
	}

	public void saveData(Calendar date) {
		// date carries the time it was created, so today is accepted but a day reached with next,
		// for example tomorrow at the same hour, is after now and refused.
		if (date.after(Calendar.getInstance()))
			Toast.makeText(getBaseContext(), getString(R.string.exceed_date),
					Toast.LENGTH_SHORT).show();
		else {
			ArrayList<FillIn> fills = new ArrayList<FillIn>();
			for (int i = 0; i < GlobalVar.ibadahList.size(); i++) {
				Ibadah ibadah = GlobalVar.ibadahList.get(i);
				FillIn fill = new FillIn();
				if (ibadah.getType().equalsIgnoreCase("fillnumber")) {
					// Relies on valuedViews holding this entry's view at the same index i.
					EditText et = (EditText) valuedViews.get(i);
					fill.setId(et.getId());
					try {
						double value = Double.parseDouble(et.getText()
								.toString());
						fill.setValue(value);
					} catch (NumberFormatException e) {
						// Text that is not a number, including an empty field, is saved as 0.
						fill.setValue(0.0);
						Log.i(GlobalVar.APP_ID, "[Main/saveData] NumberFormatException for View id "
										+ fill.getId());
					}
				} else {
					// Any type other than fillnumber is read as a checkbox and stored as 1 for
					// checked or 0 for unchecked.
					CheckBox cb = (CheckBox) valuedViews.get(i);
					fill.setId(cb.getId());
					if (cb.isChecked())
						fill.setValue(1);
					else
						fill.setValue(0);
				}
				fills.add(fill);
			}
			// Overwrites any earlier values for this day; buildForm reads them back with
			// Util.parseForm.
			GlobalVar.editor.putString(Util.getDateId(date), fills.toString());
			GlobalVar.editor.commit();
			formStatus.setText(getString(R.string.filled));
			formStatus.setTextColor(Color.rgb(100, 150, 100));
			Log.i(GlobalVar.APP_ID, "[Main/saveData] stored data for " + Util.getDateId(date) + ": "
					+ fills.toString());
			// notif
			Toast.makeText(
					this,
					getString(R.string.form) + " "
							+ Util.getDateDisplayName(date) + " "
							+ getString(R.string.saved), Toast.LENGTH_LONG)
					.show();
			((Button) findViewById(R.id.save)).setText("Save");
			isModified = false;
		}
	}

	/**
	 * With no unsaved edits it runs the pending command at once and returns true. Otherwise it
	 * queues the save prompt and returns false, since isModified is still set; the dialog's
	 * buttons decide later whether the command runs.
	 */
	private boolean hasSave() {
		boolean status = false;
		if (!isModified) {
			status = true;
			executeCommand();
		}
		else {
			showDialog(PROMPT_SAVE);
			status = !isModified;
		}
		return status;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Routing menu choices through hasSave makes them ask about unsaved edits first; the
		// target screens match Parent's.
		pendingMenuItem = item;
		pendingCommand = OPTIONS_ITEM_SELECTED;
		hasSave();
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case PROMPT_SAVE: {
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.leave)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Removing the dialog instead of dismissing it drops the
									// cached instance, so the next prompt is built fresh.
									removeDialog(PROMPT_SAVE);
									saveData(date);
									// Runs the pending command after the save attempt, so
									// navigation follows the saved data.
									executeCommand();
								}
							})
					.setNeutralButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(PROMPT_SAVE);
									((Button) findViewById(R.id.save))
											.setText("Save");
									// Discards the edits: clearing the flag lets finish() complete
									// for CLOSE, and buildForm reloads the stored values for a
									// date change.
									isModified = false;
									executeCommand();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel only closes the prompt; pendingCommand stays set but
									// is not run, and the edits remain.
									removeDialog(PROMPT_SAVE);
								}
							}).create();
			break;
		}
		case FIRST_RUN: {
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.first_run)
					.setMessage(R.string.first_run_message)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent i = new Intent(Main.this,
											Setting.class);
									// Opens the settings screen from the first-run prompt.
									startActivityForResult(i, 0);
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(FIRST_RUN);
								}
							})
					.create();
			break;
		}
		default: {
			dialog = null;
			break;
		}
		}
		return dialog;
	}

	private void executeCommand() {
		switch (pendingCommand) {
		case OPTIONS_ITEM_SELECTED:
		{
			Intent i;
			// Item ids not listed here fall through and nothing is opened.
			switch (pendingMenuItem.getItemId()) {
			case R.id.statistic:
				i = new Intent(this, StatisticTab.class);
				startActivityForResult(i, 0);
				break;
			case R.id.editForm:
				i = new Intent(this, EditForm.class);
				startActivityForResult(i, 0);
				break;
			case R.id.setting:
				i = new Intent(this, Setting.class);
				startActivityForResult(i, 0);
				break;
			case R.id.about:
				i = new Intent(this, About.class);
				startActivityForResult(i, 0);
				break;
			}
			
			break;
		}
		case PREV_DATE:
		{
			// change the date
			TextView tv_date = (TextView) findViewById(R.id.date);
			// Calendar.add rolls across month and year ends, for example 1 March minus one day
			// gives the last day of February.
			date.add(Calendar.DAY_OF_MONTH, -1);
			tv_date.setText(Util.getDayDisplayName(date));

			// change the form
			buildForm(date);

			break;
		}
		case NEXT_DATE:
		{
			// change the date
			TextView tv_date = (TextView) findViewById(R.id.date);
			date.add(Calendar.DAY_OF_MONTH, 1);
			tv_date.setText(Util.getDayDisplayName(date));

			// change the form
			buildForm(date);
			
			break;
		}
		case CLOSE:
		{
			// Calls this class's finish(), which by now sees isModified cleared after a save or
			// discard and completes the close.
			finish();
			break;
		}
		}

	}
	
	/**
	 * Closing with unsaved edits is turned into a CLOSE command behind the save prompt instead of
	 * ending the activity directly.
	 */
	@Override
	public void finish() {
	    if (!isModified)
	    	super.finish();
	    else {
	    	pendingCommand = CLOSE;
	    	hasSave();
	    }
	}
	
	

}
