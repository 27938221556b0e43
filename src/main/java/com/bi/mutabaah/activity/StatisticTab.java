/*
 * Builds three tabs, daily, weekly and monthly, and each runs Statistic with the matching "mode"
 * extra, which picks the period that buildView shows. The tab tags "1" to "3" mirror those mode
 * values. Statistic depends on this host as its getParent() to launch the email chooser.
 */
package com.bi.mutabaah.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.bi.mutabaah.R;

/**
 * Hosts one Statistic per tab, each in its own mode.
 */
public class StatisticTab extends TabActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TabHost mainTab = getTabHost();
		
		// The daily tab is added first, so it is the one shown when the screen opens.
		mainTab.addTab(mainTab
				.newTabSpec("1")
				.setIndicator(getString(R.string.daily),getResources().getDrawable(R.drawable.ic_daily2))
				.setContent(new Intent(this, Statistic.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("mode", Statistic.MODE_DAILY)));

		mainTab.addTab(mainTab
				.newTabSpec("2")
				.setIndicator(getString(R.string.weekly),getResources().getDrawable(R.drawable.ic_weekly))
				.setContent(new Intent(this, Statistic.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("mode", Statistic.MODE_WEEKLY)));

		mainTab.addTab(mainTab
				.newTabSpec("3")
				.setIndicator(getString(R.string.monthly),getResources().getDrawable(R.drawable.ic_monthly2))
				.setContent(new Intent(this, Statistic.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("mode", Statistic.MODE_MONTHLY)));
	}

}
