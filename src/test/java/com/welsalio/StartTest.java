/*
 * Checks which screen the app opens after the splash, depending on whether the tutorial was seen
 * and whether login details are stored. signUp creates an account directly over HttpHelper by
 * sending request set 000 the way the sign-up screen does, so the automatic-login tests have an
 * account to use. The stored preferences then decide the path. screenAfterSplash starts the app,
 * confirms that the splash comes first and returns the class of the screen that follows.
 */
package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppPreferences;

import java.time.Duration;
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

/** The start: splash, then the tutorial, the login screen, or an automatic login to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    /** Signs up on the stand-in as the sign-up screen does and returns the user id. */
    static String signUp(Context context, String email, String password) {
        // Name, birthday and sex are fixed; only the email and password vary between callers.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("RequestSet", "000"));
        params.add(new BasicNameValuePair("Password", password));
        params.add(new BasicNameValuePair("UserName", "Hanako"));
        params.add(new BasicNameValuePair("Birthday", "1990/04/01"));
        params.add(new BasicNameValuePair("Sex", "0"));
        params.add(new BasicNameValuePair("Email", email));
        HttpHelper http = new HttpHelper();
        // The post must answer 200, and the user id is then taken from the response body by
        // keeping the text between the UserID tags.
        assertEquals(200, http.multipartPost(context, params, AppPreferences.profileDir, null));
        return http.responseBody.replaceAll(".*<UserID>(.*)</UserID>.*", "$1");
    }

    private Class<?> screenAfterSplash() throws Exception {
        Activity splash = AppHost.start();
        assertEquals(SplashActivity.class, splash.getClass());
        return AppHost.next(5000).getClass();
    }

    @Test
    public void firstRunShowsTheTutorialWhoseLastPageOpensLogin() throws Exception {
        AppHost.start();
        Activity tutorial = AppHost.next(5000);
        assertEquals(TutorialStartActivity.class, tutorial.getClass());
        View pages = tutorial.findViewById(R.id.help);
        int width = pages.getWidth();
        // Three leftward swipes across the width, from 80% to 30% and then 20%, turn the pages;
        // the two-second idle lets each page settle before the next swipe.
        for (int page = 0; page < 3; page++) {
            pages.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, width * 0.8f));
            pages.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, width * 0.3f));
            pages.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, width * 0.2f));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // None of the swipes starts another screen.
        assertEquals(null, AppHost.nextIntent(0));
        // A tap with no movement on the page reached opens the login screen and marks the tutorial
        // as seen.
        pages.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, width * 0.8f));
        pages.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, width * 0.8f));
        assertEquals(LoginActivity.class.getName(), AppHost.nextIntent(0).getComponent().getClassName());
        assertTrue(AppPreferences.isSplashTutorialShowed(context));
    }

    private static MotionEvent touch(int action, float x) {
        // Every touch is at y 300 and stamped with the current uptime.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 300, 0);
    }

    @Test
    public void withoutAnAccountTheLoginScreenOpens() throws Exception {
        // With the tutorial seen and no stored account, the splash goes to login.
        AppPreferences.setSplashTutorialShowed(context);
        assertEquals(LoginActivity.class, screenAfterSplash());
    }

    @Test
    public void aStoredAccountLogsInToHome() throws Exception {
        String userId = signUp(context, "start@app.example", "pass1234");
        AppPreferences.setSplashTutorialShowed(context);
        AppPreferences.setUserEmail(context, "start@app.example");
        AppPreferences.setUserPassword(context, "pass1234");
        assertEquals(HomeActivity.class, screenAfterSplash());
        // The automatic login keeps the user id that the sign-up returned.
        assertEquals(userId, AppPreferences.getFtureUserId(context));
    }

    @Test
    public void aRefusedAutomaticLoginShowsTheMessageAndTheLoginScreen() throws Exception {
        signUp(context, "refused@app.example", "pass1234");
        AppPreferences.setSplashTutorialShowed(context);
        AppPreferences.setUserEmail(context, "refused@app.example");
        // The stored password differs from the one signed up with, so the automatic login is
        // refused and the splash falls back to login with the error toast.
        AppPreferences.setUserPassword(context, "changed");
        assertEquals(LoginActivity.class, screenAfterSplash());
        assertEquals("The email address or password is wrong.", ShadowToast.getTextOfLatestToast());
    }
}
