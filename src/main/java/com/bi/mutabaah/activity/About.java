/*
 * Shows the app version after a localized label, and opens the sponsor address through whatever
 * app handles ACTION_VIEW for it when the sponsor button is tapped.
 */
package com.bi.mutabaah.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bi.mutabaah.GlobalVar;
import com.bi.mutabaah.R;

public class About extends Parent {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		TextView tv_version = (TextView)findViewById(R.id.app_version);
		tv_version.setText(getString(R.string.version) + " " + GlobalVar.APP_VERSION);
		
		ImageButton sponsor = (ImageButton)findViewById(R.id.sponsor_bi);
		sponsor.setOnClickListener(openWeb);
	}
	
	/**
	 * Field initializers run when the object is constructed, before onCreate, so this listener
	 * already exists when it is attached.
	 */
	private View.OnClickListener openWeb = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalVar.SPONSOR_URL)));
		}
	};
}
