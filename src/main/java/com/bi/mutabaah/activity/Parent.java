/*
 * Shared base activity that inflates the main options menu and, for a chosen item, opens the
 * statistics, form-editing, settings or about screen with request code 0. Main overrides the item
 * handling so it passes through its save prompt first.
 */
package com.bi.mutabaah.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.bi.mutabaah.R;

public class Parent extends Activity{
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.statistic:
			Intent i = new Intent(this, StatisticTab.class);
			startActivityForResult(i, 0);
			return true;
		case R.id.editForm:
			i = new Intent(this, EditForm.class);
			startActivityForResult(i, 0);
			return true;
		case R.id.setting:
			i = new Intent(this, Setting.class);
			startActivityForResult(i, 0);
			return true;
		case R.id.about:
			i = new Intent(this, About.class);
			startActivityForResult(i, 0);
			return true;
		// Returning false for other item ids leaves them to the framework's normal handling.
		default:
			return false;
		}
	}
	
}
