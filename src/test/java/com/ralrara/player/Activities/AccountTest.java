/*
 * Drives the login and account screens under Robolectric against a local stub server whose account
 * data the tests can edit. Each test points the account base URL at the first configured URL, and
 * some swap in edited server data through the stub.dir property, which is cleared afterwards.
 * Accounts are either logged in through the real screen or written straight into the login
 * preferences, and results are read from the screens' views and from toasts.
 */
package com.ralrara.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;

import com.ralrara.player.R;
import com.ralrara.player.Wait;
import com.ralrara.player.utility.ConfigPrefManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Log in, account info, refresh and log out, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String server = context.getResources().getStringArray(R.array.config_urls)[0];
    /** A password with characters that a URL reserves. */
    private static final String URL_PASSWORD = "demo 1&2+3#";

    @Before
    public void setUp() throws Exception {
        // The server must be running before any screen sends a request, and burl is written with
        // commit so the first request already sees it.
        StubServer.start();
        setBurl(server);
    }

    @After
    public void restoreServerData() {
        // Without clearing, a later test would keep reading the edited temporary data instead of
        // the stub's own files.
        System.clearProperty("stub.dir");
    }

    private void setBurl(String burl) {
        ConfigPrefManager.Companion.getInstance(context).getPrefs().edit().putString("burl", burl).commit();
    }

    private static String toastAfter(Runnable action) {
        // Resetting first keeps a toast left by an earlier step from being returned; the assertion
        // fails unless Wait.until sees a new toast appear.
        ShadowToast.reset();
        action.run();
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    private void saveAccount(String status, String isTrial) {
        // Writes a logged-in account directly, varying only the status and trial flag, so the
        // account screen can be built without going through login.
        SharedPrefManager.getLoginInstance(context).saveMarchentData("demo", "demo123", "", "1", status,
                "January 15, 2030", isTrial, "1", "March 10, 2024", "2", "", "", "", "", "", "", "", "");
    }

    /** Points the server at a copy of its data with accounts.json edited. */
    private static Path serverAccounts(UnaryOperator<String> edit) throws Exception {
        // The copy lives in a fresh temporary directory so the stub's own files stay unchanged,
        // and the path is returned so a test can rewrite accounts.json later.
        Path data = Files.createTempDirectory("stub");
        Files.copy(Path.of("stubs/server/config.json"), data.resolve("config.json"));
        Files.writeString(data.resolve("accounts.json"), edit.apply(Files.readString(Path.of("stubs/server/accounts.json"))));
        System.setProperty("stub.dir", data.toString());
        return data;
    }

    private LoginUsernamePasswordActivity login(String username, String password) {
        // setup runs the activity through create, start and resume, so its views exist before the
        // fields are filled; nothing is clicked here.
        LoginUsernamePasswordActivity activity = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        activity.etUsername.setText(username);
        activity.etPassword.setText(password);
        return activity;
    }

    @Test
    public void logInWithAnAccountFromTheServerOpensTheAccountScreen() {
        LoginUsernamePasswordActivity activity = login("demo", "demo123");
        activity.btnLogin.performClick();
        Intent next = Wait.nextStartedActivity(activity);

        // Building the account screen from the intent that login started checks what login saved
        // and passed on; the avatar shows the upper-case first letter of the username.
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, next).setup().get();
        assertEquals("demo", account.tvUserName.getText().toString());
        assertEquals("D", account.tvAvatarInitial.getText().toString());
        assertEquals("Active", account.tvStatus.getText().toString());
        assertEquals("Paid", account.tvStatusPaid.getText().toString());
        assertEquals("January 15, 2030", account.tvExpriryDate.getText().toString());
        assertEquals("March 10, 2024", account.tvCreatedAt.getText().toString());
        assertEquals("2", account.tvMaxConnection.getText().toString());
    }

    @Test
    public void logInSendsThePasswordAsTyped() throws Exception {
        // replace changes every occurrence of demo123, so only the reserved-character password
        // matches on the server, and reaching the account screen shows it arrived unaltered.
        serverAccounts(accounts -> accounts.replace("demo123", URL_PASSWORD));
        LoginUsernamePasswordActivity activity = login("demo", URL_PASSWORD);
        activity.btnLogin.performClick();
        assertEquals(AccountInfoActivity.class.getName(), Wait.nextStartedActivity(activity).getComponent().getClassName());
    }

    @Test
    public void loginErrorsSaveNothingAndSaySo() {
        LoginUsernamePasswordActivity wrong = login("demo", "wrong");
        assertEquals("Login failed", toastAfter(wrong.btnLogin::performClick));
        LoginUsernamePasswordActivity empty = login("demo", "");
        assertEquals("Enter username and password", toastAfter(empty.btnLogin::performClick));
        // Neither failed attempt stored a username.
        assertEquals("", SharedPrefManager.getLoginInstance(context).getUserData().getString("username", ""));
    }

    @Test
    public void accountScreenShowsStatusAndPlan() {
        // Three saves cover paid active, trial active and expired accounts, each with its own text
        // colour and background image, and a new screen is built after each save.
        saveAccount("Active", "0");
        AccountInfoActivity paid = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals(Color.parseColor("#0cdc78"), paid.tvStatus.getCurrentTextColor());
        assertEquals(R.drawable.img_active, shadowOf(paid.imgBg.getDrawable()).getCreatedFromResId());
        assertEquals("No", paid.tvIsTrail.getText().toString());

        saveAccount("Active", "1");
        AccountInfoActivity trial = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("Trial", trial.tvStatusPaid.getText().toString());
        assertEquals(context.getColor(R.color.color_orange), trial.tvStatusPaid.getCurrentTextColor());
        assertEquals(R.drawable.img_trial, shadowOf(trial.imgBg.getDrawable()).getCreatedFromResId());

        saveAccount("Expired", "1");
        AccountInfoActivity expired = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals(context.getColor(R.color.red), expired.tvStatus.getCurrentTextColor());
        assertEquals(R.drawable.img_expired, shadowOf(expired.imgBg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refreshShowsTheServersAccountOrWhatFailed() throws Exception {
        // The server's copy now reports this account as expired with three connections while the
        // saved copy still says active, so the refreshed screen can only be showing the server's
        // values; the saved password is changed to match the edited server.
        Path data = serverAccounts(accounts -> accounts.replace("demo123", URL_PASSWORD)
                .replace("\"Active\", \"exp_date\": \"1894708800\"", "\"Expired\", \"exp_date\": \"1894708800\"")
                .replace("\"max_connections\": \"2\"", "\"max_connections\": \"3\""));
        saveAccount("Active", "0");
        SharedPrefManager.getLoginInstance(context).getUserData().edit().putString("password", URL_PASSWORD).commit();
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();

        assertEquals("Status refreshed", toastAfter(account.refresh::performClick));
        assertEquals("Expired", account.tvStatus.getText().toString());
        assertEquals("3", account.tvMaxConnection.getText().toString());

        // The steps run in order, each adding a new failure: an empty account list gives a parse
        // error, an unreachable base URL gives a request error, and with no active network the
        // connectivity message wins although the URL is still unreachable, so that check comes
        // before any request.
        Files.writeString(data.resolve("accounts.json"), "[]");
        assertEquals("Failed to parse response", toastAfter(account.refresh::performClick));

        setBurl("http://localhost:1");
        assertEquals("Failed to refresh status", toastAfter(account.refresh::performClick));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("No internet connection", toastAfter(account.refresh::performClick));
    }

    @Test
    public void logoutAsksFirst() {
        saveAccount("Active", "0");
        // A value is seeded in LPTV_PREF so the test can check that logging out empties that file
        // too.
        context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("last", "1").commit();
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();

        account.logout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No only dismisses the dialog; the account stays saved.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("demo", SharedPrefManager.getLoginInstance(context).getUserData().getString("username", ""));

        account.logout.performClick();
        // Yes returns to the login screen and clears both the login data and every LPTV_PREF
        // entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(LoginUsernamePasswordActivity.class.getName(), Wait.nextStartedActivity(account).getComponent().getClassName());
        assertEquals("", SharedPrefManager.getLoginInstance(context).getUserData().getString("username", ""));
        assertTrue(context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
