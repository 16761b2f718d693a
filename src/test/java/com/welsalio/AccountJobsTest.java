/*
 * Robolectric tests that run the app from its start and drive the account screens: login and
 * logout from the home menu, a refused login, the contact mailer, a push message, and sign-up with
 * a cropped photo. Each test reaches the login screen through loginScreen, after AppHost.backend()
 * and the tutorial flag are set. Helpers used by other tests too make a gallery JPEG and walk the
 * pick-and-crop flow.
 */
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, sign up, log out, contact and push, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The application context, shared by the preferences, the HTTP calls and the notification
     * lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test; marking the splash tutorial as shown comes before loginScreen, which
     * expects LoginActivity as the first screen after the start.
     */
    @Before
    public void backend() throws Exception {
        AppHost.backend();
        AppPreferences.setSplashTutorialShowed(context);
    }

    /** The login screen, reached from the start. */
    static Activity loginScreen() throws Exception {
        AppHost.start();
        // Takes the activity the start opens next and fails unless it is the login screen.
        Activity login = AppHost.next(5000);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    static Activity logIn(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.loginMail)).setText(email);
        ((EditText) login.findViewById(R.id.passwd)).setText(password);
        // The button is found by its label; logIn returns the next activity, or null when the
        // screen stays, which the refused-login test relies on.
        AppHost.find(login.getWindow().getDecorView(), "Log in").performClick();
        return AppHost.next(5000);
    }

    @Test
    public void logInOpensHomeRegistersThePushDeviceAndLogOutReturns() throws Exception {
        // Both accounts are made first, so the loop can log each in on one device; their ids are
        // kept to check the stored login.
        String[] emails = {"login@app.example", "next@app.example"};
        String[] userIds = {StartTest.signUp(context, emails[0], "pass1234"), StartTest.signUp(context, emails[1], "pass1234")};
        Activity login = loginScreen();
        // Before the push registration arrives there is no device to unregister, and log out still clears the login.
        android.view.View menu = logIn(login, emails[0], "pass1234").findViewById(R.id.timeLineSettingMenu);
        menu.performClick();
        // The menu opens just below its button.
        int[] button = new int[2];
        menu.getLocationOnScreen(button);
        android.view.View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup window's y must equal the button's top on screen plus its height.
        assertEquals(button[1] + menu.getHeight(), ((android.view.WindowManager.LayoutParams) popup.getRootView().getLayoutParams()).y);
        AppHost.clickMenuItem(context.getString(R.string.menu_logout));
        login = AppHost.next(5000);
        assertEquals(LoginActivity.class, login.getClass());
        // An empty stored user id is how these tests see a logout or a refused login.
        assertEquals("", AppPreferences.getFtureUserId(context));
        // Two users in turn on this device.
        for (int i = 0; i < emails.length; i++) {
            Activity home = logIn(login, emails[i], "pass1234");
            assertEquals(HomeActivity.class, home.getClass());
            assertEquals(userIds[i], AppPreferences.getFtureUserId(context));
            assertEquals(emails[i], AppPreferences.getUserEmail(context));
            // The registrar's broadcast reaches the receiver, whose service sends the device token.
            AppHost.runServices();
            AppHost.idle(1500);
            // The registration id reaches the registrar through the push flow; only its prefix is
            // checked.
            assertTrue(GCMRegistrar.getRegistrationId(context).startsWith("APA91-"));
            home.findViewById(R.id.timeLineSettingMenu).performClick();
            AppHost.clickMenuItem(context.getString(R.string.menu_logout));
            // 110 succeeds only for the device 109 registered for this user.
            login = AppHost.next(5000);
            assertEquals(LoginActivity.class, login.getClass());
            assertEquals("", AppPreferences.getFtureUserId(context));
            // Logout also clears the stored password, which along with the email is what lets a
            // start log in by itself.
            assertEquals("", AppPreferences.getUserPassword(context));
        }
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldKeepsTheLoginScreen() throws Exception {
        StartTest.signUp(context, "wrong@app.example", "pass1234");
        Activity login = loginScreen();
        // A wrong password keeps the login screen, so logIn returns null, and the latest toast
        // names the failed check.
        assertNull(logIn(login, "wrong@app.example", "nope"));
        assertEquals("The email address or password is wrong.", ShadowToast.getTextOfLatestToast());
        // An empty email also keeps the screen, with its own toast.
        assertNull(logIn(login, "", "pass1234"));
        assertEquals("Email is missing.", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt stores a user id.
        assertEquals("", AppPreferences.getFtureUserId(context));
    }

    @Test
    public void contactOpensTheMailerWithTheSupportAddress() throws Exception {
        Activity login = loginScreen();
        AppHost.find(login.getWindow().getDecorView(), "Contact us").performClick();
        Intent mail = AppHost.nextIntent(0);
        // SENDTO with a mailto URI is answered by mail apps; the address comes from the
        // contact_mail string.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + context.getString(R.string.contact_mail), mail.getDataString());
    }

    @Test
    public void aPushMessageIsNotifiedAndItsTapOpensTheNotifications() throws Exception {
        StartTest.signUp(context, "push@app.example", "pass1234");
        Activity home = logIn(loginScreen(), "push@app.example", "pass1234");
        assertEquals(HomeActivity.class, home.getClass());
        // Builds the broadcast the GCM library receives for a push: the app's package, the package
        // as its category, and a body extra holding the note-action message.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtra("body", context.getString(R.string.message_gcm_notification_note_action));
        context.sendBroadcast(push);
        // Idles so the broadcast is delivered, then runs the started services so the notification
        // can be posted.
        AppHost.idle(200);
        AppHost.runServices();
        AppHost.idle(1000);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id held in the gcm_note_action_notification_id
        // resource.
        Notification notification = shadowOf(manager).getNotification(
                context.getResources().getInteger(R.integer.gcm_note_action_notification_id));
        assertNotNull(notification);
        // Sends the notification's content intent as a tap would; it must open NotifyActivity.
        notification.contentIntent.send();
        AppHost.runServices();
        assertEquals(NotifyActivity.class, AppHost.next(3000).getClass());
    }

    /** A JPEG of one colour that the gallery hands back, as a file URI. */
    static Uri galleryImage(Context context, int colour) throws Exception {
        // A 600 by 600 bitmap of one colour, saved as a quality-90 JPEG whose file name holds the
        // colour, so each colour gets its own file.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(context.getCacheDir(), "pick" + colour + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks a gallery image for the screen and crops it on the adjustment screen. */
    static void pickPhoto(Activity screen, Context context) throws Exception {
        pickPhoto(screen, context, Color.rgb(30, 136, 229));
    }

    static void pickPhoto(Activity screen, Context context, int colour) throws Exception {
        // The gallery pick must be the next started intent; answering it with the file URI makes
        // the screen start the crop screen.
        Intent pick = AppHost.nextIntent(0);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryImage(context, colour)));
        Intent adjustIntent = AppHost.nextIntent(1000);
        // The crop screen is opened from its intent, committed, and its result handed back to the
        // screen that asked for it.
        Activity adjust = AppHost.open(adjustIntent);
        adjust.findViewById(R.id.commit).performClick();
        AppHost.returnResult(screen, adjustIntent, adjust);
    }

    @Test
    public void signUpWithAPhotoMakesAnAccountThatCanLogIn() throws Exception {
        Activity login = loginScreen();
        AppHost.find(login.getWindow().getDecorView(), "Sign up").performClick();
        Activity register = AppHost.next(1000);
        assertEquals(UserRegisterActivity.class, register.getClass());
        ((EditText) register.findViewById(R.id.nickName)).setText("Tom");
        ((EditText) register.findViewById(R.id.eMail)).setText("taro@app.jp");
        ((EditText) register.findViewById(R.id.newPasswd)).setText("secret1");
        ((EditText) register.findViewById(R.id.newPasswdConfirm)).setText("secret");
        // Tapping the face image starts the gallery pick that pickPhoto answers.
        register.findViewById(R.id.faceImg).performClick();
        pickPhoto(register, context);
        AppHost.find(register.getWindow().getDecorView(), "Sign up").performClick();
        // The form's checks refuse a short nickname and unmatched passwords.
        assertEquals("・Nickname must be 4 to 16 characters.\n・The new passwords do not match.",
                ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.nickName)).setText("Taro Yamada");
        ((EditText) register.findViewById(R.id.newPasswdConfirm)).setText("secret1");
        // The longer nickname and the matching confirmation now pass the form's checks.
        AppHost.find(register.getWindow().getDecorView(), "Sign up").performClick();
        assertEquals(HomeActivity.class, AppHost.next(5000).getClass());
        // The new account's id is read back from the preferences for the server checks below.
        String userId = AppPreferences.getFtureUserId(context);
        assertEquals("taro@app.jp", AppPreferences.getUserEmail(context));
        HttpHelper http = new HttpHelper();
        List<NameValuePair> profile = new ArrayList<NameValuePair>();
        // Request 208 reads a profile with the stored security token, asking for the user's own
        // id.
        profile.add(new BasicNameValuePair("RequestSet", "208"));
        profile.add(new BasicNameValuePair("St", AppPreferences.getSecurityToken(context)));
        profile.add(new BasicNameValuePair("UserID", userId));
        profile.add(new BasicNameValuePair("TargetUserID", userId));
        http.get(context, profile);
        assertTrue(http.responseBody.contains("<UserName>Taro Yamada</UserName>"));
        // The uploaded photo appears as an image id, and only its prefix is checked.
        assertTrue(http.responseBody.contains("<ImageID>IMG"));
        // No birthday or gender was picked, so none was sent.
        assertTrue(http.responseBody.contains("<Birthday></Birthday>") && http.responseBody.contains("<Sex></Sex>"));
        List<NameValuePair> again = new ArrayList<NameValuePair>();
        // Request 002 logs in with the new email and password; the reply must carry the same user
        // id.
        again.add(new BasicNameValuePair("RequestSet", "002"));
        again.add(new BasicNameValuePair("Email", "taro@app.jp"));
        again.add(new BasicNameValuePair("Password", "secret1"));
        http.post(context, again);
        assertTrue(http.responseBody.contains("<UserID>" + userId + "</UserID>"));
    }
}
