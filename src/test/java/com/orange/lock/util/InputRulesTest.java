package com.orange.lock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The rules of the login, register, reset and change-password screens that their jobs' tests
 * don't meet: the long ends of the account rules, the password rules and the code button.
 */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void phoneHasAtMostFourteenDigitsAndMailADomainSuffix() {
        assertFalse(PhoneUtil.isMobileNO("123456789012345"));
        assertFalse(DetectionEmailPhone.isEmail("user@example"));
    }

    @Test
    public void passwordMustMixKinds() {
        // each rejecting rule of the screens, in their order
        assertTrue(StringUtil.isNumeric("123456"));
        assertTrue(StringUtil.isChar("abcDEF"));
        assertTrue(StringUtil.isConSpeCharacters("!@#$%^"));
        // a mixture passes all three
        String ok = "a1!b2@";
        assertFalse(StringUtil.isNumeric(ok) || StringUtil.isChar(ok) || StringUtil.isConSpeCharacters(ok));
    }

    @Test
    public void codeButtonCountsDownSixtySecondsAndComesBackAtTheEndOrOnCancel() {
        Button button = new Button(Robolectric.buildActivity(Activity.class).setup().get());
        new TimeUtils(button, "Get code").RunTimer();
        assertFalse(button.isEnabled());
        assertEquals("60s", button.getText().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("30s", button.getText().toString());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("Get code", button.getText().toString());

        // a country picked on the register screen stops it at once
        TimeUtils timer = new TimeUtils(button, "Get code");
        timer.RunTimer();
        timer.cancelTimer();
        assertTrue(button.isEnabled());
        assertEquals("Get code", button.getText().toString());
    }
}
