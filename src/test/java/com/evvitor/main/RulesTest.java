/*
 * Unit tests, without an Android host, of the fixed rules the screens and scale jobs rest on: BMI
 * and rounding, weight units and unit codes, e-mail and age checks, hex text helpers, how scale
 * frames become weight records, how commands to the scale are built, and the date ranges and slots
 * of the chart periods. A shared member of 170 cm, sex 1, age 30, level 1 and group "3" is set as
 * UtilConstants.CURRENT_USER before each test, and the frame counter
 * BluetoothConstant.recReciveCount is reset, because record parsing reads both and counts repeated
 * frames between calls.
 */
package com.evvitor.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvitor.bluetooth.ble.BlEProxHelper;
import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.bluetooth.ble.ParseDateHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.util.DateUtils;
import com.evvitor.util.StringUtils;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UnitTools;
import com.evvitor.util.UtilTooth;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.ScaleStandIn;

/** The rules the jobs rest on: figures, units, hex frames, commands and chart periods. */
public class RulesTest {
	/**
	 * Rebuilt before each test, so a test that changes its group or unit does not leak into the
	 * next.
	 */
	private UserInfoBean member;

	@Before
	public void member() {
		member = new UserInfoBean();
		member.setUserno("m1");
		member.setUcode("u1");
		member.setHeight(170);
		member.setSex(1);
		member.setAge(30);
		member.setLevel(1);
		member.setUsergroup("3");
		UtilConstants.CURRENT_USER = member;
		// Frame parsing counts repeats in this static field; left over from another test it would
		// shift which call yields a record.
		BluetoothConstant.recReciveCount = 0;
	}

	@Test
	public void bmiAndRounding() {
		// 62.5 / (1.7 x 1.7) = 62.5 / 2.89 = 21.63, kept to one place as 21.6; a height of zero
		// gives 0 instead of dividing by it.
		assertEquals(21.6f, ToolUtil.changeOnePoint(ToolUtil.countBMI2(62.5f, 1.7f), 1), 0.0001);
		assertEquals(0f, ToolUtil.countBMI2(62.5f, 0f), 0.0001);
		// Halves round up: 2.345 to two places is 2.35 and 60.25 to one place is "60.3".
		assertEquals(2.35f, ToolUtil.changeOnePoint(2.345f, 2), 0.0001);
		assertEquals("60.3", UtilTooth.round1(60.25f));
	}

	@Test
	public void unitsConvertWithTheirCodes() {
		// The second argument is the number of places: 62.5 kg is 137.7875 lb, so 137.8 at one
		// place and 137.79 at two.
		assertEquals(137.8f, UnitTools.kgToLb(62.5f, 1), 0.0001);
		assertEquals(137.79f, UnitTools.kgToLb(62.5f, 2), 0.0001);
		assertEquals("10.0", UnitTools.kgToSt(63.5f));
		assertEquals("137.8", UtilTooth.kgToLB(62.5f));
		assertEquals("lb", ToolUtil.UnitCodeToUnit("02"));
		assertEquals("g", ToolUtil.UnitCodeToUnit("03"));
		assertEquals("st", ToolUtil.UnitCodeToUnit("04"));
		assertEquals("kg", ToolUtil.UnitCodeToUnit("01"));
		// A null code falls back to kg, the same as "01".
		assertEquals("kg", ToolUtil.UnitCodeToUnit(null));
	}

	@Test
	public void emailsAndAges() {
		assertTrue(ToolUtil.isEmail("a.b-c@mail.example.com"));
		// An address needs a dot in the domain part and an @, so both of these fail.
		assertFalse(ToolUtil.isEmail("a@b"));
		assertFalse(ToolUtil.isEmail("ab.example.com"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// four birth years hold leap and common years: today's month and day, then the day after
		for (int years = 28; years < 32; years++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.YEAR, -years);
			assertEquals(years, ToolUtil.getAgeByBirthday(ToolUtil.StringToDate(day.format(c.getTime()), "yyyy-MM-dd")));
			c.add(Calendar.DAY_OF_MONTH, 1);
			assertEquals(years - 1, ToolUtil.getAgeByBirthday(ToolUtil.StringToDate(day.format(c.getTime()), "yyyy-MM-dd")));
		}
		// An unparsable date gives null, and a null birthday gives age 0 rather than failing.
		assertNull(ToolUtil.StringToDate("someday", "yyyy-MM-dd"));
		assertEquals(0, ToolUtil.getAgeByBirthday(null));
	}

	@Test
	public void hexText() {
		assertEquals(0x04E2, StringUtils.hexToTen("04E2"));
		// An empty string reads as 0.
		assertEquals(0, StringUtils.hexToTen(""));
		assertArrayEquals(new byte[] { (byte) 0xA1, 0x00, 0x18 }, StringUtils.hexStringToByteArray("A10018"));
		assertTrue(StringUtils.isNumeric("12"));
		assertFalse(StringUtils.isNumeric("1a"));
	}

	@Test
	public void bodyFatFramesMakeARecordOnTheThirdLockedFrameWithFat() {
		// The expected text shows the field order: weight 62.5 as 04E2 (1250, twentieths of a
		// kilo), fat 00D5 (213 tenths), water 0227, muscle 01BA, bone 001A, each in tenths, then
		// BMR 0546 (1350).
		String frame = ScaleStandIn.bodyFatFrame(0x08, 62.5f, 21.3f, 55.1f, 44.2f, 2.6f, 1350);
		assertEquals("A10008" + "04E2" + "00D5" + "0227" + "01BA" + "001A" + "0546", frame);
		// A frame with no fat gives no record and does not count; otherwise the second full frame
		// below would already return one.
		assertNull(ParseDateHelper.parseWeight14001Record(ScaleStandIn.bodyFatFrame(0x08, 62.5f, 0, 0, 0, 0, 0)));
		assertNull(ParseDateHelper.parseWeight14001Record(frame));
		assertNull(ParseDateHelper.parseWeight14001Record(frame));
		// The same frame must come three times in a row before a record is made; the calls before
		// return null.
		UserWeightRecordBean record = ParseDateHelper.parseWeight14001Record(frame);
		assertEquals(62.5f, record.getRweight(), 0.001);
		assertEquals(21.3f, record.getRbodyfat(), 0.001);
		assertEquals(55.1f, record.getRbodywater(), 0.001);
		assertEquals(44.2f, record.getRmuscale(), 0.001);
		assertEquals(2.6f, record.getRbone(), 0.001);
		assertEquals(1350, record.getRbmr());
		// BMI is worked out from the member's 170 cm height, not read from the frame: 62.5 / 2.89
		// gives 21.6.
		assertEquals(21.6f, record.getRbmi(), 0.001);
		assertEquals("cf", record.getScaletype());
		assertEquals("m1", record.getUserno());
		// After a record is made the repeat counter is back at 0, so the next reading needs three
		// frames again.
		assertEquals(0, BluetoothConstant.recReciveCount);
		UtilConstants.CURRENT_USER = null;
		// With no current member there is no one to file the reading under, so no record comes
		// back.
		assertNull(ParseDateHelper.parseWeight14001Record(frame));
	}

	@Test
	public void theTwoPartRecordLayout() {
		// Weight 30D4 is 12500, read as 62.5, followed by fat 00D5 (21.3) and a field the test
		// does not check.
		String part1 = "00000000000000" + "00000000" + "30D4" + "00D5" + "0227";
		// Muscle 01BA is 44.2, bone 1A is 2.6, BMR 0546 is 1350, 0064 is 100 for 10.0, 05 gives 5,
		// 1E is 30 for body age and 0550 is 1360.
		String part2 = "00000000000000" + "01BA" + "1A" + "0546" + "0064" + "05" + "1E" + "0550";
		UserWeightRecordBean record = ParseDateHelper.parseWeightRecord(part1, part2);
		assertEquals(62.5f, record.getRweight(), 0.001);
		assertEquals(21.3f, record.getRbodyfat(), 0.001);
		assertEquals(44.2f, record.getRmuscale(), 0.001);
		assertEquals(2.6f, record.getRbone(), 0.001);
		assertEquals(1350, record.getRbmr());
		assertEquals(10.0f, record.getRsfat(), 0.001);
		assertEquals(5f, record.getRifat(), 0.001);
		assertEquals(30, record.getRbodyage());
		assertEquals(1360, record.getAmr());
	}

	@Test
	public void manualWeightsAreKeptAtOnceAndBathroomWeightsOnTheThird() {
		// A manual weight is kept as typed, here with two places, and is recorded at once under
		// "mf" with BMI 70.55 / 2.89 = 24.4.
		UserWeightRecordBean manual = ParseDateHelper.createManualWeight("70.55", UtilConstants.MANUAL_SCALE);
		assertEquals(70.55f, manual.getRweight(), 0.001);
		assertEquals(24.4f, manual.getRbmi(), 0.001);
		assertEquals("mf", manual.getScaletype());
		// A bathroom-scale weight takes the same count of three as scale frames: two nulls, then a
		// record.
		assertNull(ParseDateHelper.createManualWeight("80", UtilConstants.BATHROOM_SCALE));
		assertNull(ParseDateHelper.createManualWeight("80", UtilConstants.BATHROOM_SCALE));
		assertNotNull(ParseDateHelper.createManualWeight("80", UtilConstants.BATHROOM_SCALE));
	}

	@Test
	public void commandsCarryTheMemberTheAddressAndAnXor() {
		// Fields are group 03, level 01, sex 01, height AA (170), age 1E (30), then 00; the last
		// byte is the XOR of all the others including FE: FE^03^01^01^AA^1E^00 = 49.
		assertEquals("FE" + "03" + "01" + "01" + "AA" + "1E" + "00" + "49", BlEProxHelper.sendToBFScaleHeadData(member));
		// The six address bytes follow F1 and are in the XOR too: F1^11^22^33^44^55^66 = 86, then
		// with 03, 01, 01, AA and 1E the end byte is 31.
		assertEquals("F1" + "112233445566" + "03" + "01" + "01" + "AA" + "1E" + "31", BlEProxHelper.choiceUserForScale(member, "11:22:33:44:55:66"));
		assertEquals("F2", BlEProxHelper.formBindUser(member, "11:22:33:44:55:66").substring(0, 2));
		assertEquals("F3", BlEProxHelper.formUpdateUser(member, "11:22:33:44:55:66").substring(0, 2));
		assertEquals("F4", BlEProxHelper.formDeleteUser(member, "11:22:33:44:55:66").substring(0, 2));
		// A null address is sent as six zero bytes.
		assertEquals("F5" + "000000000000", BlEProxHelper.getDateFromScale(member, null).substring(0, 14));
		member.setUsergroup(null);
		member.setUnit("3");
		// A null group is sent as 00, and unit "3" turns the seventh byte from 00 to 02.
		assertEquals("FE" + "00" + "01" + "01" + "AA" + "1E" + "02", BlEProxHelper.sendToBFScaleHeadData(member).substring(0, 14));
		assertEquals("F6F6", BlEProxHelper.resetScale());
		assertEquals("F7F7", BlEProxHelper.readBleVersion());
		assertEquals("F8F8", BlEProxHelper.readScaleVersion());
		// The header for the other scale type holds no member; its end byte FE is again the XOR of
		// FE and six zeros.
		assertEquals("FE000000000000FE", BlEProxHelper.sendToCFScaleHeadData());
	}

	@Test
	public void chartPeriodsAndTheirSlots() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar monday = Calendar.getInstance();
		// Week 0 is the current week, so its Monday falls on or before now; the Sunday of week -1
		// is the day before it.
		monday.setTime(day.parse(DateUtils.getMondyOfNweekTime(0)));
		assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
		assertTrue(monday.getTime().getTime() <= System.currentTimeMillis());
		monday.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(day.format(monday.getTime()), DateUtils.getSundyOfNweekTime(-1));
		assertEquals(DateUtils.getMondyOfNweekTime(1) + " ~ " + DateUtils.getSundyOfNweekTime(1), DateUtils.getMondayToSundayTitle(1));

		Calendar month = Calendar.getInstance();
		// Month offsets may go past a year: -13 is checked against the calendar's own month
		// length, so short months and leap Februaries are covered.
		month.add(Calendar.MONTH, -13);
		String ym = new SimpleDateFormat("yyyy-MM").format(month.getTime());
		assertEquals(ym + "-01", DateUtils.getFirestDayOfMonth(-13));
		assertEquals(ym + "-" + month.getActualMaximum(Calendar.DAY_OF_MONTH), DateUtils.getLastDayOfMonth(-13));
		assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), DateUtils.getDayNumOfMonth(-13));
		assertEquals(ym, DateUtils.getMonthTitle(-13));

		// The first month of a quarter, counted from 1: the month index divided by 3 and times 3,
		// plus 1, so May (index 4) gives 4 and a season of 4, 5 and 6.
		int first = Calendar.getInstance().get(Calendar.MONTH) / 3 * 3 + 1;
		String[] season = DateUtils.getSeasonArrayByMonth(0);
		assertArrayEquals(new String[] { "" + first, "" + (first + 1), "" + (first + 2) }, season);
		assertTrue(DateUtils.getSeasonFirstDay(0).endsWith(String.format("-%02d-01", first)));
		assertTrue(DateUtils.getSeasonLastDay(0).matches(String.format(".*-%02d-3[01]", first + 2)));
		// Three months back is the quarter before: (first + 8) % 12 / 3 + 1, so first month 4
		// gives quarter 1 and first month 1 gives quarter 4, with the year taken from that
		// quarter's first day.
		assertEquals(DateUtils.getSeasonFirstDay(-3).substring(0, 4) + " Q" + ((first + 8) % 12 / 3 + 1), DateUtils.getJiDuTitle(-3));
		String year = "" + (Calendar.getInstance().get(Calendar.YEAR) - 1);
		assertEquals(year, DateUtils.getYearTitle(-1));
		assertEquals(year + "-01-01", DateUtils.getFirstOfYear(-1));
		assertEquals(year + "-12-31", DateUtils.getLastDayOfYear(-1));

		// Days of the week count from Monday as 1 to Sunday as 7, and the month slot is the day of
		// the month.
		assertEquals(1, DateUtils.dayForWeekFromSun("2026-12-14"));
		assertEquals(7, DateUtils.dayForWeekFromSun("2026-12-20"));
		assertEquals(20, DateUtils.dayForMonth("2026-12-20"));
		// Season slots are keyed by the month number, so "07" gives slot 7.
		assertEquals(7, DateUtils.dayForSeason("07"));
	}
}
