/*
 * Lets the user create or change one ibadah and then write the whole list back to preferences.
 * Edit mode is chosen when the title extra equals R.string.edit_ibadah: the ibadah is found by id
 * and its fields fill the form; otherwise a fresh id is drawn from the counter in onCreate. The
 * two type radio buttons drive selected(), which sets type and shows or hides the extra row.
 * save() runs isValid(), which fills the name, target, unit and maxValue fields that save then
 * copies into the ibadah.
 */
package com.bi.mutabaah.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.bi.mutabaah.GlobalVar;
import com.bi.mutabaah.R;
import com.bi.mutabaah.Util;
import com.bi.mutabaah.model.Ibadah;

public class EditIbadah extends Activity {
	EditText et_name, et_unitName, et_target;
	Spinner s_interval;
	String name;
	String type;
	double target;
	String unitName;
	double maxValue;
	String title;
	int    editedIbadahIndex;
	
	private Ibadah ibadah;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_form);
		
		et_name       = (EditText)findViewById(R.id.name);
		et_unitName   = (EditText)findViewById(R.id.unit);
		et_target     = (EditText)findViewById(R.id.target);
		s_interval    = (Spinner)findViewById(R.id.interval);
		Button save   = (Button)findViewById(R.id.save);
		
		title = getIntent().getStringExtra("title");
		setTitle(title);
		
		RadioButton rb_yesno = (RadioButton)findViewById(R.id.rb_yesno);
		RadioButton rb_fill  = (RadioButton)findViewById(R.id.rb_fill);
		
		rb_yesno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selected(0);
				} else {
					selected(1);
				}
			}});
		rb_fill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selected(1);
				} else {
					selected(0);
				}
			}});
		// The listeners are attached first so this call runs selected(0), which sets type to
		// "yesno"; without it type would stay null and type.equalsIgnoreCase in isValid would
		// throw.
		rb_yesno.setChecked(true);
		
		
		
		
		if (title.equalsIgnoreCase(getString(R.string.edit_ibadah))) {
			int ibadahId = getIntent().getIntExtra("ibadahId", -1);
			for (int i = 0; i < GlobalVar.ibadahList.size(); i++) {
				if (GlobalVar.ibadahList.get(i).getId() == ibadahId) {
					ibadah = GlobalVar.ibadahList.get(i);
					// The index is kept so save can put the edited object back in the same
					// position.
					editedIbadahIndex = i;
				}
			}
			setTitle(title + " " + ibadah.getName());
			et_name.setText(ibadah.getName());
			if (ibadah.getType().equalsIgnoreCase("fillnumber")) {
				rb_fill.setChecked(true);
				et_unitName.setText(ibadah.getUnitName());
			}
			// The stored target is a monthly total, so the spinner is set to position 1 (monthly)
			// and the value is shown unchanged, truncated to an int.
			et_target.setText(String.valueOf((int)ibadah.getTarget()));
			s_interval.setSelection(1, true);
		} else {
			// The id is taken from the persisted counter as soon as the add screen opens, before
			// any save.
			int id = Util.getNewIbadahId();
			ibadah = new Ibadah();
			ibadah.setId(id);
		}
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
	
	private void save() {
		if (isValid()) {
			ibadah.setName(name);
			ibadah.setType(type);
			ibadah.setMaxValue(maxValue);
			ibadah.setUnitName(unitName);
			// Position 0 is daily: a daily target of 5 is stored as 150, while position 1 stores
			// the value as entered.
			if (s_interval.getSelectedItemPosition() == 0) { //means every day 
				ibadah.setTarget(30.0 * target);
			} else { //if everymonth
				ibadah.setTarget(target);
			}
			
			if (title.equalsIgnoreCase(getString(R.string.edit_ibadah))) {
				// Removing and then adding at the same index keeps the list order; new ibadahs go
				// to the end.
				GlobalVar.ibadahList.remove(editedIbadahIndex);
				GlobalVar.ibadahList.add(editedIbadahIndex, ibadah);
			} else {
				GlobalVar.ibadahList.add(ibadah);
			}
			
			GlobalVar.editor.putString(GlobalVar.KEY_IBADAH_LIST, 
					     GlobalVar.ibadahList.toString()).commit();
			
			// Finishing returns to EditForm, whose onActivityResult rebuilds its rows.
			finish();
		}
	}
	
	private boolean isValid() {
		// Fills name, target, unitName and maxValue as side effects for save; the first failed
		// check shows a toast and stops.
		name = et_name.getText().toString();
		if (name.length() == 0) {
			Toast.makeText(this, getString(R.string.name_cant_be_empty), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (et_target.length() == 0) {
			Toast.makeText(this, getString(R.string.target_cant_be_empty), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			try {
				target = Double.parseDouble(et_target.getText().toString());
				// Rejects entries such as "0" and "-3"; text such as "abc" ends up in the catch
				// instead.
				if (target <= 0) {
					Toast.makeText(this, getString(R.string.target_must_be_a_positive_number), Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (NumberFormatException e) {
				Toast.makeText(this, getString(R.string.target_must_be_a_number), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		if (type.equalsIgnoreCase("fillnumber")) {
			unitName = et_unitName.getText().toString();
			if (unitName.length() == 0) {
				Toast.makeText(this, getString(R.string.unit_name_cant_be_empty), Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			// Yes/no items always get maxValue 31 and an empty unit, whatever the hidden unit
			// field holds.
			maxValue = 31;
			unitName = "";
		}
		
		return true;
	}
	
	private void selected(int selectedIndex) {
		LinearLayout moreFill = (LinearLayout)findViewById(R.id.more_row);
		RadioButton rb_yesno = (RadioButton)findViewById(R.id.rb_yesno);
		RadioButton rb_fill  = (RadioButton)findViewById(R.id.rb_fill);
		// Each listener calls this, and the guarded setChecked calls change only the other button.
		// Tapping rb_fill runs selected(1), which unchecks rb_yesno; that button's listener then
		// calls selected(1) again, which finds both buttons already correct and changes nothing.
		if (selectedIndex == 0) {
			type = "yesno";
			moreFill.setVisibility(View.GONE);
			if (!rb_yesno.isChecked()) {
				rb_yesno.setChecked(true);
			}
			if (rb_fill.isChecked()) {
				rb_fill.setChecked(false);
			}
		} else if (selectedIndex == 1){
			type = "fillnumber";
			moreFill.setVisibility(View.VISIBLE);
			if (rb_yesno.isChecked()) {
				rb_yesno.setChecked(false);
			}
			if (!rb_fill.isChecked()) {
				rb_fill.setChecked(true);
			}
		}
	}
}
