/*
 * Drives the settings screen, the about screen and the location reminders through the running app
 * under Robolectric. Each test signs up and logs in its own account before opening Home. The
 * settings and about screens are reached through fromMenu, and settings are submitted through
 * save. Results are checked in three places: toasts and dialogs on screen, values kept by
 * AppPreferences, and what the backend answers when the profile is read back with Api.get. The
 * reminder test moves the simulated device with moveDeviceTo and counts the notifications that are
 * posted.
 */
package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welsalio.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, the about pages with the tutorial reset, and nearby-note reminders, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The Robolectric application context, shared by the Api calls, AppPreferences and the string
     * lookups, so the screens and the checks read the same preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * AppHost.backend runs before each test, and every test below signs up its own account with a
     * distinct email, so no test relies on another's data.
     */
    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    /**
     * Opens a screen from Home's settings menu: the click shows the menu, the item is picked by
     * the string of the given resource id, and the activity that starts is returned after
     * AppHost.idle lets its loading run.
     */
    private static Activity fromMenu(HomeActivity home, Context context, int title) throws Exception {
        home.findViewById(R.id.timeLineSettingMenu).performClick();
        AppHost.clickMenuItem(context.getString(title));
        Activity screen = AppHost.next(500);
        AppHost.idle(1000);
        return screen;
    }

    /**
     * Presses the update button and idles, so the checks and any request it sends finish before
     * the caller asserts on toasts or stored values.
     */
    private static void save(Activity settings) throws Exception {
        settings.findViewById(R.id.updateBtn).performClick();
        AppHost.idle(1500);
    }

    @Test
    public void settingsAreCheckedAndSavedWithANewPhoto() throws Exception {
        Api me = Api.signUp(context, "Fay", "fay@app.jp", "pass1234").storeLogin("fay@app.jp", "pass1234");
        // Marks GPS as an allowed provider, so saving goes straight through; with no provider the
        // save asks about the location settings instead, as the next test shows.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        Activity settings = fromMenu(HomeJobsTest.home(), context, R.string.settings);
        EditText nickname = (EditText) settings.findViewById(R.id.nickName);
        // The form is filled from the account, so the nickname given at sign-up is shown.
        assertEquals("Fay", nickname.getText().toString());
        // Each check gives its message and nothing is sent.
        nickname.setText("Fa");
        ((EditText) settings.findViewById(R.id.oldPasswd)).setText("wrong");
        ((EditText) settings.findViewById(R.id.newPasswd)).setText("newpass1");
        ((EditText) settings.findViewById(R.id.newPasswdConfirm)).setText("newpass2");
        ((EditText) settings.findViewById(R.id.eMail)).setText("fay-at-app");
        save(settings);
        // All four failures are joined into one toast, one bullet line each in form order: a
        // 2-character nickname is outside 4 to 16, the current password differs from the stored
        // one, the new password and its confirmation differ, and the email has no @.
        assertEquals("・Nickname must be 4 to 16 characters.\n・The current password is wrong.\n"
                + "・The new passwords do not match.\n・Email address is not a valid email address.",
                ShadowToast.getTextOfLatestToast());
        // A valid change, with a new photo from the gallery, is sent (001) and kept.
        nickname.setText("Fay Moon");
        ((EditText) settings.findViewById(R.id.oldPasswd)).setText("pass1234");
        ((EditText) settings.findViewById(R.id.newPasswdConfirm)).setText("newpass1");
        ((EditText) settings.findViewById(R.id.eMail)).setText("fay@moon.jp");
        ((RadioButton) settings.findViewById(R.id.female)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.clipOptionCheckBox)).setChecked(true);
        // Tapping the face image opens a choice dialog; item 1 is the gallery, and pickPhoto
        // answers the picker with an image.
        settings.findViewById(R.id.faceImg).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AccountJobsTest.pickPhoto(settings, context);
        // The new password field still holds the value from the first try and now matches its
        // confirmation, so this save passes and the screen finishes with the success toast.
        save(settings);
        assertEquals(context.getString(R.string.update_user_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // The stored login now uses the new password, and the checked clip option is kept in
        // preferences.
        assertEquals("newpass1", AppPreferences.getUserPassword(context));
        assertTrue(AppPreferences.isClipOption(context));
        // Reads the profile back for this user with request set 208; choosing female is sent as
        // Sex 0, and the uploaded photo comes back as an image id starting with IMG.
        String profile = me.get("RequestSet", "208", "TargetUserID", me.userId);
        assertTrue(profile.contains("<UserName>Fay Moon</UserName>") && profile.contains("<Sex>0</Sex>"));
        assertTrue(profile.contains("<Email>fay@moon.jp</Email>") && profile.contains("<ImageID>IMG"));
    }

    @Test
    public void savingWithNoLocationProviderAsksToOpenTheLocationSettings() throws Exception {
        Api me = Api.signUp(context, "Gustav", "gus@app.jp", "pass1234").storeLogin("gus@app.jp", "pass1234");
        // An empty allowed-providers list means no location provider is on, which the save checks
        // before it sends anything.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
        Activity settings = fromMenu(HomeJobsTest.home(), context, R.string.settings);
        ((EditText) settings.findViewById(R.id.eMail)).setText("gus@app.jp");
        // Only a valid email is entered; the other fields keep the values the form was filled
        // with.
        save(settings);
        assertEquals(context.getString(R.string.location_info_no_setting),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The positive button starts the system location source settings and also finishes the
        // settings screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, AppHost.nextIntent(0).getAction());
        assertTrue(settings.isFinishing());
        // No gender was ever chosen, so none is sent.
        assertTrue(me.get("RequestSet", "208", "TargetUserID", me.userId).contains("<Sex></Sex>"));
    }

    @Test
    public void aboutShowsTheVersionAndItsPagesAndTheTutorialHintsAreReset() throws Exception {
        Api.signUp(context, "Hal", "hal@app.jp", "pass1234").storeLogin("hal@app.jp", "pass1234");
        HomeActivity home = HomeJobsTest.home();
        // Opening Home has marked its first tutorial hint as shown, which is what the reset at the
        // end must undo.
        assertTrue(AppPreferences.isHomeTutorialShowed1(context));
        Activity about = fromMenu(home, context, R.string.about_ftureme);
        assertEquals("1.0", ((android.widget.TextView) about.findViewById(R.id.version)).getText().toString());
        // Each entry is found by its visible text; the first two only start PolicyActivity and
        // TermActivity, checked through the intents they send.
        AppHost.find(about.getWindow().getDecorView(), "Privacy policy").performClick();
        assertEquals(PolicyActivity.class.getName(), AppHost.nextIntent(0).getComponent().getClassName());
        AppHost.find(about.getWindow().getDecorView(), "Terms of use").performClick();
        assertEquals(TermActivity.class.getName(), AppHost.nextIntent(0).getComponent().getClassName());
        AppHost.find(about.getWindow().getDecorView(), "Tutorial").performClick();
        // The tutorial entry opens a screen of its own, taken at once with no wait.
        Activity tutorial = AppHost.next(0);
        AppHost.find(tutorial.getWindow().getDecorView(), "Show tutorial messages again").performClick();
        assertEquals(context.getString(R.string.tutorial_message_shown), ShadowToast.getTextOfLatestToast());
        // The reset cleared the Home hint flag, so Home's tutorial hints will show again.
        assertFalse(AppPreferences.isHomeTutorialShowed1(context));
    }

    /** The device moves, a few minutes later, as the service asks for fixes every three minutes. */
    private static void moveDeviceTo(Context context, double latitude, double longitude) throws Exception {
        // Advances the main looper four minutes, past the three-minute interval, so the service's
        // next request for a fix is due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(4));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix carries the current wall-clock and elapsed-realtime stamps, so it reads as a
        // fresh position.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the fix is simulated, and the short idle afterwards lets listeners
        // on the main looper handle the new position.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        AppHost.idle(200);
    }

    @Test
    public void aDatedNoteNearbyIsRemindedOnceAndTheReminderOpensIt() throws Exception {
        Api me = Api.signUp(context, "Ivy", "ivy@app.jp", "pass1234").storeLogin("ivy@app.jp", "pass1234");
        // The note near the device; its topic id is also the id its reminder notification is
        // posted under, as getNotification(cafe) shows below.
        int cafe = me.post("Cafe", "Meet Ann", "たべる カレー", "2026/12/30", "35.681500,139.764000");
        // A Topic built by hand with the same fields as the posted note, kept for LocationStore at
        // the end of the test.
        com.welsalio.data.Topic far = new com.welsalio.data.Topic();
        far.topicId = me.post("Far away", "Osaka", "いく 山", "2026/12/31", "34.687300,135.525900");
        far.title = "Far away";
        far.scheduledDate = "2026/12/31";
        far.location = "34.687300,135.525900";
        // Both the location service and automatic reminders are switched on before Home opens.
        AppPreferences.setLocationServiceSet(context, true);
        AppPreferences.setAutoNotifySet(context, true);
        HomeActivity home = HomeJobsTest.home();
        // The device reports a position near Tokyo Station; the service keeps it.
        moveDeviceTo(context, 35.681236, 139.767125);
        // The kept position is stored as latitude,longitude with six decimals.
        assertEquals("35.681236,139.767125", AppPreferences.getNowLocation(context));
        // The timeline, reloaded there, reminds of the nearby note only, and only once.
        home.reloadTimeline();
        AppHost.idle(1500);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cafe note lies about 280 m from the device and the other note hundreds of kilometres
        // away, so exactly one reminder is posted.
        assertEquals(1, shadowOf(manager).size());
        Notification reminder = shadowOf(manager).getNotification(cafe);
        assertNotNull(reminder);
        // Clearing the shade and reloading posts nothing, so a note already reminded is not
        // reminded again; the reminder object taken above stays usable for its content intent.
        manager.cancelAll();
        home.reloadTimeline();
        AppHost.idle(1500);
        assertEquals(0, shadowOf(manager).size());
        // A note kept as a spot, as the edit screen keeps a dated one, is reminded when the device comes near.
        com.welsalio.data.Topic museum = new com.welsalio.data.Topic();
        museum.topicId = me.post("Museum", "Art", "みる 映画", "2026/12/29", "35.684020,139.774170");
        museum.title = "Museum";
        museum.scheduledDate = "2026/12/29";
        museum.location = "35.684020,139.774170";
        // Here the reminder comes from keeping the spot through LocationStore and then moving
        // about 30 m from it, with no timeline reload.
        com.welsalio.util.LocationStore.saveLocation(context, museum);
        moveDeviceTo(context, 35.683900, 139.773900);
        assertNotNull(shadowOf(manager).getNotification(museum.topicId));
        // The reminder opens Home, which opens the note.
        AppHost.open(shadowOf(reminder.contentIntent).getSavedIntent());
        Intent detail = AppHost.nextIntent(1000);
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Home passes the note's id in the note_topic_id extra; 0 is the default for a missing
        // extra.
        assertEquals(cafe, detail.getIntExtra("note_topic_id", 0));
        // When Home goes, the location service stops, and the standalone one takes over while a
        // kept spot is still to be reminded.
        com.welsalio.util.LocationStore.saveLocation(context, far);
        // Keeping the far note as a spot first leaves a reminder still pending when Home closes.
        AppHost.close(home);
        assertTrue(shadowOf(AppHost.locationService).isStoppedBySelf());
        // Under Robolectric stopSelf only records the stop, so onDestroy is called by hand to run
        // the service's shutdown.
        AppHost.locationService.onDestroy();
        java.util.List<String> started = new java.util.ArrayList<String>();
        // Drains every service start recorded so far, in order, collecting class names so the
        // check does not depend on what else was started.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(StandaloneLocationService.class.getName()));
    }
}
