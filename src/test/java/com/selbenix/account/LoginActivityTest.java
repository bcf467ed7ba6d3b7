/*
 * Robolectric tests of the login flow through the AppStart helpers. The first test types a wrong
 * and then a right password on the launched LoginActivity. The second starts the app with
 * credentials and auto-login already stored in SettingManager. Both end on MainActivity_GIZ, and
 * each checks whether the account is flagged as a test account.
 */
package com.selbenix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elnodor.base.CrashApplication;
import com.hichip.AppStart;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.sdk.util.ui.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** A wrong password shows the error and stays; the right one opens the main screen. */
    @Test
    public void logIn() throws Exception {
        Activity login = AppStart.launch();
        assertTrue(login instanceof LoginActivity);
        AppStart.typeLogin(login, AppStart.ALICE, "nope");
        assertTrue(AppStart.lastToast().contains("wrong password"));
        // With no next activity started and the screen not finishing, the refused login keeps the
        // user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        AppStart.typeLogin(login, AppStart.ALICE, AppStart.ALICE_PWD);
        AppStart.next(login, MainActivity_GIZ.class);
        // The accepted login finishes the login screen, saves the username in SettingManager and
        // leaves alice unflagged as a test account.
        assertTrue(login.isFinishing());
        assertEquals(AppStart.ALICE, SettingManager.getInstance(login).getUsername());
        assertFalse(MainActivity_GIZ.IS_TEST_ACCOUNT);
    }

    /** With auto-login stored the app opens the main screen logged in, a test account as such. */
    @Test
    public void autoLogin() throws Exception {
        // Credentials and the auto-login flag are stored before launch, so LoginActivity moves on
        // without anything being typed.
        SettingManager settings = SettingManager.getInstance(RuntimeEnvironment.getApplication());
        settings.setUsername(AppStart.TESTER);
        settings.setPassword(AppStart.TESTER_PWD);
        settings.setAutoLogin(true);
        Activity login = AppStart.launch();
        AppStart.next(login, MainActivity_GIZ.class);
        assertTrue(MainActivity_GIZ.IS_TEST_ACCOUNT);
        // Logging in as the tester also loads that account's devices into the SDK's device cache,
        // two of them.
        assertEquals(2, CrashApplication.sSelbenixWifiSDK.getDeviceCache().size());
    }
}
