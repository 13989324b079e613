/*
 * Checks TimeUtil's labels and formats. Dates are labelled by calendar day: the time for today, 昨天
 * for yesterday, a weekday within the week, and the full date when older. Elapsed seconds or
 * milliseconds become just-now, minutes, hours or days ago. Expected values are built with
 * SimpleDateFormat and Calendar in the default time zone, so the checks match TimeUtil's own
 * formatting wherever they run.
 */
package com.branoro.common.util;

import com.branoro.annto.AppTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** TimeUtil's labels of past times and its formats. */
public class TimeUtilTest extends AppTest {

    /**
     * Steps back by calendar days, keeping the time of day.
     */
    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    @Test
    public void labelsByCalendarDaysAndElapsedTime() {
        Date now = new Date();
        assertEquals(new SimpleDateFormat("HH:mm").format(now), TimeUtil.timeTransform(app, now));
        assertEquals("昨天", TimeUtil.timeTransform(app, daysAgo(1)));
        String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Calendar three = Calendar.getInstance();
        three.setTime(daysAgo(3));
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes the weeks array.
        assertEquals(weeks[three.get(Calendar.DAY_OF_WEEK) - 1], TimeUtil.timeTransform(app, three.getTime()));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(10)), TimeUtil.timeTransform(app, daysAgo(10)));
        assertEquals("", TimeUtil.timeTransform(app, (Date) null));

        // Elapsed seconds: 30 is just now, 120 is 2 minutes, 7200 is 2 hours and 172800 is 2 days.
        assertEquals("刚刚", TimeUtil.timeTransform(30));
        assertEquals("2分钟前", TimeUtil.timeTransform(120));
        assertEquals("2小时前", TimeUtil.timeTransform(7200));
        assertEquals("2天前", TimeUtil.timeTransform(172800));
        // phpTimeTransform takes an epoch time in seconds; 190 seconds ago is 3 whole minutes.
        assertEquals("3分钟前", TimeUtil.phpTimeTransform(System.currentTimeMillis() / 1000 - 190));

        long ms = System.currentTimeMillis();
        // A time in the future counts as just now.
        assertEquals("刚刚", TimeUtil.timeTransform(app, ms + 60000));
        assertEquals("5分钟前", TimeUtil.timeTransform(app, ms - 300000));
        // 5400000 ms is 90 minutes, which counts as 1 whole hour.
        assertEquals("1小时前", TimeUtil.timeTransform(app, ms - 5400000));
        assertEquals("3天前", TimeUtil.timeTransform(app, ms - 3 * 86400000L));
    }

    @Test
    public void formats() {
        // 3725 seconds is 1 h 2 min 5 s; below an hour the hours are dropped, so 125 gives
        // "02:05".
        assertEquals("01:02:05", TimeUtil.formatSecond(3725));
        assertEquals("02:05", TimeUtil.formatSecond(125));
        assertEquals("01:02:05", TimeUtil.formatMillisSecond(3725000));
        // 59999 ms is cut to 59 whole seconds.
        assertEquals("00:59", TimeUtil.formatMillisSecond(59999));
        // Zero gives an empty string through both the long and the int overload.
        assertEquals("", TimeUtil.formatDate(0L));
        assertEquals("", TimeUtil.formatDate(0));
        long ms = 1700000000000L;
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(ms)), TimeUtil.formatDate(ms));
        // The int overload takes seconds, so 1700000000 seconds formats the same as 1700000000000
        // ms.
        assertEquals(TimeUtil.formatDate(ms), TimeUtil.formatDate((int) (ms / 1000)));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)), TimeUtil.formatDateToYMDHMS(ms));
        assertEquals(TimeUtil.formatDateToYMD(ms) + " " + TimeUtil.formatDateToHM(ms), TimeUtil.formatDateToYMDHM(ms));
    }
}
