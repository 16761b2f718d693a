package com.welsalio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppPreferences;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Requests to the backend stand-in, sent as the app's HttpHelper sends them, to set up a run. */
final class Api {
    final String userId;
    final String token;
    private final Context context;

    private Api(Context context, String userId, String token) {
        this.context = context;
        this.userId = userId;
        this.token = token;
    }

    /**
     * Returns the text inside the first <tag>…</tag>. When no such element exists nothing matches,
     * so the whole reply comes back and a parseInt on it throws. The tag goes into the pattern
     * unescaped. For example, value("<r><UserID>7</UserID></r>", "UserID") gives "7".
     */
    private static String value(String xml, String tag) {
        return xml.replaceAll("(?s).*?<" + tag + ">(.*?)</" + tag + ">.*", "$1");
    }

    /** A new account on the stand-in. */
    static Api signUp(Context context, String name, String email, String password) {
        HttpHelper http = new HttpHelper();
        // The test fails here unless the post returns 200. Only after that are the id and token
        // read from the reply.
        assertEquals(200, http.multipartPost(context, pairs("RequestSet", "000", "Password", password, "UserName", name,
                "Email", email), AppPreferences.profileDir, null));
        return new Api(context, value(http.responseBody, "UserID"), value(http.responseBody, "St"));
    }

    /** Stores the account as a login does, so that the start logs in automatically. */
    Api storeLogin(String email, String password) {
        AppPreferences.setSplashTutorialShowed(context);
        AppPreferences.setUserEmail(context, email);
        AppPreferences.setUserPassword(context, password);
        return this;
    }

    /**
     * Takes names and values in turn, so kv must have an even length; an odd count throws
     * ArrayIndexOutOfBoundsException at the last name. pairs("a", "1", "b", "2") gives a=1, b=2,
     * and no arguments give an empty list.
     */
    static List<NameValuePair> pairs(String... kv) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (int i = 0; i < kv.length; i += 2) {
            list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        }
        return list;
    }

    /** Posts a note (101), with any more fields given, and returns its TopicID. */
    int post(String title, String text, String category, String scheduleDate, String location, String... more) {
        HttpHelper http = new HttpHelper();
        List<NameValuePair> params = pairs("RequestSet", "101", "St", token, "UserID", userId, "CategoryName", category,
                "Title", title, "Text", text, "ScheduleDate", scheduleDate, "Location", location);
        // Extra fields go after the fixed ones, so repeating a fixed name adds a second pair
        // rather than replacing it.
        params.addAll(pairs(more));
        http.multipartPost(context, params, AppPreferences.imageDir, null);
        return Integer.parseInt(value(http.responseBody, "TopicID"));
    }

    /** Copies of a green gallery picture under the given names, in a folder of their own. */
    private String pictures(String... names) throws Exception {
        File dir = new File(context.getCacheDir(), "post");
        dir.mkdirs();
        File picture = new File(AccountJobsTest.galleryImage(context, Color.GREEN).getPath());
        for (String name : names) {
            // Every name is a copy of the same picture. REPLACE_EXISTING lets a later call reuse
            // the folder without failing on files already there.
            Files.copy(picture.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return dir.getPath();
    }

    /** Posts a dated note (101) with a picture and a map, as the note form sends them. */
    int postWithMap(String title, String category, String scheduleDate) throws Exception {
        HttpHelper http = new HttpHelper();
        http.multipartPost(context, pairs("RequestSet", "101", "St", token, "UserID", userId, "CategoryName", category,
                "Title", title, "ScheduleDate", scheduleDate), pictures("0.jpg", "Map.jpg"),
                new ArrayList<String>(Arrays.asList("0.jpg", "Map.jpg")));
        return Integer.parseInt(value(http.responseBody, "TopicID"));
    }

    /** Gives the account a profile picture, as a settings save with a new photo does (001). */
    Api withPhoto(String password) throws Exception {
        new HttpHelper().multipartPost(context, pairs("RequestSet", "001", "St", token, "UserID", userId, "Password", password),
                pictures("face.jpg"), new ArrayList<String>(Arrays.asList("face.jpg")));
        return this;
    }

    /** Any GET request; returns the reply. */
    String get(String... kv) {
        HttpHelper http = new HttpHelper();
        List<NameValuePair> params = pairs(kv);
        // St and UserID always follow the caller's own pairs.
        params.add(new BasicNameValuePair("St", token));
        params.add(new BasicNameValuePair("UserID", userId));
        http.get(context, params);
        return http.responseBody;
    }
}
