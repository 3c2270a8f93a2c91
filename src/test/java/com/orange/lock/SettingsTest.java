/*
 * Drives the app's settings screens under Robolectric. Each test signs in through the MainScreen
 * helpers, opens a screen from the main activity's menu and acts on its views. It then checks
 * toasts, values saved through SPUtils, and the per-user maps that SettingsApi keeps on the server
 * side. Answers come back asynchronously, so every wait goes through Wait.until, which pumps the
 * main looper. The gesture tests set "welcome" before reopening the main screen, then wait for the
 * gesture check screen and unlock it by drawing.
 */
package com.orange.lock;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orange.lock.domain.SystemMsg;
import com.orange.lock.host.AccountApi;
import com.orange.lock.host.MqttBroker;
import com.orange.lock.host.SettingsApi;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.service.DemoIntentService;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.image.SPUtils2;
import com.orange.lock.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.orange.lock.MainScreen.draw;
import static com.orange.lock.MainScreen.menu;
import static com.orange.lock.MainScreen.start;
import static com.orange.lock.MainScreen.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs, each reached from the main screen's menu, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, fetched again before every test. It is used for string
     * resources, intents, system services and preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Only the latest toast is compared, so a later toast hides an earlier one. The resource text
     * also labels the wait in the timeout message.
     */
    private void waitToast(int text) {
        Wait.until(app.getString(text), () -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The first attempt uses a wrong old password: the change is rejected and the server-side
     * password stays as it was. The second attempt retypes only the old password, and the login at
     * the end proves the new password was stored.
     */
    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        AccountApi.Account account = MainScreen.signIn("13800000001", "old111aa");
        ChangePswActivity change = start(menu(MainScreen.open(), R.id.menu_change_psw));
        MainScreen.type(change, R.id.old_password, "wrong111aa");
        MainScreen.type(change, R.id.new_password, "new222bb");
        MainScreen.type(change, R.id.rep_password, "new222bb");
        change.findViewById(R.id.right_tv).performClick();
        waitToast(R.string.psw_no_macth);
        // account is the server's record of the user, so this shows the rejected change never
        // reached it.
        assertEquals("old111aa", account.password);

        // The new-password and repeat fields still hold "new222bb" from the first attempt; only
        // the old-password field is replaced.
        MainScreen.type(change, R.id.old_password, "old111aa");
        change.findViewById(R.id.right_tv).performClick();
        waitToast(R.string.change_success);
        assertTrue(change.isFinishing());

        // A fresh login screen, with the new password typed in. The test passes only once
        // MainActivity is started.
        LoginActivity login = start(new Intent(app, LoginActivity.class));
        MainScreen.type(login, R.id.login_edit, "13800000001");
        MainScreen.type(login, R.id.login_edit_2, "new222bb");
        MainScreen.type(login, R.id.et_login_yzm, "1");
        MainScreen.click(login.findViewById(R.id.tv_login));
        waitStarted(MainActivity.class);
    }

    /**
     * MQTT is connected first so that the disconnect caused by the language change can be
     * observed, both in the static client and at the broker.
     */
    @Test
    public void languageChoiceIsSavedAndRestartsTheMainScreenInIt() throws Exception {
        AccountApi.Account account = MainScreen.signIn("13800000002", "pass222aa");
        MainActivity main = MainScreen.open();
        MainScreen.connectMqtt(account);
        LanguageSetActivity language = start(menu(main, R.id.menu_language));
        language.findViewById(R.id.btn_0).performClick();

        // btn_0 stores "zh" under the preference key "lag".
        assertEquals("zh", SPUtils.getProtect(app, "lag", ""));
        assertNull(MqttManagerService.mqttAndroidClient);
        // The broker knows the app's connection by the client name "app:" plus the user's uid.
        Wait.until("MQTT disconnected", () -> !MqttBroker.connected("app:" + account.uid));
        Intent restart = waitStarted(MainActivity.class);
        // assertEquals compares the whole flag value, so exactly these two flags must be set and
        // no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        MainActivity again = start(restart);
        // Starting the captured restart intent yields a main screen whose configuration locale is
        // Simplified Chinese.
        assertEquals(Locale.SIMPLIFIED_CHINESE, again.getResources().getConfiguration().locale);
    }

    @Test
    public void feedbackOfEightToThreeHundredCharactersIsSent() throws Exception {
        AccountApi.Account account = MainScreen.signIn("13800000003", "pass333aa");
        UserFeedBackActivity feedback = start(menu(MainScreen.open(), R.id.menu_feedback));
        // "  short  " is 9 characters with its spaces but 5 without them. Its rejection therefore
        // shows the 8-character minimum is not met by surrounding spaces.
        MainScreen.type(feedback, R.id.fankui_edit, "  short  ");
        feedback.findViewById(R.id.tv_commit).performClick();
        // There is no wait here: the length check toasts at once, without a server round trip.
        assertEquals(app.getString(R.string.not_less_than_8_characters), ShadowToast.getTextOfLatestToast());

        MainScreen.type(feedback, R.id.fankui_edit, "The lock opens slowly in the cold.");
        feedback.findViewById(R.id.tv_commit).performClick();
        waitToast(R.string.submit_ok);
        assertTrue(feedback.isFinishing());
        // The stored feedback is checked with contains, so extra text around the message does not
        // fail the test.
        assertTrue(SettingsApi.FEEDBACK.get(account.uid).contains("The lock opens slowly in the cold."));
    }

    @Test
    public void systemMessagesOfTheUserAreListed() throws Exception {
        AccountApi.Account account = MainScreen.signIn("13800000004", "pass444aa");
        // The message is put on the server before the screen opens, so the screen's first load
        // must list it.
        SettingsApi.sendSystemMessage(account.uid, "Firmware 2.1 for your lock is out");
        SysMsgActivity messages = start(menu(MainScreen.open(), R.id.menu_sys_msg));
        // mAdapter stays null until the list answer is handled on the main thread.
        Wait.until("messages listed", () -> messages.mAdapter != null);
        SystemMsg shown = (SystemMsg) messages.mAdapter.getItem(0);
        assertEquals("Firmware 2.1 for your lock is out", shown.getPush_msg());
    }

    @Test
    public void pushSwitchKeepsItsValue() throws Exception {
        AccountApi.Account account = MainScreen.signIn("13800000005", "pass555aa");
        MainActivity main = MainScreen.open();
        // The switch starts checked for a user whose switch was never set.
        SystemMsgActivity push = start(menu(main, R.id.menu_push_switch));
        CheckBox box = push.findViewById(R.id.system_msg_ck_getui);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
        // The click alone unchecks the box; the wait is for the server to store FALSE for this
        // uid.
        Wait.until("switch kept off", () -> Boolean.FALSE.equals(SettingsApi.PUSH_SWITCH.get(account.uid)));

        SystemMsgActivity again = start(menu(main, R.id.menu_push_switch));
        CheckBox kept = again.findViewById(R.id.system_msg_ck_getui);
        // Shown on, as an unset switch is, until the server's answer arrives.
        Wait.until("kept value shown", () -> !kept.isChecked());
    }

    @Test
    public void gestureLockIsDrawnTwiceThenAskedForAtStart() throws Exception {
        MainScreen.signIn("13800000006", "pass666aa");
        SetGesturePsdActivity settings = start(menu(MainScreen.open(), R.id.menu_gesture));
        settings.findViewById(R.id.xitong_set_btn_shoushi).performClick();
        OpenGestureActivity open = start(waitStarted(OpenGestureActivity.class));
        LockPatternView pattern = open.findViewById(R.id.shishitu);
        TextView hint = open.findViewById(R.id.chongxin_huizhi_text);
        draw(pattern, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.please_draw_the_password_again), hint.getText().toString());
        draw(pattern, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.do_not_agree_with_the_last_drawing), hint.getText().toString());
        // Two more drawings of the first pattern follow; finishing is checked only after both.
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 0, 1, 2, 5);
        assertTrue(open.isFinishing());
        // Finishing the set screen saves "isGesture" as true.
        assertTrue((Boolean) SPUtils.get(app, "isGesture", false));

        // With "welcome" set, opening the main screen starts the gesture check, and drawing the
        // pattern just set finishes it.
        SPUtils.put(app, "welcome", true);
        MainScreen.open();
        ForgetPwdActivity.CheckGestureActivity check = start(waitStarted(ForgetPwdActivity.CheckGestureActivity.class));
        draw(check.findViewById(R.id.shishitu), 0, 1, 2, 5);
        assertTrue(check.isFinishing());
    }

    @Test
    public void gestureIsChangedAfterTheOldOneAndFiveWrongOnesLogOut() throws Exception {
        MainScreen.signIn("13800000007", "pass777aa");
        gesture(0, 3, 6, 7);
        SetGesturePsdActivity settings = start(menu(MainScreen.open(), R.id.menu_gesture));
        settings.findViewById(R.id.xiugai_shoushi_mima).performClick();
        ChangeGestureActivity verify = start(waitStarted(ChangeGestureActivity.class));
        draw(verify.findViewById(R.id.shishitu), 0, 3, 6, 7);
        // A new instance is awaited: the verified old pattern leads to another
        // ChangeGestureActivity for the new drawing.
        ChangeGestureActivity change = start(waitStarted(ChangeGestureActivity.class));
        draw(change.findViewById(R.id.shishitu), 2, 4, 6, 7);
        draw(change.findViewById(R.id.shishitu), 2, 4, 6, 7);
        assertTrue(change.isFinishing());

        SPUtils.put(app, "welcome", true);
        MainScreen.open();
        ForgetPwdActivity.CheckGestureActivity check = start(waitStarted(ForgetPwdActivity.CheckGestureActivity.class));
        // The new pattern unlocks at start, so the change took effect.
        draw(check.findViewById(R.id.shishitu), 2, 4, 6, 7);
        assertTrue(check.isFinishing());
        MainScreen.open();
        check = start(waitStarted(ForgetPwdActivity.CheckGestureActivity.class));
        // Five drawings of the replaced pattern all fail. This sends the user to the login screen
        // and leaves the saved token empty.
        for (int i = 0; i < 5; i++) {
            draw(check.findViewById(R.id.shishitu), 0, 3, 6, 7);
        }
        waitStarted(LoginActivity.class);
        // The default "none" lets this assertion tell an emptied token from a missing one.
        assertEquals("", SPUtils.get(app, "token", "none"));
    }

    @Test
    public void aNewGestureDrawnOnceAndLeftKeepsTheOldOne() throws Exception {
        MainScreen.signIn("13800000010", "pass010aa");
        gesture(0, 3, 6, 7);
        // Opened directly in set mode, skipping the verify step, with 0-3-6-7 already saved.
        ChangeGestureActivity change = start(new Intent(app, ChangeGestureActivity.class)
                .putExtra(ChangeGestureActivity.INTENT_MODE, ChangeGestureActivity.GESTURE_MODE_SET));
        draw(change.findViewById(R.id.shishitu), 2, 4, 6, 7);
        // Leaving after a single drawing of the new pattern must not replace the saved one, as the
        // unlock below shows.
        change.findViewById(R.id.iv_head_left).performClick();

        SPUtils.put(app, "welcome", true);
        MainScreen.open();
        ForgetPwdActivity.CheckGestureActivity check = start(waitStarted(ForgetPwdActivity.CheckGestureActivity.class));
        draw(check.findViewById(R.id.shishitu), 0, 3, 6, 7);
        assertTrue(check.isFinishing());
    }

    @Test
    public void fingerprintSwitchNeedsAnEnrolledFingerThenUnlocks() throws Exception {
        MainScreen.signIn("13800000008", "pass888aa");
        gesture(0, 1, 2, 5);
        MainActivity main = MainScreen.open();
        SetGesturePsdActivity settings = start(menu(main, R.id.menu_gesture));
        // With no fingerprint hardware reported, switching on gives the not_enter_a_fingerprint
        // toast and "isTouch" stays false.
        settings.findViewById(R.id.touch_id_xitong_set_btn_shoushi).performClick();
        assertEquals(app.getString(R.string.not_enter_a_fingerprint), ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) SPUtils.get(app, "isTouch", false));

        // Both the package manager's feature flag and the FingerprintManager shadow's hardware and
        // enrolment state are set before retrying.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        // A fresh settings screen is opened after the fingerprint state changes, and its switch
        // now saves "isTouch" as true.
        settings = start(menu(main, R.id.menu_gesture));
        settings.findViewById(R.id.touch_id_xitong_set_btn_shoushi).performClick();
        assertTrue((Boolean) SPUtils.get(app, "isTouch", false));

        SPUtils.put(app, "welcome", true);
        MainScreen.open();
        ForgetPwdActivity.CheckGestureActivity check = start(waitStarted(ForgetPwdActivity.CheckGestureActivity.class));
        // The shadow reports a successful scan to the check screen, which then finishes without
        // any drawing.
        fingerprints.authenticationSucceeds();
        assertTrue(check.isFinishing());
    }

    @Test
    public void pushClientIdIsKeptAndSentAtLogin() throws Exception {
        AccountApi.Account account = MainScreen.signIn("13800000009", "pass999aa");
        MainScreen.open();
        // Running the push intent service makes the app save a client id in SPUtils2 under
        // "clientId_GetTui".
        MainScreen.runServices(DemoIntentService.class);
        Wait.until("client id kept", () -> !"".equals(SPUtils2.get(app, "clientId_GetTui", "")));
        String clientId = (String) SPUtils2.get(app, "clientId_GetTui", "");

        LoginActivity login = start(new Intent(app, LoginActivity.class));
        MainScreen.type(login, R.id.login_edit, "13800000009");
        MainScreen.type(login, R.id.login_edit_2, "pass999aa");
        MainScreen.type(login, R.id.et_login_yzm, "1");
        MainScreen.click(login.findViewById(R.id.tv_login));
        // Logging in again with the saved id present must deliver that same id to the server for
        // this uid.
        Wait.until("client id sent", () -> clientId.equals(SettingsApi.PUSH_IDS.get(account.uid)));
    }

    /** A gesture lock set as the settings set it: drawn twice on the screen that sets it. */
    private void gesture(int... cells) {
        // Set mode takes the pattern twice, like the settings flow does, but without going through
        // the settings screen.
        OpenGestureActivity open = start(new Intent(app, OpenGestureActivity.class)
                .putExtra(OpenGestureActivity.INTENT_MODE, OpenGestureActivity.GESTURE_MODE_SET));
        draw(open.findViewById(R.id.shishitu), cells);
        draw(open.findViewById(R.id.shishitu), cells);
    }
}
