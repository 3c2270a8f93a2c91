package com.orange.lock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The account and password rules of the login, register, reset and change-password screens. */
public class InputRulesTest {

    @Test
    public void accountIsPhoneWhenAllDigitsElseEmail() {
        assertTrue(StringUtil.isNumeric("13800138000"));
        assertFalse(StringUtil.isNumeric("user@example.com"));
        assertFalse(StringUtil.isNumeric(""));

        assertTrue(PhoneUtil.isMobileNO("13800138000"));
        assertTrue(PhoneUtil.isMobileNO("7700900123"));
        assertFalse(PhoneUtil.isMobileNO("12345"));
        assertFalse(PhoneUtil.isMobileNO("123456789012345"));
        assertFalse(PhoneUtil.isMobileNO("+8613800138000"));

        assertTrue(DetectionEmailPhone.isEmail("first.last+tag@mail.example.co"));
        assertFalse(DetectionEmailPhone.isEmail("user@example"));
        assertFalse(DetectionEmailPhone.isEmail("user.example.com"));
        assertFalse(DetectionEmailPhone.isEmail(null));
    }

    @Test
    public void passwordMustMixKinds() {
        // each rejecting rule of the screens, in their order
        assertTrue(StringUtil.isNumeric("123456"));
        assertTrue(StringUtil.isChar("abcDEF"));
        assertTrue(StringUtil.isConSpeCharacters("!@#$%^"));
        // mixtures pass all three
        for (String ok : new String[]{"abc123", "abc!@#", "123!@#", "a1!b2@"}) {
            assertFalse(ok, StringUtil.isNumeric(ok) || StringUtil.isChar(ok) || StringUtil.isConSpeCharacters(ok));
        }
    }

    @Test
    public void recordTimesSortAndUnreadableOnesCountAsZero() {
        long a = DateUtils.standardTimeChangeTimestamp("2019-03-14 10:00:00");
        long b = DateUtils.standardTimeChangeTimestamp("2019-03-14 10:00:01");
        assertEquals(1000, b - a);
        assertEquals(0, DateUtils.standardTimeChangeTimestamp("14/03/2019"));
        assertEquals("2019-03-14 10:00:01", DateUtils.getDateTimeFromMillisecond2(b));
    }
}
