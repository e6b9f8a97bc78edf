/*
 * Plain JVM unit tests with no Robolectric runner. They cover the mobile number check,
 * segment-by-segment version comparison, and date strings parsed and formatted back.
 */
package com.yk.scan.fasts.util

import com.yk.scan.fasts.ext.isMobileNO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class FastRulesTest {

    @Test
    fun mobileNumbers() {
        assertTrue("13812345678".isMobileNO())
        assertTrue("19912345678".isMobileNO())
        // Rejected although it has 11 digits, so the check depends on the second digit, not only
        // on the length and the leading 1.
        assertFalse("12812345678".isMobileNO())
        assertFalse("1381234567".isMobileNO())
        assertFalse("1381234567a".isMobileNO())
    }

    @Test
    fun newerVersionIsComparedNumberByNumber() {
        // Segments are compared as numbers: 9 < 10 marks 1.10.0 as newer, though as text "9" sorts
        // after "10". A missing segment counts as older (1.0 before 1.0.1), and equal versions are
        // not an update.
        assertTrue(FastAppSizeUtils.isUpdata("1.9.3", "1.10.0"))
        assertTrue(FastAppSizeUtils.isUpdata("1.0", "1.0.1"))
        assertFalse(FastAppSizeUtils.isUpdata("1.0.0", "1.0.0"))
        assertFalse(FastAppSizeUtils.isUpdata("2.0", "1.9.9"))
    }

    @Test
    fun datesConvertBothWays() {
        val date = FastDateUtil.strToDate("2024-03-05", "yyyy-MM-dd")
        val cal = Calendar.getInstance().apply { time = date }
        assertEquals(2024, cal.get(Calendar.YEAR))
        assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH))
        assertEquals(5, cal.get(Calendar.DAY_OF_MONTH))
        val ms = Fast2DateUtils.strToDate("2024-03-05 08:09:10", "yyyy-MM-dd HH:mm:ss").time
        // The round trip only matches if parsing and formatting use the same time zone.
        assertEquals("2024-03-05 08:09:10", FastDateUtils.convertMsToDate1(ms))
    }
}
