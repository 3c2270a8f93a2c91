/*
 * Robolectric tests that drive the real account screens by typing into their fields and clicking
 * their buttons. They then check the outcome in the API server's state, which AccountApi keeps in
 * static fields, and in the values SPUtils stores. setUp starts the server through StandIns before
 * each test. Accounts are put straight into AccountApi.ACCOUNTS, keyed by the dial code joined to
 * the number, or by the e-mail address. Codes sent by SMS or mail are read back through
 * AccountApi.inbox with the same key.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.choosecountry.CountryActivity;
import com.orange.lock.domain.VersionBean;
import com.orange.lock.host.AccountApi;
import com.orange.lock.host.StandIns;
import com.orange.lock.util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs a new user meets first: the splash, codes by SMS and e-mail, log in, sign up,
 * password reset and the country picker, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // The version check answers with exactly the installed version code and isPrompt false, so
        // by default no screen offers an update; the first test raises it for itself.
        AccountApi.appVersion = new JSONObject().put("versionCode", BuildConfig.VERSION_CODE).put("isPrompt", false);
    }

    /**
     * Each call takes one started-activity intent off the application's queue, or returns null
     * when none is left; the final null check in logInChecksItsInputAndTheNetworkFirst relies on
     * this.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Replaces any earlier account under that name, so each test knows the password, and makes the
     * uid by appending -uid (8613700000001 gets 8613700000001-uid). It returns the stored object,
     * so later reads of its password or token see what the server did to it.
     */
    private static AccountApi.Account account(String name, String password) {
        AccountApi.ACCOUNTS.remove(name);
        AccountApi.ACCOUNTS.put(name, new AccountApi.Account(name, password, name + "-uid"));
        return AccountApi.ACCOUNTS.get(name);
    }

    @Test
    public void splashSendsANewUserToLogInAndPromptsForANewerVersion() throws Exception {
        // A version one above the installed build with isPrompt true makes the splash hand
        // LoginActivity a VersionBean carrying that code.
        AccountApi.appVersion = new JSONObject().put("versionCode", BuildConfig.VERSION_CODE + 1).put("isPrompt", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent login = MainScreen.waitStarted(LoginActivity.class);
        VersionBean version = (VersionBean) login.getSerializableExtra("versionBean");
        assertEquals(BuildConfig.VERSION_CODE + 1, version.getVersionCode());

        // Starting the login screen with the splash's own intent passes the versionBean extra on,
        // which is what makes it start the market intent checked next.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        Intent market = nextStarted();
        assertEquals("market://details?id=com.orange.lock", market.getDataString());
    }

    @Test
    public void splashSendsAReturningUserToTheMainScreen() {
        // firstLogin true marks a user who has logged in before; the splash then goes to
        // MainActivity and records welcome as true.
        SPUtils.put(app, "firstLogin", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        MainScreen.waitStarted(MainActivity.class);
        assertTrue((Boolean) SPUtils.get(app, "welcome", false));
    }

    @Test
    public void codesArriveBySmsForTheChosenCountryAndByMail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainScreen.click(login.findViewById(R.id.tv_contry));
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, pick).setup().get();
        ListView list = countries.getListView();
        // Looks up the position by the item's text, so the test does not depend on where the
        // country sits in the list.
        int uk = 0;
        while (!String.valueOf(list.getAdapter().getItem(uk)).startsWith("United Kingdom")) {
            uk++;
        }
        list.performItemClick(null, uk, uk);
        Intent result = shadowOf(countries).getResultIntent();
        assertEquals("+44", result.getStringExtra("countryNumber"));
        // Hands the picker's result to the login screen, as the system would on return; from then
        // on the label shows the country and +44 is the dial code for the number typed next.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("United Kingdom", ((TextView) login.findViewById(R.id.tv_contry)).getText().toString());

        MainScreen.type(login, R.id.login_edit, "13912345678");
        MainScreen.click(login.findViewById(R.id.get_yanzhenma));
        // The inbox key is the dial code without its plus joined to the national number: 44 and
        // 13912345678 give 4413912345678.
        Wait.until("sms code", () -> AccountApi.inbox("4413912345678") != null);

        // A fresh login screen, without the United Kingdom choice; an e-mail address gets its code
        // by mail and is keyed by the address itself.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainScreen.type(again, R.id.login_edit, "new.user@example.com");
        MainScreen.click(again.findViewById(R.id.get_yanzhenma));
        Wait.until("mail code", () -> AccountApi.inbox("new.user@example.com") != null);
    }

    @Test
    public void logInWithPhoneAndWithMail() {
        // With no country chosen the prefix is 86, so the server account is 8613700000001 while
        // the user types only 13700000001.
        AccountApi.Account phone = account("8613700000001", "secret77");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainScreen.type(login, R.id.login_edit, "13700000001");
        MainScreen.type(login, R.id.login_edit_2, "secret77");
        // The code field must be filled, as logInChecksItsInputAndTheNetworkFirst shows; the value
        // 1 is enough for this login to succeed.
        MainScreen.type(login, R.id.et_login_yzm, "1");
        MainScreen.click(login.findViewById(R.id.tv_login));
        MainScreen.waitStarted(MainActivity.class);
        // A successful login stores the server's uid and token, the account as typed (through the
        // protected store) and firstLogin true, the flag the splash reads on the next start.
        assertEquals(phone.uid, SPUtils.get(app, "user_id", ""));
        assertEquals(phone.token, SPUtils.get(app, "token", ""));
        assertEquals("13700000001", SPUtils.getProtect(app, "account", ""));
        assertEquals(true, SPUtils.get(app, "firstLogin", false));

        // Mail log-ins use the address as the account key and also store it as user_name.
        AccountApi.Account mail = account("old.user@example.com", "secret88");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainScreen.type(login, R.id.login_edit, "old.user@example.com");
        MainScreen.type(login, R.id.login_edit_2, "secret88");
        MainScreen.type(login, R.id.et_login_yzm, "1");
        MainScreen.click(login.findViewById(R.id.tv_login));
        MainScreen.waitStarted(MainActivity.class);
        assertEquals(mail.uid, SPUtils.get(app, "user_id", ""));
        assertEquals("old.user@example.com", SPUtils.get(app, "user_name", ""));
    }

    @Test
    public void signUpWithPhoneAndWithMailThenLogIn() {
        // With no type extra the sign-up screen takes a phone number; the second half passes type
        // 2 to sign up with an e-mail address instead.
        RegistertActivity register = Robolectric.buildActivity(RegistertActivity.class).setup().get();
        MainScreen.type(register, R.id.forget_pass_edit, "13600000002");
        MainScreen.click(register.findViewById(R.id.btn_register_send_code));
        Wait.until("sms code", () -> AccountApi.inbox("8613600000002") != null);
        // Types the code the server actually sent, read from the inbox under 86 joined to the
        // number.
        MainScreen.type(register, R.id.forget_pass_edit_2, AccountApi.inbox("8613600000002"));
        MainScreen.type(register, R.id.forget_pass_edit_3, "abc12345");
        MainScreen.type(register, R.id.et_psd_again, "abc12345");
        MainScreen.click(register.findViewById(R.id.forget_pass_go));
        MainScreen.waitStarted(MainActivity.class);
        // Sign-up creates the server account under the prefixed number with the chosen password,
        // and the user ends up logged in and marked as a returning user.
        assertEquals("abc12345", AccountApi.ACCOUNTS.get("8613600000002").password);
        assertEquals("13600000002", SPUtils.getProtect(app, "account", ""));
        assertEquals(true, SPUtils.get(app, "firstLogin", false));

        register = Robolectric.buildActivity(RegistertActivity.class, new Intent().putExtra("type", 2)).setup().get();
        MainScreen.type(register, R.id.forget_pass_edit, "signup@example.com");
        MainScreen.click(register.findViewById(R.id.btn_register_send_code));
        Wait.until("mail code", () -> AccountApi.inbox("signup@example.com") != null);
        MainScreen.type(register, R.id.forget_pass_edit_2, AccountApi.inbox("signup@example.com"));
        MainScreen.type(register, R.id.forget_pass_edit_3, "xyz98765");
        MainScreen.type(register, R.id.et_psd_again, "xyz98765");
        MainScreen.click(register.findViewById(R.id.forget_pass_go));
        MainScreen.waitStarted(MainActivity.class);
        assertEquals(AccountApi.ACCOUNTS.get("signup@example.com").uid, SPUtils.get(app, "user_id", ""));
    }

    @Test
    public void signUpRefusesAWrongCode() {
        // No code was ever requested for this number, so 000000 cannot match; the screen must show
        // the verification_code_error toast and the server must create no account.
        RegistertActivity register = Robolectric.buildActivity(RegistertActivity.class).setup().get();
        MainScreen.type(register, R.id.forget_pass_edit, "13600000003");
        MainScreen.type(register, R.id.forget_pass_edit_2, "000000");
        MainScreen.type(register, R.id.forget_pass_edit_3, "abc12345");
        MainScreen.type(register, R.id.et_psd_again, "abc12345");
        MainScreen.click(register.findViewById(R.id.forget_pass_go));
        Wait.until("refusal", () -> app.getString(R.string.verification_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccountApi.ACCOUNTS.get("8613600000003"));
    }

    @Test
    public void resetAForgottenPasswordThenLogIn() {
        // The account exists first with the old password. The reset changes that same stored
        // object, which is why phone.password itself is checked afterwards.
        AccountApi.Account phone = account("8613500000004", "forgot11");
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        MainScreen.type(reset, R.id.forget_pass_edit, "13500000004");
        MainScreen.click(reset.findViewById(R.id.get_yanzhenma));
        Wait.until("sms code", () -> AccountApi.inbox("8613500000004") != null);
        MainScreen.type(reset, R.id.forget_pass_edit_2, AccountApi.inbox("8613500000004"));
        MainScreen.type(reset, R.id.forget_pass_edit_3, "remember22");
        MainScreen.type(reset, R.id.et_psd_again, "remember22");
        // After the reset the screen logs the user in with the new password, so MainActivity
        // starts and the server's uid is stored.
        MainScreen.click(reset.findViewById(R.id.ib_login_login_forget));
        MainScreen.waitStarted(MainActivity.class);
        assertEquals("remember22", phone.password);
        assertEquals(phone.uid, SPUtils.get(app, "user_id", ""));

        AccountApi.Account mail = account("reset@example.com", "forgot33");
        reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        MainScreen.type(reset, R.id.forget_pass_edit, "reset@example.com");
        MainScreen.click(reset.findViewById(R.id.get_yanzhenma));
        Wait.until("mail code", () -> AccountApi.inbox("reset@example.com") != null);
        MainScreen.type(reset, R.id.forget_pass_edit_2, AccountApi.inbox("reset@example.com"));
        MainScreen.type(reset, R.id.forget_pass_edit_3, "remember44");
        MainScreen.type(reset, R.id.et_psd_again, "remember44");
        MainScreen.click(reset.findViewById(R.id.ib_login_login_forget));
        MainScreen.waitStarted(MainActivity.class);
        assertEquals("remember44", mail.password);
    }

    @Test
    public void logInChecksItsInputAndTheNetworkFirst() {
        // Each step fixes the previous error and changes one other input, so the checks are met in
        // order: phone format, e-mail format, empty code, then the network; each is judged by the
        // latest toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Five digits are taken as a phone number and refused with phone_not_right.
        MainScreen.type(login, R.id.login_edit, "12345");
        MainScreen.type(login, R.id.login_edit_2, "secret77");
        MainScreen.type(login, R.id.et_login_yzm, "1");
        MainScreen.click(login.findViewById(R.id.tv_login));
        assertEquals(app.getString(R.string.phone_not_right), ShadowToast.getTextOfLatestToast());

        // Text with letters is taken as an e-mail address and refused with email_not_right.
        MainScreen.type(login, R.id.login_edit, "not-an-address");
        MainScreen.click(login.findViewById(R.id.tv_login));
        assertEquals(app.getString(R.string.email_not_right), ShadowToast.getTextOfLatestToast());

        MainScreen.type(login, R.id.login_edit, "13700000009");
        MainScreen.type(login, R.id.et_login_yzm, "");
        MainScreen.click(login.findViewById(R.id.tv_login));
        assertEquals(app.getString(R.string.yzm_empty), ShadowToast.getTextOfLatestToast());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login must stop with noNet, and no screen may start, which
        // the null from nextStarted confirms.
        shadowOf(network).setActiveNetworkInfo(null);
        MainScreen.type(login, R.id.et_login_yzm, "1");
        MainScreen.click(login.findViewById(R.id.tv_login));
        assertEquals(app.getString(R.string.noNet), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
