package com.welsalio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("RequestSet", "000"));
        params.add(new BasicNameValuePair("Password", password));
        params.add(new BasicNameValuePair("UserName", "Hanako"));
        params.add(new BasicNameValuePair("Birthday", "1990/04/01"));
        params.add(new BasicNameValuePair("Sex", "0"));
        params.add(new BasicNameValuePair("Email", email));
        HttpHelper http = new HttpHelper();
        assertEquals(200, http.multipartPost(context, params, AppPreferences.profileDir, null));
        return http.responseBody.replaceAll(".*<UserID>(.*)</UserID>.*", "$1");
    }

    private Class<?> screenAfterSplash() throws Exception {
        Activity splash = AppHost.start();
        assertEquals(SplashActivity.class, splash.getClass());
        return AppHost.next(5000).getClass();
    }

    @Test
    public void firstRunShowsTheTutorial() throws Exception {
        assertEquals(TutorialStartActivity.class, screenAfterSplash());
    }

    @Test
    public void withoutAnAccountTheLoginScreenOpens() throws Exception {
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
        assertEquals(userId, AppPreferences.getFtureUserId(context));
    }
}
