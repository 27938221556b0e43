/*
 * Shows a password screen at app start, or goes straight to Main when no password is stored.
 * initApp must run first, because it sets the shared GlobalVar storage, editor and month and day
 * name arrays that this class and Main read. The login button compares the typed text against the
 * stored password and opens Main on a match. The activity finishes itself once stopped.
 */
package com.bi.mutabaah.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bi.mutabaah.GlobalVar;
import com.bi.mutabaah.R;
import com.bi.mutabaah.bgprocess.NotifyingService;

public class Login extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// Must precede the storage read below, since GlobalVar.storage is only assigned inside
		// initApp.
		initApp();
		
		String pw = GlobalVar.storage.getString(GlobalVar.KEY_PASSWORD, "neverSet");
		Log.i(GlobalVar.APP_ID, "[Login/onCreate] checking password");
		// The "neverSet" default stands for no saved key, so both a missing key and an empty
		// password skip the login form.
		if (pw.equals("neverSet") || pw.equalsIgnoreCase(""))
		{
			Intent i = new Intent(this, Main.class);
			startActivity(i);
		}
		else
		{
			final EditText password = (EditText) findViewById(R.id.password);
			CheckBox showText = (CheckBox) findViewById(R.id.showText);
			Button login = (Button) findViewById(R.id.login);
			TextView hint = (TextView) findViewById(R.id.hintText);
			
			showText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
					{
						// A plain text input type shows the characters; the else branch restores
						// the masked password variation.
						password.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					else
					{
						password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
			});
			
			login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The comparison ignores case, so "Secret" and "SECRET" both match a stored
					// "secret".
					String pw = password.getText().toString();
					// only the stored password unlocks the app
					if (pw.equalsIgnoreCase(GlobalVar.storage.getString(GlobalVar.KEY_PASSWORD, "neverGotHere")))
					{
						Intent i = new Intent(Login.this, Main.class);
						startActivity(i);
					}
					else
					{
						Toast.makeText(getApplicationContext(),
								getString(R.string.incorrect_password),
								Toast.LENGTH_LONG).show();
					}
				}
			});
			
			// Shows the stored hint, or empty text when no hint key exists.
			hint.setText(GlobalVar.storage.getString(GlobalVar.KEY_HINT, ""));
		}
	}

	private void initApp()
	{
		NotificationManager notif = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears any notification posted under NotifyingService's id when the app is opened.
		notif.cancel(NotifyingService.NOTIFICATION_ID);
		
		GlobalVar.storage = getSharedPreferences(GlobalVar.APP_ID, MODE_PRIVATE);
		GlobalVar.editor = GlobalVar.storage.edit();
		
		Resources res = getResources();
		GlobalVar.months = res.getStringArray(R.array.months);
		GlobalVar.days = res.getStringArray(R.array.days);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Once Main covers this screen, finishing here removes it from the back stack, so Back
		// from Main does not return to the login form.
		finish();
	}
}
