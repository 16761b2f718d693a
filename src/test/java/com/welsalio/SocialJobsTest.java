package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.welsalio.util.AppPreferences;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Facebook and Twitter: linking, sign-up prefill, sharing, auto-post and the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void standIns() throws Exception {
        AppHost.backend();
        AppHost.social();
        AppPreferences.setSplashTutorialShowed(context);
    }

    /** Plays the sign-in page the web view shows: its answer is the redirect back to the app. */
    static void signInOnThePage(Activity login) throws Exception {
        WebView web = (WebView) login.findViewById(R.id.webView);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
    }

    /** Follows a linking screen, its login page and back, as the caller started it for a result. */
    private static void link(Activity caller, String button) throws Exception {
        AppHost.find(caller.getWindow().getDecorView(), button).performClick();
        Intent settingIntent = AppHost.nextIntent(0);
        Activity setting = AppHost.open(settingIntent);
        Intent loginIntent = AppHost.nextIntent(1000);
        Activity login = AppHost.open(loginIntent);
        signInOnThePage(login);
        AppHost.returnResult(setting, loginIntent, login);
        AppHost.returnResult(caller, settingIntent, setting);
    }

    @Test
    public void facebookIsLinkedFromTheLoginScreenAndPrefillsTheSignUp() throws Exception {
        Activity login = AccountJobsTest.loginScreen();
        link(login, context.getString(R.string.facebook));
        assertTrue(AppPreferences.getFacebookAccessToken(context).startsWith("FT"));
        Intent register = AppHost.nextIntent(1000);
        assertEquals(UserRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("Hanako Yamada", register.getStringExtra("user_name"));
        assertEquals("hanako@social.jp", register.getStringExtra("user_email"));
        assertEquals("https://graph.facebook.com/100000001/picture.png", register.getStringExtra("user_image_url"));
    }

    @Test
    public void twitterIsLinkedFromTheLoginScreenAndPrefillsTheSignUp() throws Exception {
        Activity login = AccountJobsTest.loginScreen();
        link(login, context.getString(R.string.twitter));
        assertTrue(AppPreferences.getTwitterOauthToken(context).startsWith("200000002-"));
        assertTrue(!AppPreferences.getTwitterOauthTokenSecret(context).isEmpty());
        Intent register = AppHost.nextIntent(1000);
        assertEquals(UserRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("Taro Tanaka", register.getStringExtra("user_name"));
    }
}
