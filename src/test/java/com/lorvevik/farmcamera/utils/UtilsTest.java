package com.lorvevik.farmcamera.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of TimeUtil, TypeConversionUtil and UnitTransUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private TimeZone mZone;

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void doublesTravelAsLittleEndianBytes() {
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, (byte) 0xF0, 0x3F}, TypeConversionUtil.double2Bytes(1.0));
        assertEquals(-1234.5678, TypeConversionUtil.bytes2Double(TypeConversionUtil.double2Bytes(-1234.5678)), 0);
        long payloadNaN = 0x7FF8000000000123L;
        assertEquals(payloadNaN, Double.doubleToRawLongBits(TypeConversionUtil.bytes2Double(
                TypeConversionUtil.double2Bytes(Double.longBitsToDouble(payloadNaN)))));
        byte[] longer = Arrays.copyOf(TypeConversionUtil.double2Bytes(2.5), 12);
        assertEquals(2.5, TypeConversionUtil.bytes2Double(longer), 0);
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void shortByteArrayIsRefused() {
        TypeConversionUtil.bytes2Double(new byte[7]);
    }

    @Test
    public void bytesSplitIntoGroupsWithAShortLastOne() {
        List<List<Byte>> groups = TypeConversionUtil.splitAry(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, 4);
        assertEquals(3, groups.size());
        assertEquals(Arrays.asList((byte) 5, (byte) 6, (byte) 7, (byte) 8), groups.get(1));
        assertEquals(Arrays.asList((byte) 9, (byte) 10), groups.get(2));
        assertEquals(2, TypeConversionUtil.splitAry(new byte[8], 4).size());
        assertTrue(TypeConversionUtil.splitAry(new byte[0], 4).isEmpty());
    }

    @Test(expected = ArithmeticException.class)
    public void zeroGroupSizeIsRefused() {
        TypeConversionUtil.splitAry(new byte[3], 0);
    }

    @Test
    public void areaUnitsConvert() {
        assertEquals(2, UnitTransUtils.getBigMu(3), 1e-9);
        assertEquals(1, UnitTransUtils.getHectare(15), 1e-9);
        assertEquals(1000, UnitTransUtils.getSquareMeter(1.5), 1e-9);
        assertEquals(7, UnitTransUtils.getMu(7, 1), 1e-9);
        assertEquals(1.5, UnitTransUtils.getMu(1, 2), 1e-9);
        assertEquals(1.5, UnitTransUtils.getMu(1000, 3), 1e-9);
        assertEquals(15, UnitTransUtils.getMu(1, 4), 1e-9);
        assertEquals(7, UnitTransUtils.getMu(7, 9), 1e-9);
    }

    @Test
    public void durationsFormat() {
        assertEquals("25:01:01", TimeUtil.timeString(90_061_000L));
        assertEquals("00:00:09", TimeUtil.timeString(9_999L));
        assertEquals("01:02:05", TimeUtil.timeConversion(3725));
        assertEquals("01:00:00", TimeUtil.timeConversion(3600));
        assertEquals("01:00:30", TimeUtil.timeConversion(3630));
        assertEquals("00:02:00", TimeUtil.timeConversion(120));
        assertEquals("00:00:59", TimeUtil.timeConversion(59));
        assertEquals("27:46:40", TimeUtil.timeConversion(100_000));
        assertEquals(0, TimeUtil.getHours(3599));
        assertEquals(2, TimeUtil.getHours(7200));
    }

    @Test
    public void timestampsFormatInTheLocalZone() {
        assertEquals("1970-01-01 08:00:00", TimeUtil.timeStamp2Date(0));
        assertEquals("2020-09-13 20:26:40", TimeUtil.timeStamp2Date(1_600_000_000));
        assertEquals("1970-01-02 08:00:00", TimeUtil.timeStamp2Date("86400"));
        assertEquals("1970-01-02", TimeUtil.timeStamp2Date("86400", "yyyy-MM-dd"));
        assertEquals("1970-01-02 08:00:00", TimeUtil.timeStamp2Date("86400", ""));
        assertEquals("1970-01-01", TimeUtil.timeStamp2Date(1000L, false));
        assertEquals("1970-01-01 08:00:01", TimeUtil.timeStamp2Date(1000L, true));
        assertEquals("1970-01-01 08:00:01", TimeUtil.timeStamp2Date(1000L, (String) null));
        assertEquals("01/01", TimeUtil.getTimeStringFromMills(0, TimeUtil.FORMAT_MM_DD));
        assertEquals(13, TimeUtil.getHour(String.valueOf(5 * 3600)));
        assertEquals(2, TimeUtil.getDay("1970-01-02"));
    }

    @Test
    public void todayIsTheLocalDayEastAndWestOfUtc() {
        // At any moment one of these zones is on another date than UTC.
        for (String zone : new String[]{"Etc/GMT-14", "Etc/GMT+12"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            assertEquals(zone, midnight.getTimeInMillis() / 1000, TimeUtil.getTodayStart());
            assertEquals(zone, midnight.getTimeInMillis() / 1000 + 86399, TimeUtil.getTodayEnd());
        }
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericSecondsAreRefused() {
        TimeUtil.timeStamp2Date("soon");
    }

    @Test
    public void utcTextGainsEightHours() {
        long millis = TimeUtil.utcToLong("2020-01-01T20:00:00.000Z");
        assertEquals("2020-01-02 04:00:00", TimeUtil.timeStamp2Date(millis, (String) null));
        assertEquals("2020-01-02 02:30", TimeUtil.utcToCst("2020-01-01T18:30:00.000Z", "yyyy-MM-dd HH:mm"));
        assertEquals(0, TimeUtil.formatDateToMillis("1970-01-01 08:00:00", "yyyy-MM-dd HH:mm:ss"));
    }

    @Test(expected = NullPointerException.class)
    public void unparsableDateFails() {
        TimeUtil.formatDateToMillis("not a date", TimeUtil.FORMAT_YY);
    }

    @Test
    public void calendarDays() {
        assertEquals("周四", TimeUtil.getWeek(0));
        assertEquals("周日", TimeUtil.getWeek(3 * 86_400_000L));
        String today = TimeUtil.getCurrentTime(TimeUtil.FORMAT_YY);
        assertTrue(TimeUtil.isToday(" " + today + " "));
        assertTrue(TimeUtil.isToday(TimeUtil.getCurrentTime(TimeUtil.FORMAT_YY_ZS), TimeUtil.FORMAT_YY_ZS));
        assertFalse(TimeUtil.isToday("1970-01-01"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(TimeUtil.isTomorrow(TimeUtil.getTimeStringFromMills(tomorrow.getTimeInMillis(), TimeUtil.FORMAT_YY)));
        assertFalse(TimeUtil.isTomorrow(today));

        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(TimeUtil.getMonthFirstDay() * 1000);
        assertEquals(1, first.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, first.get(Calendar.HOUR_OF_DAY));
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(TimeUtil.getMonthLastDay() * 1000);
        assertEquals(last.getActualMaximum(Calendar.DAY_OF_MONTH), last.get(Calendar.DAY_OF_MONTH));
        assertEquals(first.get(Calendar.MONTH), last.get(Calendar.MONTH));
        assertEquals(86_399, TimeUtil.getTodayEnd() - TimeUtil.getTodayStart());
        assertEquals(0, (TimeUtil.getTodayStart() + 8 * 3600) % 86_400);
    }
}
