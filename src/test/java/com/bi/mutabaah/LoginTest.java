/*
 * Robolectric tests for Login, the first screen the app opens. With no password stored, Login sets
 * up GlobalVar's storage, editor, month names and day names, then goes straight on to Main. With a
 * password stored in the app's shared preferences, Login shows the hint and starts nothing until
 * the right password is typed. A checkbox shows or hides the typed password.
 */
package com.bi.mutabaah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bi.mutabaah.activity.Login;
import com.bi.mutabaah.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Writes to the same preference file and keys that Login reads. commit writes at once, so the
	 * values are in place before App.login builds Login.
	 */
	private static void storePassword(String password, String hint) {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.bi.mutabaah", 0).edit()
				.putString("password", password).putString("hint", hint).commit();
	}

	@Test
	public void startWithoutPasswordLoadsTheAppAndOpensMain() {
		Login login = App.login().get();

		assertNotNull(GlobalVar.storage);
		assertNotNull(GlobalVar.editor);
		// Index 0 of months is January, while index 1 of days is Sunday, which matches Calendar's
		// numbering where SUNDAY is 1.
		assertEquals("January", GlobalVar.months[0]);
		assertEquals("Sunday", GlobalVar.days[1]);
		assertEquals(Main.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedPasswordIsAskedForWithItsHint() {
		storePassword("secret", "my cat");
		Login login = App.login().get();

		// A null here means Login started nothing, so Main stays closed until the password is
		// given.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("my cat", ((TextView) login.findViewById(R.id.hintText)).getText().toString());

		EditText password = (EditText) login.findViewById(R.id.password);
		// A wrong password shows the incorrect-password toast and still starts nothing.
		password.setText("MASTER_PASSWORD_PLACEHOLDER");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		password.setText("secret");
		login.findViewById(R.id.login).performClick();
		assertEquals(Main.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showTextSwitchesBetweenPlainAndHiddenPassword() {
		storePassword("secret", "");
		Login login = App.login().get();
		EditText password = (EditText) login.findViewById(R.id.password);
		CheckBox showText = (CheckBox) login.findViewById(R.id.showText);

		// Ticking the box removes the password transformation so the text shows plainly; unticking
		// puts the transformation back.
		showText.setChecked(true);
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		showText.setChecked(false);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}
}
