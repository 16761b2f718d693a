package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.a.a.c;
import com.welsalio.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, sign up, log out, contact and push, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        AppHost.backend();
        AppPreferences.setSplashTutorialShowed(context);
    }

    /** The login screen, reached from the start. */
    static Activity loginScreen() throws Exception {
        AppHost.start();
        Activity login = AppHost.next(5000);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    static Activity logIn(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.loginMail)).setText(email);
        ((EditText) login.findViewById(R.id.passwd)).setText(password);
        AppHost.find(login.getWindow().getDecorView(), "Log in").performClick();
        return AppHost.next(5000);
    }

    @Test
    public void logInOpensHomeRegistersThePushDeviceAndLogOutReturns() throws Exception {
        String userId = StartTest.signUp(context, "login@app.example", "pass1234");
        Activity home = logIn(loginScreen(), "login@app.example", "pass1234");
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(userId, AppPreferences.getFtureUserId(context));
        assertEquals("login@app.example", AppPreferences.getUserEmail(context));
        // The registrar's broadcast reaches the receiver, whose service sends the device token.
        AppHost.runServices();
        AppHost.idle(1500);
        assertTrue(c.c(context).startsWith("APA91-"));
        home.findViewById(R.id.timeLineSettingMenu).performClick();
        AppHost.clickMenuItem(context.getString(R.string.menu_logout));
        // 110 succeeds only for the device 109 registered.
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());
        assertEquals("", AppPreferences.getFtureUserId(context));
        assertEquals("", AppPreferences.getUserPassword(context));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldKeepsTheLoginScreen() throws Exception {
        StartTest.signUp(context, "wrong@app.example", "pass1234");
        Activity login = loginScreen();
        assertNull(logIn(login, "wrong@app.example", "nope"));
        assertEquals("The email address or password is wrong.", ShadowToast.getTextOfLatestToast());
        assertNull(logIn(login, "", "pass1234"));
        assertEquals("Email is missing.", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPreferences.getFtureUserId(context));
    }

    @Test
    public void contactOpensTheMailerWithTheSupportAddress() throws Exception {
        Activity login = loginScreen();
        AppHost.find(login.getWindow().getDecorView(), "Contact us").performClick();
        Intent mail = AppHost.nextIntent(0);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + context.getString(R.string.contact_mail), mail.getDataString());
    }

    @Test
    public void aPushMessageIsNotifiedAndItsTapOpensTheNotifications() throws Exception {
        StartTest.signUp(context, "push@app.example", "pass1234");
        Activity home = logIn(loginScreen(), "push@app.example", "pass1234");
        assertEquals(HomeActivity.class, home.getClass());
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtra("body", context.getString(R.string.message_gcm_notification_note_action));
        context.sendBroadcast(push);
        AppHost.idle(200);
        AppHost.runServices();
        AppHost.idle(1000);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(
                context.getResources().getInteger(R.integer.gcm_note_action_notification_id));
        assertNotNull(notification);
        notification.contentIntent.send();
        AppHost.runServices();
        assertEquals(NotifyActivity.class, AppHost.next(3000).getClass());
    }
}
