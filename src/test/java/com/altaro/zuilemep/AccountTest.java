/*
 * Tests the account screens from start to finish against the server behind server.baseUrl: splash
 * to login, login checks and the stored profile, forgotten and changed passwords with SMS codes,
 * the shop online/offline toggle, logout, HTTP failures and an expired token. The tests drive
 * screens through AppTestCase helpers and wait for answers with waitUntil, waitForToast and
 * waitForDialog. Server state is checked with call, which posts directly without going through the
 * app. Shop status 0 is online and 1 is offline, and result 0 means an accepted call.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarevex.FragmentMainSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, login, passwords, shop status, logout and an expired login. */
public class AccountTest extends AppTestCase {

    @Test
    public void startGuideLeadsToLoginAndLaterLaunchOpensMain() throws Exception {
        // The guide button leads to login. After one successful sign-in, a fresh splash launch
        // goes straight to MainActivity, so the login must have been remembered.
        SplashActivity splash = open(SplashActivity.class, intent(SplashActivity.class));
        click(splash, R.id.splashgo_into);
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), waitForStarted(signIn(toLogin, PHONE, PASSWORD)).getComponent().getClassName());
        SplashActivity again = open(SplashActivity.class, intent(SplashActivity.class));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginChecksFieldsStoresProfileAndSetsShopOnline() throws Exception {
        // login() opens a second session. Setting its shop status to 1 first means that the status
        // 0 found at the end of the test was set by this screen login.
        String other = login();
        call("appdistributor/shopstatus?status=1&token=" + other);
        // 1380013800 has only 10 digits, so the phone check rejects it in a dialog and no screen
        // starts.
        LoginActivity bad = signIn(intent(LoginActivity.class), "1380013800", PASSWORD);
        assertEquals("手机格式不正确!", dialogText());
        assertNull(shadowOf(bad).getNextStartedActivity());
        signIn(intent(LoginActivity.class), PHONE, "");
        assertEquals("密码不能为空!", dialogText());
        // A wrong password passes the local checks; the server refuses it and the refusal shows as
        // a toast.
        signIn(intent(LoginActivity.class), PHONE, "000000");
        waitForToast("用户名或密码错误");

        // Clearing the stored profile ensures that the values read below were written by this
        // login.
        app().getSharedPreferences("userInfo", 0).edit().clear().commit();
        LoginActivity ok = signIn(intent(LoginActivity.class), PHONE, PASSWORD);
        assertEquals(MainActivity.class.getName(), waitForStarted(ok).getComponent().getClassName());
        SharedPreferences info = app().getSharedPreferences("userInfo", 0);
        // The state value comes from an answer that arrives after MainActivity starts, so the test
        // waits for it instead of reading it at once.
        waitUntil(() -> "0".equals(info.getString("state", null)));
        assertEquals("云酒铺城西配送站", info.getString("dealername", null));
        assertEquals(PASSWORD, info.getString("password", null));
        assertEquals(info.getString("token", null), com.renbera.app.App.getInstance().getToken());
        // The status is read through the other session's token, which shows that the screen login
        // set the shop online for the account.
        assertEquals(0, call("appdistributor/information?token=" + other).getAsJsonObject("data").get("status").getAsInt());
    }

    @Test
    public void forgotPasswordSetsNewPasswordThatLoginTakes() throws Exception {
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        click(login, R.id.forget_psd);
        Intent quick = shadowOf(login).getNextStartedActivity();
        // Extra select = 2 opens LoginQuickActivity in its forgotten-password mode.
        assertEquals(2, quick.getIntExtra("select", 0));
        LoginQuickActivity forget = open(LoginQuickActivity.class, quick);
        type(forget, R.id.et_forget_phone, PHONE);
        click(forget, R.id.ll_next_forget_step);
        // The phone is passed on through the user_Info preferences, a different file from
        // userInfo. The later password screens take it from there.
        assertEquals(PHONE, app().getSharedPreferences("user_Info", 0).getString("cellphone", null));
        Activity newPsd = open(NewPasswordActivity.class, shadowOf(forget).getNextStartedActivity());
        Activity setting = open(SettingNewPsdActivity.class, verifyCode(newPsd));
        // The repeated new-password field must mask what is typed.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) setting.findViewById(R.id.et_new_psd_two)).getInputType());
        type(setting, R.id.et_new_psd_one, "654321");
        type(setting, R.id.et_new_psd_two, "654321");
        click(setting, R.id.ll_commit_setting);
        waitForDialog("恭喜您,密码修改成功!");
        // Confirming the success dialog is what finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(setting::isFinishing);

        // After the reset, the old password is refused and the new one signs in.
        signIn(intent(LoginActivity.class), PHONE, PASSWORD);
        waitForToast("用户名或密码错误");
        LoginActivity again = signIn(intent(LoginActivity.class), PHONE, "654321");
        assertEquals(MainActivity.class.getName(), waitForStarted(again).getComponent().getClassName());
    }

    @Test
    public void settingsPasswordRowLeadsToSmsCheckAndOldPasswordScreenWorks() throws Exception {
        LoginActivity login = signIn(intent(LoginActivity.class), PHONE, PASSWORD);
        MainActivity main = open(MainActivity.class, waitForStarted(login));
        FragmentMainSetting settings = settings(main);
        // From settings, the password row leads to the SMS check, not the old-password screen.
        click(settings.getView(), R.id.ll_password_setting);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity check = open(NewPasswordActivity.class, next);
        assertEquals("请输入138****8000手机收到的验证码", text(check, R.id.yzm_phone));
        assertEquals(SettingNewPsdActivity.class.getName(), verifyCode(check).getComponent().getClassName());

        // NewPsdActivity is tested on its own. Mismatched entries stop at a local dialog, and a
        // matching pair changes the password on the server, shown by a direct login with 777888.
        NewPsdActivity psd = open(NewPsdActivity.class, intent(NewPsdActivity.class));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) psd.findViewById(R.id.et_new_psd_one)).getInputType());
        type(psd, R.id.et_new_psd_one, "777888");
        type(psd, R.id.et_new_psd_two, "777889");
        click(psd, R.id.ll_commit_setting);
        assertEquals("两次输入的密码不一致！", dialogText());
        type(psd, R.id.et_new_psd_two, "777888");
        click(psd, R.id.ll_commit_setting);
        waitForDialog("恭喜您,密码修改成功!");
        assertEquals(0, call("appdistributor/distributorlogin?mobile_type=1&username=" + PHONE + "&password=777888").get("result").getAsInt());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        // The phone is preset because this test skips LoginQuickActivity.
        app().getSharedPreferences("user_Info", 0).edit().putString("cellphone", PHONE).commit();
        Activity check = open(NewPasswordActivity.class, intent(NewPasswordActivity.class));
        click(check, R.id.yzm_new_psd);
        waitForToast("发送成功");
        type(check, R.id.et_code_new_psd, "00000");
        click(check, R.id.ll_next_code_step);
        waitForToast("您输入的验证码不正确！");
        assertNull(shadowOf(check).getNextStartedActivity());

        // Even with the wrong code stored as if it had been checked, the final submit is refused,
        // and a direct login with PASSWORD still succeeds.
        app().getSharedPreferences("user_Info", 0).edit().putString("code", "00000").commit();
        Activity setting = open(SettingNewPsdActivity.class, intent(SettingNewPsdActivity.class));
        type(setting, R.id.et_new_psd_one, "654321");
        type(setting, R.id.et_new_psd_two, "654321");
        click(setting, R.id.ll_commit_setting);
        waitForDialog("您输入的验证码不正确！");
        assertEquals(0, call("appdistributor/distributorlogin?mobile_type=1&username=" + PHONE + "&password=" + PASSWORD).get("result").getAsInt());
    }

    @Test
    public void httpErrorAnswersShowTheNetworkMessageOnLoginAndPasswordScreens() throws Exception {
        login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        app().getSharedPreferences("user_Info", 0).edit().putString("cellphone", PHONE).putString("code", "123456").commit();
        // From here on every server answer is an HTTP error, which BasicNetwork turns into
        // ServerError. The settings tap lets the page's own profile request fail first. The login
        // and SMS screens show the message ending in two dots, and the final password submit shows
        // the one ending in a full-width exclamation mark.
        serverFails();
        click(main, R.id.ll_bottom_setting); // the settings page asks for the profile
        answersArriveFor(1000);
        signIn(intent(LoginActivity.class), PHONE, PASSWORD);
        waitForToast("请检查网络..");
        Activity check = open(NewPasswordActivity.class, intent(NewPasswordActivity.class));
        type(check, R.id.et_code_new_psd, "123456");
        click(check, R.id.ll_next_code_step);
        waitForDialog("请检查网络..");
        Activity setting = open(SettingNewPsdActivity.class, intent(SettingNewPsdActivity.class));
        type(setting, R.id.et_new_psd_one, "654321");
        type(setting, R.id.et_new_psd_two, "654321");
        click(setting, R.id.ll_commit_setting);
        waitForDialog("请检查网络！");
    }

    @Test
    public void shopToggleGoesOfflineAndManageTabShowsIt() throws Exception {
        String token = login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        FragmentMainSetting settings = settings(main);
        ToggleButton toggle = settings.getView().findViewById(R.id.state_iv_setting);
        // One tap takes the shop offline. The stored state, the label, the server's status and the
        // manage tab must all agree.
        toggle.performClick();
        waitUntil(() -> "1".equals(app().getSharedPreferences("userInfo", 0).getString("state", null)));
        assertEquals("上岗状态:离线", text(settings.getView(), R.id.state_setting));
        assertEquals(1, call("appdistributor/information?token=" + token).getAsJsonObject("data").get("status").getAsInt());
        click(main, R.id.ll_bottom_manage);
        // The manage tab's view may not exist yet, so the wait also covers it being null.
        waitUntil(() -> main.findViewById(R.id.state_tv_manage) != null && "停止营业".equals(text(main, R.id.state_tv_manage)));
    }

    @Test
    public void logoutSetsShopOfflineSignsOutAndOpensLogin() throws Exception {
        String token = login();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        // The exit row must open login, finish MainActivity and drop the stored token. The server
        // then rejects the old token with -1, and a fresh session sees status 1, so logout set the
        // shop offline before signing out.
        click(settings(main).getView(), R.id.ll_exit_setting);
        assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(app().getSharedPreferences("userInfo", 0).contains("token"));
        assertEquals(-1, call("appdistributor/information?token=" + token).get("result").getAsInt());
        assertEquals(1, call("appdistributor/information?token=" + login()).getAsJsonObject("data").get("status").getAsInt());
    }

    @Test
    public void expiredTokenGoesBackToLogin() throws Exception {
        login();
        // The server does not know this token. The phone-change screen (select 3) submits with it,
        // shows the login-expired toast, and after idling the app starts LoginActivity from the
        // application and removes the stored token.
        app().getSharedPreferences("userInfo", 0).edit().putString("token", "expired").commit();
        SettingActivity phone = open(SettingActivity.class, intent(SettingActivity.class).putExtra("select", 3));
        type(phone, R.id.et_setting_phone, PHONE);
        type(phone, R.id.et_setting_code, "123456");
        click(phone, R.id.ll_next_phone_step);
        waitForToast("登录失效");
        idleFor(1500);
        Intent back = shadowOf(com.renbera.app.App.getInstance()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(app().getSharedPreferences("userInfo", 0).contains("token"));
    }

    // ---- helpers ----

    /** Opens the login screen, types the phone and password and taps login. */
    private static LoginActivity signIn(Intent intent, String phone, String psd) {
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_psd, psd);
        click(login, R.id.ll_login);
        return login;
    }

    /** On NewPasswordActivity: asks for the SMS code, types the one the server sent, goes on. */
    private Intent verifyCode(Activity check) {
        click(check, R.id.yzm_new_psd);
        waitForToast("发送成功");
        // Uses the code the server actually issued for PHONE.
        type(check, R.id.et_code_new_psd, server.smsCode(PHONE));
        click(check, R.id.ll_next_code_step);
        return waitForStarted(check);
    }

    /** Opens the settings tab once its own status answer has stored "state": a tap before it would be undone by it. */
    static FragmentMainSetting settings(MainActivity main) {
        // Removing state first makes the wait below see this tab's own status answer, not a value
        // left from an earlier one.
        app().getSharedPreferences("userInfo", 0).edit().remove("state").commit();
        click(main, R.id.ll_bottom_setting);
        waitUntil(() -> app().getSharedPreferences("userInfo", 0).contains("state"));
        // The settings page is found among MainActivity's fragments, since the tap gives no direct
        // handle to it.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentMainSetting) return (FragmentMainSetting) f;
        throw new AssertionError("no settings page");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String dialogText() {
        // Reads the message of the most recently shown AlertDialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** One POST to the stand-in, as the app would send it; returns its JSON answer. */
    JsonObject call(String path) throws Exception {
        return post(server.baseUrl() + path);
    }

    static JsonObject post(String url) throws Exception {
        // A plain POST with no body, so the check sees the server's state rather than anything
        // cached in the app.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        // The \A delimiter makes Scanner return the whole answer as one token, and the resources
        // are closed afterwards. An error status makes getInputStream throw, which fails the test.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }
}
