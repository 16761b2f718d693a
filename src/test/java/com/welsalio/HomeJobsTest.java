package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welsalio.data.Topic;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Home screen: timeline, canvas, search, scheduling, shared text and QR, from the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    /** Home, reached from the start by the automatic login. */
    static HomeActivity home() throws Exception {
        AppHost.start();
        Activity home = AppHost.next(5000);
        assertEquals(HomeActivity.class, home.getClass());
        AppHost.idle(1000);
        return (HomeActivity) home;
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Topic) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void timelineShowsOwnNotesByDateThenEveryonesAndOpensANote() throws Exception {
        Api other = Api.signUp(context, "Bob", "bob@app.jp", "pass1234");
        other.post("Mountain", "Climb", "いく 山", "2026/08/01", null);
        Api me = Api.signUp(context, "Alice", "alice@app.jp", "pass1234").storeLogin("alice@app.jp", "pass1234");
        me.post("Ramen", "Try http://ramen.example/ soon", "たべる ラーメン", "2026/12/20", "35.68,139.76");
        me.post("Sea", "Swim", "いく 海", "2025/01/10", null);
        HomeActivity home = home();
        assertEquals("[Ramen, Sea]", titles(home.timelineList).toString());
        View ramen = home.timelineList.getChildAt(0);
        assertEquals("2026.12", ((TextView) ramen.findViewById(R.id.tl_row_date_text)).getText().toString());
        // A URL in the text opens the browser.
        Spanned text = (Spanned) ((TextView) ramen.findViewById(R.id.tl_row_description_text)).getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(ramen);
        Intent browser = AppHost.nextIntent(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ramen.example/", browser.getDataString());
        home.timelineList.getAdapter();
        ((TimelineAdapter) home.timelineList.getAdapter()).resetSuppressClick();
        // A tap on a row opens that note.
        View sea = home.timelineList.getChildAt(1);
        sea.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        sea.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        Intent detail = AppHost.nextIntent(1000);
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((Topic) home.timelineList.getAdapter().getItem(1)).topicId, detail.getIntExtra("note_topic_id", 0));
        // Everyone's timeline.
        home.findViewById(R.id.timeline_mode_button).performClick();
        AppHost.idle(1000);
        assertTrue(titles(home.timelineList).containsAll(java.util.Arrays.asList("Ramen", "Mountain", "Sea")));
    }
}
