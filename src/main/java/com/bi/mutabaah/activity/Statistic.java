/*
 * Shows, for each ibadah in GlobalVar.ibadahList, its recorded value and its percentage of target
 * for one day, for the week up to the viewed date, or for the month up to it. The "mode" intent
 * extra chooses which. The field date is the single cursor: the prev and next buttons move it and
 * call buildView, which reads each day's stored form through getIbadahValue and getIbadahSum.
 * Weekly ranges start on Sunday and monthly ranges on day 1, and both end at date. The report
 * button turns the same data into an email.
 */
package com.bi.mutabaah.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bi.mutabaah.GlobalVar;
import com.bi.mutabaah.R;
import com.bi.mutabaah.Util;
import com.bi.mutabaah.model.FillIn;
import com.bi.mutabaah.model.Ibadah;

import java.util.ArrayList;
import java.util.Calendar;

public class Statistic extends Parent {
	// daily weekly monthly
	public static final String MODE_DAILY = "1";
	public static final String MODE_WEEKLY = "2";
	public static final String MODE_MONTHLY = "3";

	/**
	 * The viewed day. In weekly and monthly mode it is the last day of the range.
	 */
	private Calendar date;
	ArrayList<Ibadah> ibadahList;

	LinearLayout listLayout;
	TextView time;
	/**
	 * Set as a side effect of each getIbadahValue call. It is only read right after a daily
	 * lookup.
	 */
	boolean nodata;

	private String mode;

	final public static int SAVE_BUTTON = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistic);

		date = Calendar.getInstance();
		ibadahList = GlobalVar.ibadahList;

		listLayout = (LinearLayout) findViewById(R.id.ibadahListLayout);

		time = (TextView) findViewById(R.id.date);
		ImageView prev = (ImageView) findViewById(R.id.btn_prev);
		ImageView next = (ImageView) findViewById(R.id.btn_next);
		ImageView report = (ImageView) findViewById(R.id.btn_report);
		ImageView save = (ImageView) findViewById(R.id.btn_save);

		Intent intent = getIntent();
		// A missing extra leaves mode null, and the first equalsIgnoreCase in buildView then
		// throws.
		mode = intent.getStringExtra("mode");

		buildView();

		prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mode.equalsIgnoreCase(MODE_DAILY))
					date.add(Calendar.DATE, -1);
				else if(mode.equalsIgnoreCase(MODE_WEEKLY)){
					// Walking back to Sunday and one more day lands on the previous Saturday,
					// e.g. Wednesday → Sunday → Saturday.
					while(date.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
						date.add(Calendar.DATE, -1);
					}
					date.add(Calendar.DATE, -1);
				}
				else if(mode.equalsIgnoreCase(MODE_MONTHLY)){
					// Walks back to day 1 and then one more day, which is the previous month's
					// last day. For example, March 14 goes to March 1 and then February 28 or 29.
					while(date.get(Calendar.DAY_OF_MONTH) != 1){
						date.add(Calendar.DATE, -1);
					}
					date.add(Calendar.DATE, -1);
				}

				buildView();
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mode.equalsIgnoreCase(MODE_DAILY))
					date.add(Calendar.DATE, 1);
				else if(mode.equalsIgnoreCase(MODE_WEEKLY)){
					// Steps forward at least one day, then on to Saturday. From a Saturday
					// this reaches the next week's Saturday.
					date.add(Calendar.DATE, 1);
					while(date.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
						date.add(Calendar.DATE, 1);
					}
				}
				else if(mode.equalsIgnoreCase(MODE_MONTHLY)){
					// Calendar clamps the month step, so Jan 31 becomes Feb 28. The next day is
					// Mar 1, already day 1, and stepping back one gives Feb 28. Mar 31 becomes Apr
					// 30, then May 1, then Apr 30.
					date.add(Calendar.MONTH, 1);

					date.add(Calendar.DATE, 1);
					while(date.get(Calendar.DAY_OF_MONTH) != 1){
						date.add(Calendar.DATE, 1);
					}
					date.add(Calendar.DATE, -1);
				}

				// never move past today
				while(date.compareTo(Calendar.getInstance()) == 1){
					date.add(Calendar.DATE, -1);
				}

				buildView();
			}
		});

		report.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] res = composeReport();
				sendReport(res);
			}
		});

		save.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				showDialog(SAVE_BUTTON);
			}

		});
	}

	private void buildView(){
		// Rebuilds the whole list on every call, so old rows never pile up.
		listLayout.removeAllViews();

		TextView text = new TextView(this);

		Calendar clone = (Calendar)date.clone();

		if(mode.equalsIgnoreCase(MODE_WEEKLY)){
			// DAY_OF_WEEK is 1 for Sunday. A Wednesday (4) steps back 3 days to Sunday. In monthly
			// mode, day 14 steps back 13 days to day 1.
			clone.add(Calendar.DATE, -date.get(Calendar.DAY_OF_WEEK) + 1);
		}
		else if(mode.equalsIgnoreCase(MODE_MONTHLY)){
			clone.add(Calendar.DATE, -date.get(Calendar.DAY_OF_MONTH) + 1);
		}

		String message = Util.getDateDisplayName(clone);

		if(!mode.equalsIgnoreCase(MODE_DAILY)){
			message = message + " - " + Util.getDateDisplayName(date);
		}

		text.setText(message);
		text.setGravity(Gravity.CENTER);
		listLayout.addView(text);

		for (int i = 0; i < ibadahList.size(); i++) {
			Ibadah ibadah = ibadahList.get(i);
			LayoutInflater factory = LayoutInflater.from(this);
			View aStatLayout = factory.inflate(R.layout.ibadah_stat, null);

			TextView name = (TextView) aStatLayout
					.findViewById(R.id.ibadahName);
			TextView percentage = (TextView) aStatLayout
					.findViewById(R.id.percentage);
			LinearLayout data = (LinearLayout) aStatLayout
					.findViewById(R.id.dataHolder);

			double target = ibadah.getTarget();
			int raw = 0, periodTarget = 0;

			name.setText(ibadah.getName());

			switch (Integer.parseInt(mode)) {
			case 1: // daily
				try {
					time.setText(Util.getDayDisplayName(date));

					// Also sets nodata, which the yes/no icon below reads.
					raw = (int) getIbadahValue(date, ibadah.getId());

					// The target covers 30 days, and the daily share is rounded up. For example, a
					// target of 45 gives ceil(1.5) = 2, so a raw value of 1 shows 50%. A zero
					// share makes the division below throw, and the catch shows that as a toast.
					periodTarget = (int) Math.ceil(target / 30);

					if (ibadah.getType().equals("fillnumber")) {
						TextView cell = new TextView(this);
						cell.setText(raw + "");

						data.addView(cell);
					} else if (ibadah.getType().equals(
							"yesno")) {
						ImageView cell = new ImageView(this);

						// Tells a day with no saved form apart from a saved zero.
						if (nodata) {
							cell.setImageResource(R.drawable.nodata);
						} else if (raw > 0) {
							cell.setImageResource(R.drawable.checklist);
						} else {
							cell.setImageResource(R.drawable.ic_delete);
						}
						data.addView(cell);
					}

					// Integer division truncates the result, and it can exceed 100 when raw beats
					// the share.
					percentage.setText((100 * raw / periodTarget) + "%");
				} catch (Exception e) {
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG)
							.show();
				}
				break;
			case 2: // weekly
				time.setText(GlobalVar.months[date.get(Calendar.MONTH)] + " "
						+ date.get(Calendar.WEEK_OF_MONTH));

				raw = (int) getIbadahSum(mode, date, ibadah.getId());

				// A 7-day share of the 30-day target, rounded up: a target of 30 gives 7. The
				// summed range can hold fewer than 7 days early in the week.
				periodTarget = (int) Math.ceil((target / 30) * 7);

				TextView cell = new TextView(this);
				cell.setText(raw + "");
				data.addView(cell);

				percentage.setText((100 * raw / periodTarget) + "%");
				break;
			case 3:// monthly
				time.setText(GlobalVar.months[date.get(Calendar.MONTH)]);

				raw = (int) getIbadahSum(mode, date, ibadah.getId());

				// The monthly target is used as-is, while the sum covers only days 1 through date.
				periodTarget = (int) target;

				TextView cell2 = new TextView(this);
				cell2.setText(raw + "");
				data.addView(cell2);

				percentage.setText((100 * raw / periodTarget) + "%");
				break;
			}

			listLayout.addView(aStatLayout);

			View v = new View(this);
			// A one-pixel grey divider between rows.
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
			v.setBackgroundColor(Color.LTGRAY);

			listLayout.addView(v);
		}
	}

	/**
	 * Reads the form stored under the date's key. The "no data" default marks a day with no saved
	 * form. It returns the first FillIn whose id matches, or 0 when the ibadah is absent.
	 */
	private double getIbadahValue(Calendar date, int id) {
		String form = GlobalVar.storage.getString(Util.getDateId(date),
				"no data");

		if (form.equalsIgnoreCase("no data")) {
			nodata = true;
			return 0;
		}
		ArrayList<FillIn> fills = Util.parseForm(form);
		nodata = false;

		for (int i = 0; i < fills.size(); i++) {
			FillIn fillIn = fills.get(i);
			if (fillIn.getId() == id) {
				return fillIn.getValue();
			}
		}

		return 0;
	}

	/**
	 * Sums backwards from date: DAY_OF_WEEK days in weekly mode (back to Sunday) and DAY_OF_MONTH
	 * days in monthly mode (back to day 1). Any other mode returns 0.
	 */
	private double getIbadahSum(String mode, Calendar date, int id) {
		double result = 0;

		Calendar clone = (Calendar)date.clone();

		if(mode.equalsIgnoreCase(MODE_WEEKLY)){
			int day = date.get(Calendar.DAY_OF_WEEK);
			for(int i = day;i > 0 ;i--){
				result += getIbadahValue(clone, id);
				clone.add(Calendar.DATE, -1);
			}
		}
		else if(mode.equalsIgnoreCase(MODE_MONTHLY)){
			int day = date.get(Calendar.DAY_OF_MONTH);
			for(int i = day;i > 0 ;i--){
				result += getIbadahValue(clone, id);

				clone.add(Calendar.DATE, -1);
			}
		}

		return result;
	}

	private String[] composeReport(){
		// The keys "name" and "email" match the preference keys on the Setting screen.
		SharedPreferences storage = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String name = storage.getString("name", getString(R.string.name_hasnt_been_set_yet));

		String date_iteration;
		// Index 0 holds the heading, index 1 one line per ibadah, and index 2 the date line.
		String[] report = new String[3]; 

		report[0] = getString(R.string.ibadah_evaluation_for) + " " + name + " ";

		Calendar clone = (Calendar)this.date.clone();
		report[1] = "";
		int restorer = 0;
		for (int i = 0; i < GlobalVar.ibadahList.size(); i++) {
			date_iteration = "";
			Ibadah ibadah = GlobalVar.ibadahList.get(i);
			int id = ibadah.getId();

			restorer = 0;



			if(mode.equalsIgnoreCase(MODE_DAILY)){
				date_iteration += (int)getIbadahValue(clone, id) + " ";
			}
			else if(mode.equalsIgnoreCase(MODE_WEEKLY)){
				int day = date.get(Calendar.DAY_OF_WEEK);
				for(int j = day;j > 0;j--){
					// Values are prepended, so they read oldest first. For example, on a Tuesday
					// (3) the days Tue, Mon and Sun give "Sun Mon Tue ".
					date_iteration = (int) getIbadahValue(clone, id) + " " + date_iteration;

					clone.add(Calendar.DATE, -1);
					restorer++;
				}
			}
			else if(mode.equalsIgnoreCase(MODE_MONTHLY)){
				int day = date.get(Calendar.DAY_OF_MONTH);
				for(int j = day; j > 0 ;j--){
					date_iteration = (int)getIbadahValue(clone, id) + " " + date_iteration;
					clone.add(Calendar.DATE, -1);

					restorer++;
				}
			}
			// move the clone back to the viewed date for the next ibadah
			clone.add(Calendar.DATE, restorer);

			date_iteration = ibadah.getName() + ": " + date_iteration;
			report[1] += date_iteration + "\n";
		}

		// In weekly and monthly mode restorer is the number of days covered. Stepping back
		// restorer-1 days from date reaches the range's first day; daily mode covers date alone.
		clone.add(Calendar.DATE, -Math.max(restorer, 1) + 1);
		
		report[2] = getString(R.string.date) + ": " + Util.getDateDisplayName(clone);
		
		if(!mode.equalsIgnoreCase(MODE_DAILY)){
			report[2] = report[2] + " - " + Util.getDateDisplayName(this.date);
		}

		return report;
	}

	private void sendReport(String[] request) {
		SharedPreferences storage = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String email = storage.getString("email", getString(R.string.email_hasnt_been_set_yet));

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setType("text/plain");
		// The recipient is the user's own stored email, or the placeholder string if none is set.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, request[0] + request[2]);
		emailIntent.putExtra(Intent.EXTRA_TEXT, request[0] + "\n\n" + request[2] + "\n\n" + request[1]);

		// Uses the hosting tab activity to start the chooser. getParent is null when Statistic is
		// not embedded.
		this.getParent().startActivity(
				Intent.createChooser(emailIntent, getString(R.string.report_via)));
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case SAVE_BUTTON:
			// The OK handler is empty, so the button only closes the dialog.
			dialog = new AlertDialog.Builder(Statistic.this)
			.setMessage(R.string.this_feature_will_be_available_soon)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).create();
			break;
		}
		return dialog;
	}

}
