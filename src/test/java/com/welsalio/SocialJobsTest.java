/*
 * Exercises linking Facebook and Twitter accounts, sharing notes to them and posting
 * automatically, by walking the app's screens under Robolectric and reading what the social server
 * recorded. The sign-in page is played by signInOnThePage, which fetches the page the web view
 * loaded and hands the redirect it answers with to the web view client. link and linkStarted chain
 * the whole round trip. The caller starts the setting screen, that screen starts the login screen,
 * and the results travel back in the opposite order. Posts are checked through
 * AppHost.social().posts, in the order they arrived.
 */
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

import social.SocialServer;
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

    /**
     * Every test gets the backend and the social server set up, and the splash tutorial marked as
     * seen so starting the app skips it.
     */
    @Before
    public void standIns() throws Exception {
        AppHost.backend();
        AppHost.social();
        AppPreferences.setSplashTutorialShowed(context);
    }

    /** Plays the sign-in page the web view shows, allowed or cancelled: its answer is the redirect back to the app. */
    static void signInOnThePage(Activity login, boolean allow) throws Exception {
        WebView web = (WebView) login.findViewById(R.id.webView);
        // Refusing adds a cancel parameter after &, so the loaded URL must already carry a query
        // string.
        String url = shadowOf(web).getLastLoadedUrl() + (allow ? "" : "&cancel=Cancel");
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed because the wanted answer is the Location header itself, the
        // address the page sends the browser back to.
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        // Handing that address to onPageStarted plays the web view arriving there, so the login
        // screen reacts as it would to a real redirect.
        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
    }

    /** Follows a linking screen, its login page and back, as the caller started it for a result. */
    private static void link(Activity caller, String button) throws Exception {
        // Links with the sign-in allowed.
        link(caller, button, true);
    }

    private static void link(Activity caller, String button, boolean allow) throws Exception {
        // The button is found by its text and starts the setting screen for a result.
        AppHost.find(caller.getWindow().getDecorView(), button).performClick();
        linkStarted(caller, allow);
    }

    private static void linkStarted(Activity caller) throws Exception {
        linkStarted(caller, true);
    }

    private static void linkStarted(Activity caller, boolean allow) throws Exception {
        // The caller started the setting screen; once it is opened, it starts the login screen,
        // which is taken with a wait.
        Intent settingIntent = AppHost.nextIntent(0);
        Activity setting = AppHost.open(settingIntent);
        Intent loginIntent = AppHost.nextIntent(1000);
        Activity login = AppHost.open(loginIntent);
        signInOnThePage(login, allow);
        // Results go back innermost first: the login screen's to the setting screen, then the
        // setting screen's to the caller, as each screen finishes in that order.
        AppHost.returnResult(setting, loginIntent, login);
        AppHost.returnResult(caller, settingIntent, setting);
    }

    @Test
    public void facebookIsLinkedFromTheLoginScreenAndPrefillsTheSignUp() throws Exception {
        Activity login = AccountJobsTest.loginScreen();
        link(login, context.getString(R.string.facebook));
        // A linked Facebook token is stored, and this server's tokens begin with FT.
        assertTrue(AppPreferences.getFacebookAccessToken(context).startsWith("FT"));
        // After linking, the login screen starts the sign-up screen with the account's name, email
        // and picture address as extras.
        Intent register = AppHost.nextIntent(1000);
        assertEquals(UserRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("Hanako Yamada", register.getStringExtra("user_name"));
        assertEquals("hanako@social.jp", register.getStringExtra("user_email"));
        assertEquals("https://graph.facebook.com/100000001/picture.png", register.getStringExtra("user_image_url"));
    }

    @Test
    public void twitterIsLinkedFromTheLoginScreenAndPrefillsTheSignUp() throws Exception {
        Activity login = AccountJobsTest.loginScreen();
        // Cancelled on Twitter's page: nothing is stored and the login screen stays.
        link(login, context.getString(R.string.twitter), false);
        // A cancelled sign-in leaves the token empty, and no screen is started.
        assertEquals("", AppPreferences.getTwitterOauthToken(context));
        assertEquals(null, AppHost.nextIntent(500));
        link(login, context.getString(R.string.twitter));
        // An allowed sign-in stores both the OAuth token, beginning 200000002-, and a non-empty
        // secret.
        assertTrue(AppPreferences.getTwitterOauthToken(context).startsWith("200000002-"));
        assertTrue(!AppPreferences.getTwitterOauthTokenSecret(context).isEmpty());
        Intent register = AppHost.nextIntent(1000);
        assertEquals(UserRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("Taro Tanaka", register.getStringExtra("user_name"));
        // The sign-up shows the account's picture and keeps it as the profile photo.
        UserRegisterActivity form = (UserRegisterActivity) AppHost.open(register);
        // Idling lets the picture load; photoSet then shows it was taken as the profile photo.
        AppHost.idle(1500);
        assertTrue(form.photoSet);
    }

    /**
     * Opens the share item of the detail menu and picks an entry from the service dialog; the
     * tests below use 0 for Facebook and 1 for Twitter.
     */
    private static void share(Activity detail, int service) {
        detail.findViewById(R.id.menu_button).performClick();
        AppHost.clickMenuItem(detail.getString(R.string.note_share));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(service);
    }

    private static SocialServer.Post lastPost() throws Exception {
        java.util.List<SocialServer.Post> posts = AppHost.social().posts;
        // The newest post is the last one; with no posts, get(-1) throws.
        return posts.get(posts.size() - 1);
    }

    @Test
    public void aNoteIsSharedToFacebookAndTwitterLinkingThemFirstAndARefusalReopensTheSetting() throws Exception {
        Api me = Api.signUp(context, "Jin", "jin@app.jp", "pass1234").storeLogin("jin@app.jp", "pass1234");
        // 150 copies of b; with the title, a newline and this text, the shared text is 7 + 150 =
        // 157 characters.
        String longText = new String(new char[150]).replace('\0', 'b');
        int note = me.post("Sunset", longText, "みる 空", "2026/06/21", null);
        HomeJobsTest.home();
        Activity detail = DetailJobsTest.detail(context, note, "note_type_timeline");
        // Not linked yet: the setting opens; once linked the post goes out (me/feed, no picture).
        share(detail, 0);
        linkStarted(detail);
        AppHost.idle(1500);
        assertEquals(context.getString(R.string.facebook_complete_post), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("facebook", lastPost().service);
        // Facebook gets the whole text, with the title and description joined by a newline.
        assertEquals("Sunset\n" + longText, lastPost().text);
        share(detail, 1);
        linkStarted(detail);
        AppHost.idle(1500);
        assertEquals(context.getString(R.string.twitter_complete_post), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The same share reaches Twitter cut down, from 157 characters to the first 120.
        assertEquals("twitter", lastPost().service);
        // Without a picture the tweet is cut to 120 characters.
        assertEquals(("Sunset\n" + longText).substring(0, 120), lastPost().text);
        // A token the service no longer accepts sends the user back to the setting screen.
        AppPreferences.setFacebookAccessToken(context, "FTrevoked");
        // With a token the server refuses, sharing opens FaceBookSettingActivity again instead of
        // posting.
        share(detail, 0);
        AppHost.idle(1500);
        assertEquals(FaceBookSettingActivity.class.getName(), AppHost.nextIntent(0).getComponent().getClassName());
        // The same happens for Twitter with a refused OAuth token.
        AppPreferences.setTwitterOauthToken(context, "200000002-revoked");
        share(detail, 1);
        AppHost.idle(1500);
        assertEquals(TwitterSettingActivity.class.getName(), AppHost.nextIntent(0).getComponent().getClassName());
    }

    @Test
    public void addedAndEditedNotesArePostedAutomaticallyAndTheTokenIsRefreshedDaily() throws Exception {
        // Only signs up; logging in goes through the login screen, after both services are linked
        // from it.
        Api me = Api.signUp(context, "Kai", "kai@app.jp", "pass1234");
        Activity login = AccountJobsTest.loginScreen();
        link(login, context.getString(R.string.facebook));
        link(login, context.getString(R.string.twitter));
        // Each link from the login screen also starts a sign-up screen; these two calls take those
        // intents away so later checks see only new ones.
        AppHost.nextIntent(0);
        AppHost.nextIntent(0);
        HomeActivity home = (HomeActivity) AccountJobsTest.logIn(login, "kai@app.jp", "pass1234");
        AppHost.idle(1000);
        AppPreferences.setAutoPostFacebookSet(context, true);
        AppPreferences.setAutoPostTwitterSet(context, true);
        // The post count before the note is added, so only the posts made by this test's saves are
        // checked.
        int before = AppHost.social().posts.size();
        // A note with a photo: Facebook gets the picture, Twitter too, with the text cut to 110.
        home.findViewById(R.id.timeline_canvas_button).performClick();
        AppHost.idle(600);
        home.findViewById(R.id.canvas_add_note_image).performClick();
        NoteAddActivity form = (NoteAddActivity) AppHost.next(500);
        form.findViewById(R.id.photo).performClick();
        // The photo button starts the image screen; its first slot opens the source dialog, item 1
        // picks from the gallery, and Done returns the chosen image to the form.
        Intent imagesIntent = AppHost.nextIntent(0);
        Activity images = AppHost.open(imagesIntent);
        ((android.view.ViewGroup) ((android.view.ViewGroup) images.findViewById(R.id.contents)).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AccountJobsTest.pickPhoto(images, context);
        AppHost.find(images.getWindow().getDecorView(), "Done").performClick();
        AppHost.returnResult(form, imagesIntent, images);
        // 200 copies of a; with the title Long and a newline, the full text is 4 + 1 + 200 = 205
        // characters.
        String text = new String(new char[200]).replace('\0', 'a');
        ((android.widget.EditText) form.findViewById(R.id.title)).setText("Long");
        ((android.widget.EditText) form.findViewById(R.id.category)).setText("よむ 本");
        ((android.widget.EditText) form.findViewById(R.id.description)).setText(text);
        form.findViewById(R.id.actionBtn).performClick();
        AppHost.idle(2500);
        java.util.List<SocialServer.Post> posts = AppHost.social().posts.subList(before, AppHost.social().posts.size());
        assertEquals(2, posts.size());
        for (SocialServer.Post post : posts) {
            assertTrue(post.withPicture);
            // Facebook carries all 205 characters; Twitter, with a picture attached, is cut to
            // 110, ten fewer than the 120 of a tweet without one.
            assertEquals(post.service.equals("twitter") ? 110 : 205, post.text.length());
        }
        // Editing it posts again.
        int id = Integer.parseInt(me.get("RequestSet", "202", "ViewPattern", "3")
                .replaceAll("(?s).*?<TopicID>(\\d+)</TopicID>(?:(?!</TopicResponse>).)*<Title>Long</Title>.*", "$1"));
        Activity detail = DetailJobsTest.detail(context, id, "note_type_timeline");
        detail.findViewById(R.id.menu_button).performClick();
        AppHost.clickMenuItem(context.getString(R.string.note_edit));
        // The edit item starts the edit screen, which is opened from the sent intent and given
        // time to load the note.
        Activity edit = AppHost.open(AppHost.nextIntent(0));
        AppHost.idle(1000);
        ((android.widget.EditText) edit.findViewById(R.id.title)).setText("Edited");
        ((android.widget.EditText) edit.findViewById(R.id.description)).setText("Short now");
        edit.findViewById(R.id.actionBtn).performClick();
        AppHost.idle(2500);
        // The two posts after the first two come from the edit, and each carries the new title and
        // description joined by a newline.
        posts = AppHost.social().posts.subList(before + 2, AppHost.social().posts.size());
        assertEquals(2, posts.size());
        for (SocialServer.Post post : posts) {
            assertEquals("Edited\nShort now", post.text);
        }
        // The daily refresh: at the next start, a token last renewed on an earlier day is exchanged.
        String token = AppPreferences.getFacebookAccessToken(context);
        // An early last-renewed date makes the next start treat the token as due for renewal.
        AppPreferences.setFacebookLastAuthDate(context, "2000/01/01");
        // Starting the app again and waiting for the next screen runs the refresh.
        AppHost.start();
        AppHost.next(5000);
        AppHost.idle(1500);
        assertTrue(!token.equals(AppPreferences.getFacebookAccessToken(context)));
        // The date is stored in AppUtils.formatDate's form for today.
        assertEquals(com.welsalio.util.AppUtils.formatDate(new java.util.Date()), AppPreferences.getFacebookLastAuthDate(context));
    }
}
