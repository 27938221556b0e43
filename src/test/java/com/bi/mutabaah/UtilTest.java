/*
 * Robolectric tests that Util's parsers read back text made by the models' toString, how they
 * treat bad input, and how a Calendar day becomes an id and a display name. The Ibadah test runs
 * its steps against the static GlobalVar.ibadahList, so each assertion depends on what the
 * previous parse left there.
 */
package com.bi.mutabaah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bi.mutabaah.model.FillIn;
import com.bi.mutabaah.model.Ibadah;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void storedListReadsBackAsTheSameListAndBadTextKeepsWhatWasRead() {
		ArrayList<Ibadah> list = new ArrayList<Ibadah>();
		// Quotes and a comma in the name check that toString escapes them, so the parser does not
		// split the entry.
		list.add(new Ibadah(3, "Read \"Yasin\", then rest", "fillnumber", "pages", 40, 12.5));
		list.add(new Ibadah(7, "Dhikr", "yesno", "", 31, 60));
		GlobalVar.ibadahList.clear();
		Util.parseIbadahList(list.toString());
		assertEquals(list.toString(), GlobalVar.ibadahList.toString());
		assertEquals("Read \"Yasin\", then rest", GlobalVar.ibadahList.get(0).getName());
		assertEquals(12.5, GlobalVar.ibadahList.get(0).getTarget(), 0);

		Util.parseIbadahList("not a list");
		assertEquals(2, GlobalVar.ibadahList.size());

		// The test expects only id 4 to survive: reading stops at the entry without an id, so id 5
		// is lost too.
		Util.parseIbadahList("[{\"id\":4}, {\"name\":\"no id\"}, {\"id\":5}]");
		assertEquals(1, GlobalVar.ibadahList.size());
		Ibadah bare = GlobalVar.ibadahList.get(0);
		assertEquals(4, bare.getId());
		// Missing fields fall back to an empty name and a NaN target.
		assertEquals("", bare.getName());
		assertTrue(Double.isNaN(bare.getTarget()));
	}

	@Test
	public void storedFormReadsBackAndABrokenOneGivesNull() {
		ArrayList<FillIn> form = new ArrayList<FillIn>();
		form.add(new FillIn(1, 1));
		form.add(new FillIn(2, 2.5));
		ArrayList<FillIn> read = Util.parseForm(form.toString());
		assertEquals(2, read.size());
		assertEquals(2, read.get(1).getId());
		assertEquals(2.5, read.get(1).getValue(), 0);

		// Unlike the ibadah list, a form entry without an id makes the whole result null.
		assertNull(Util.parseForm("[{\"value\":1}]"));
		assertNull(Util.parseForm("no data"));
	}

	@Test
	public void datesAreNamedAndKeyedByDay() {
		App.login();
		Calendar day = Calendar.getInstance();
		day.set(2012, Calendar.JANUARY, 11); // not the id of 1 November
		// The month and day are zero-padded to two digits.
		assertEquals("20120111", Util.getDateId(day));
		assertEquals("Wednesday, 11 January 2012", Util.getDayDisplayName(day));
	}
}
