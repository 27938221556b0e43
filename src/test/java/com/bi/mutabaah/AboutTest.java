/*
 * Robolectric test that opens About through Main's menu. It checks the version text, and it checks
 * that tapping the sponsor view starts a view intent for the sponsor address kept in GlobalVar.
 */
package com.bi.mutabaah;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bi.mutabaah.activity.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsTheVersionAndOpensTheSponsorPage() {
		About about = App.fromMenu(R.id.about, About.class);
		assertEquals("Version 1.2.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());

		about.findViewById(R.id.sponsor_bi).performClick();
		// Takes the intent that the click recorded on the About activity's shadow; it is null if
		// nothing was started.
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(GlobalVar.SPONSOR_URL, web.getDataString());
	}
}
