/*
 * Checks the helpers against fixed inputs: the MD5 hex form, the mobile-number rule and the
 * relative-time text.
 */
package com.evdevia.zhinengguangai.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that signed requests, the phone checks and the "how long ago" texts rest on. */
public class RulesTest {

    @Test
    public void md5IsLowerCaseHexOfKnownDigests() {
        // These are the standard digests of empty input and of abc, as 32 lower-case hex
        // characters, two per byte even for a zero byte as in 00b2.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMessageDigest("".getBytes()));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMessageDigest("abc".getBytes()));
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue(ToolClass.isMobileNO("13800138000"));
        assertTrue(ToolClass.isMobileNO("19912345678"));
        // A second digit of 2 is rejected; the next lines reject ten digits, twelve digits and a
        // letter.
        assertFalse(ToolClass.isMobileNO("12800138000"));
        assertFalse(ToolClass.isMobileNO("1380013800"));
        assertFalse(ToolClass.isMobileNO("138001380001"));
        assertFalse(ToolClass.isMobileNO("1380013800a"));
    }

    @Test
    public void differenceNamesHowLongAgo() {
        String now = "2016-06-10 12:00:00";
        // Against noon, 30 seconds back and 5 minutes ahead both give the just-now text; 70 days
        // back gives the bare date, and a non-date comes back unchanged.
        assertEquals("刚刚", ToolClass.Difference("2016-06-10 11:59:30", now));
        assertEquals("刚刚", ToolClass.Difference("2016-06-10 12:05:00", now));
        assertEquals("5分钟前", ToolClass.Difference("2016-06-10 11:55:00", now));
        assertEquals("3小时前", ToolClass.Difference("2016-06-10 09:00:00", now));
        assertEquals("2天前", ToolClass.Difference("2016-06-08 12:00:00", now));
        assertEquals("2016-04-01", ToolClass.Difference("2016-04-01 08:00:00", now));
        assertEquals("昨天", ToolClass.Difference("昨天", now));
    }
}
