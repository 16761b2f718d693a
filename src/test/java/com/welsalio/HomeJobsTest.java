/*
 * Drives HomeActivity end to end under Robolectric, from the automatic login to the timeline, the
 * canvas, drag-and-drop rescheduling, canvas search, shared text and QR scanning. Each test first
 * creates users and notes through Api, storing one user's login so that home() lands on
 * HomeActivity. It then acts through real views and touch events and checks the adapters, the
 * launched intents and what Api reads back. The static helpers home(), titles(), touch(),
 * relayout(), showDrums() and turnMonthDrum() are shared with NoteJobsTest. The AppHost idle and
 * frames calls sit between steps that start asynchronous work and the asserts that depend on it.
 */
package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** The Home screen: timeline, canvas, search, scheduling, shared text and QR, from the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Application context for signing users up, reading string resources and querying the package
     * manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test begins from AppHost.backend() and then signs up its own
     * users.
     */
    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    /** Home, reached from the start by the automatic login. */
    static HomeActivity home() throws Exception {
        // Every caller stores a login with storeLogin before calling this, which is what lets the
        // start lead straight to HomeActivity rather than another screen.
        AppHost.start();
        // Takes the next activity started within 5000 ms of the launch and fails the test if it is
        // not Home.
        Activity home = AppHost.next(5000);
        assertEquals(HomeActivity.class, home.getClass());
        AppHost.idle(1000);
        return (HomeActivity) home;
    }

    /**
     * Collects each adapter item's title in adapter order. Every item must be a Topic, or the cast
     * throws ClassCastException.
     */
    static List<String> titles(AbsListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Topic) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both the current uptime and meta state is 0. Callers pair
        // an ACTION_DOWN with a later ACTION_UP or MOVE at chosen coordinates.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void timelineShowsOwnNotesByDateThenEveryonesAndOpensANote() throws Exception {
        // Bob is signed up without storeLogin, so his Mountain note appears only on everyone's
        // timeline.
        Api other = Api.signUp(context, "Bob", "bob@app.jp", "pass1234");
        other.post("Mountain", "Climb", "いく 山", "2026/08/01", null);
        Api me = Api.signUp(context, "Alice", "alice@app.jp", "pass1234").storeLogin("alice@app.jp", "pass1234");
        me.post("Ramen", "Try http://ramen.example/ soon", "たべる ラーメン", "2026/12/20", "35.68,139.76");
        me.post("Sea", "Swim", "いく 海", "2025/01/10", null);
        HomeActivity home = home();
        // Only Alice's notes are listed, and the later-dated Ramen (2026/12/20) comes before Sea
        // (2025/01/10).
        assertEquals("[Ramen, Sea]", titles(home.timelineList).toString());
        View ramen = home.timelineList.getChildAt(0);
        // The row date shows only year and month: 2026/12/20 becomes "2026.12".
        assertEquals("2026.12", ((TextView) ramen.findViewById(R.id.tl_row_date_text)).getText().toString());
        // A URL in the text opens the browser.
        Spanned text = (Spanned) ((TextView) ramen.findViewById(R.id.tl_row_description_text)).getText();
        // The first ClickableSpan in the description is taken to be the link made from the URL,
        // and it is clicked with the row as its view.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(ramen);
        // The browser intent must already be queued, so it is read with no wait.
        Intent browser = AppHost.nextIntent(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ramen.example/", browser.getDataString());
        home.timelineList.getAdapter();
        ((TimelineAdapter) home.timelineList.getAdapter()).resetSuppressClick();
        // A tap on a row opens that note.
        View sea = home.timelineList.getChildAt(1);
        // The DOWN and UP at the same point inside row 1 make a tap on that row rather than a long
        // press or a drag.
        sea.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        sea.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        Intent detail = AppHost.nextIntent(1000);
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the topicId of adapter item 1. The default 0 makes a missing
        // extra fail the assert.
        assertEquals(((Topic) home.timelineList.getAdapter().getItem(1)).topicId, detail.getIntExtra("note_topic_id", 0));
        // Everyone's timeline.
        home.findViewById(R.id.timeline_mode_button).performClick();
        AppHost.idle(1000);
        assertTrue(titles(home.timelineList).containsAll(java.util.Arrays.asList("Ramen", "Mountain", "Sea")));
    }

    /** Lays a list out again after a change, as the next frame would. */
    static void relayout(View view) {
        // Measuring with EXACTLY at the view's current size and laying it out at its current
        // bounds makes the list rebuild its children for a new selection. Without this, getChildAt
        // and the scroll-driven paging would still reflect the old rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void canvasListsOwnAndEveryonesNotesSortsPagesAndOpensANote() throws Exception {
        Api me = Api.signUp(context, "Dave", "dave@app.jp", "pass1234").storeLogin("dave@app.jp", "pass1234");
        // Twenty-two notes are one more page than fits: the canvas shows 20, so two remain for the
        // second page.
        for (int i = 1; i <= 22; i++) {
            me.post(String.format("Note %02d", i), "Someday", "みる 映画", null, null);
        }
        Api other = Api.signUp(context, "Carol", "carol@app.jp", "pass1234");
        int othersNote = other.post("Carol's idea", "Later", "よむ 本", null, null);
        HomeActivity home = home();
        home.findViewById(R.id.timeline_canvas_button).performClick();
        AppHost.idle(600);
        AbsListView own = (AbsListView) home.findViewById(R.id.canvas_list);
        // Only the first page of 20 is loaded at first, newest first, so "Note 22" heads it.
        assertEquals(20, own.getAdapter().getCount());
        assertEquals("Note 22", titles(own).get(0));
        // Scrolling to the last row loads the next page.
        own.setSelection(19);
        relayout(own);
        AppHost.idle(1000);
        assertEquals(22, own.getAdapter().getCount());
        // The sort menu reloads the list in the chosen order.
        home.findViewById(R.id.privateCanvas_sort_mode_button).performClick();
        // The menu item is found by its label, so the assert on the button text checks that the
        // chosen mode is shown.
        AppHost.clickMenuItem(context.getString(R.string.mode_past));
        AppHost.idle(1000);
        assertEquals(context.getString(R.string.mode_past),
                ((TextView) home.findViewById(R.id.privateCanvas_sort_mode_button)).getText().toString());
        // Everyone's canvas, on a device in another language, with each note's date; a tap on a note opens it.
        java.util.Locale.setDefault(java.util.Locale.US);
        home.findViewById(R.id.canvas_mode_button).performClick();
        AppHost.idle(1000);
        AbsListView all = (AbsListView) home.findViewById(R.id.canvas_all_list);
        // indexOf returns -1 when the note is missing, which the next assert rejects.
        int row = titles(all).indexOf("Carol's idea");
        assertTrue(row >= 0);
        all.setSelection(row);
        relayout(all);
        // getChildAt takes an index among the visible children, so the adapter position is offset
        // by the first visible position.
        View carols = all.getChildAt(row - all.getFirstVisiblePosition());
        // The expected text is today's date as year.month.day followed by the short English
        // weekday. Carol's note has no scheduled date, so the row appears to show the day it was
        // made.
        assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd EEE", java.util.Locale.US).format(new java.util.Date()),
                ((TextView) carols.findViewById(R.id.canvas_row_date_text)).getText().toString());
        View note = carols.findViewById(R.id.canvas_row_note_area);
        note.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        note.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        Intent detail = AppHost.nextIntent(500);
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(othersNote, detail.getIntExtra("note_topic_id", 0));
    }

    private static String dateIn(int days) {
        // The long literal keeps days * 86400000 in long arithmetic: 7 days gives 604800000 ms,
        // added to now before formatting as yyyy/MM/dd.
        return new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** The scheduled date the stand-in keeps for one of the user's notes. */
    private static String storedDate(Api user, int topicId) {
        // Request 204 with the topic's ID and IsRelationTopic set to 1 returns the note's data as
        // XML text.
        String xml = user.get("RequestSet", "204", "TopicID", Integer.toString(topicId), "IsRelationTopic", "1");
        // With (?s) the dots also match newlines, and the lazy group takes the first ScheduleDate
        // element. If there is none, replaceAll matches nothing and returns the whole XML.
        return xml.replaceAll("(?s).*?<ScheduleDate>(.*?)</ScheduleDate>.*", "$1");
    }

    /** Where a view stands on the screen. */
    private static int[] onScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    @Test
    public void aCanvasNoteDroppedOnTheTimelineIsDatedWithTheDrumPicker() throws Exception {
        Api me = Api.signUp(context, "Erin", "erin@app.jp", "pass1234").storeLogin("erin@app.jp", "pass1234");
        int anchor = me.post("Anchor", "Dated", "いく 海", "2026/12/24", null);
        me.post("Early", "Dated before", "いく 川", "2026/02/02", null);
        int plan = me.post("Plan", "Not yet dated", "いく 山", null, null);
        HomeActivity home = home();
        // Touches go to the decor view rather than to the note, so the gesture can pass from the
        // canvas to the timeline underneath.
        View window = home.getWindow().getDecorView();
        home.findViewById(R.id.timeline_canvas_button).performClick();
        AppHost.frames(window, 600);
        AbsListView canvas = (AbsListView) home.findViewById(R.id.canvas_list);
        // The adapter index of Plan is used directly as a child index, so the canvas must still be
        // scrolled to its top.
        View note = canvas.getChildAt(titles(canvas).indexOf("Plan")).findViewById(R.id.canvas_row_note_area);
        int[] from = onScreen(note);
        // The window hands the finger on: a one-second press in the middle of the note lifts it,
        // the canvas slides away and the note drops on the lower part of Anchor's row.
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from[0] + note.getWidth() / 2, from[1] + note.getHeight() / 2));
        // Frames for 1600 ms follow the DOWN with no movement, covering the long press and the
        // canvas sliding away before the move.
        AppHost.frames(window, 1600);
        View anchorRow = home.timelineList.getChildAt(titles(home.timelineList).indexOf("Anchor"));
        int[] to = onScreen(anchorRow);
        // The MOVE and UP both land 30 px in from the left and 10 px above the bottom edge of
        // Anchor's row.
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, to[0] + 30, to[1] + anchorRow.getHeight() - 10));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, to[0] + 30, to[1] + anchorRow.getHeight() - 10));
        AppHost.idle(300);
        android.view.ViewGroup drum = (android.view.ViewGroup) home.findViewById(R.id.drum_area);
        // One child in the drum area means the date picker is open; it drops to 0 once OK or
        // Cancel closes it.
        assertEquals(1, drum.getChildCount());
        assertTrue(titles(home.timelineList).contains("Plan"));
        // OK dates it as the row it was dropped on (105).
        showDrums(drum);
        drum.findViewById(R.id.okBtn).performClick();
        AppHost.idle(1500);
        assertEquals(0, drum.getChildCount());
        // Plan takes Anchor's date, 2026/12/24, from the row it was dropped on.
        assertEquals("2026/12/24", storedDate(me, plan));
        // "+1 week" on Anchor's next reschedule dates Anchor a week from today, not Plan.
        int row = titles(home.timelineList).indexOf("Anchor");
        // The target 1 - row is the other one of the first two rows: Anchor at row 0 is dropped on
        // row 1, and Anchor at row 1 on row 0. The quick button is clicked inside the picker that
        // opens.
        dragRow(home, row, 1 - row).findViewById(R.id.oneWeek).performClick();
        AppHost.idle(1500);
        assertEquals(dateIn(7), storedDate(me, anchor));
        // Plan's date is checked again to prove the earlier drop's choice did not carry over to
        // this reschedule.
        assertEquals("2026/12/24", storedDate(me, plan));
    }

    /** Long-presses a timeline row and drops it on another, which opens the drum picker. */
    private static android.view.ViewGroup dragRow(HomeActivity home, int from, int to) throws Exception {
        // Adapter positions are turned into child indexes by subtracting the first visible
        // position, as for the canvas row above.
        View start = home.timelineList.getChildAt(from - home.timelineList.getFirstVisiblePosition());
        View end = home.timelineList.getChildAt(to - home.timelineList.getFirstVisiblePosition());
        float x = start.getWidth() / 2f;
        // Touches go to the list at the horizontal middle, 5 px below each row's top, with an 800
        // ms pause between DOWN and MOVE that makes it a long press.
        home.timelineList.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, start.getTop() + 5));
        AppHost.idle(800);
        home.timelineList.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, end.getTop() + 5));
        home.timelineList.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, end.getTop() + 5));
        return (android.view.ViewGroup) home.findViewById(R.id.drum_area);
    }

    @Test
    public void aTimelineRowDraggedOntoAnotherIsRescheduledAndCancelRestoresIt() throws Exception {
        Api me = Api.signUp(context, "Fred", "fred@app.jp", "pass1234").storeLogin("fred@app.jp", "pass1234");
        // Later sorts first, so dragRow(home, 0, 1) drops Later onto Sooner.
        int later = me.post("Later", "a", "いく 海", "2027/03/05", null);
        me.post("Sooner", "b", "いく 山", "2026/01/10", null);
        HomeActivity home = home();
        android.view.ViewGroup drum = dragRow(home, 0, 1);
        assertEquals(1, drum.getChildCount());
        // Cancel puts the old date back.
        turnMonthDrum(drum, 5);
        drum.findViewById(R.id.cancelBtn).performClick();
        // Cancel leaves the dragged row's date at 2027/03/05 in the adapter and closes the picker.
        assertEquals("2027/03/05", ((Topic) home.timelineList.getAdapter().getItem(0)).scheduledDate);
        assertEquals(0, drum.getChildCount());
        // Again, and OK sends the date turned on the drums (105): five months on from Sooner's.
        dragRow(home, 0, 1);
        turnMonthDrum(drum, 5);
        drum.findViewById(R.id.okBtn).performClick();
        AppHost.idle(1500);
        // Sooner's 2026/01/10 turned five months on the month drum gives 2026/06/10 for Later.
        assertEquals("2026/06/10", storedDate(me, later));
        // OK on the drums as they open sends the date of the row dropped on.
        dragRow(home, 0, 1);
        showDrums(drum);
        drum.findViewById(R.id.okBtn).performClick();
        AppHost.idle(1500);
        // With the drums left as they opened, OK sends Sooner's own date, 2026/01/10.
        assertEquals("2026/01/10", storedDate(me, later));
    }

    /** Slides the picker's switch down to the drums, which the window then draws. */
    static void showDrums(View drum) throws Exception {
        AppHost.idle(200);
        View slider = drum.findViewById(R.id.drumCheck);
        // Touching at the slider's full height presses its bottom edge, which moves the switch
        // down to the drums.
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, slider.getHeight()));
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, slider.getHeight()));
        AppHost.frames(drum.getRootView(), 500);
    }

    /** Turns the month drum on by rows as a finger does: drags the column up, holds still, lets go. */
    static void turnMonthDrum(View drum, int rows) throws Exception {
        showDrums(drum);
        android.view.ViewGroup picker = (android.view.ViewGroup) drum.findViewById(R.id.datepicker);
        // The month column is the second child of the picker's first child.
        View month = ((android.view.ViewGroup) picker.getChildAt(0)).getChildAt(1);
        float x = month.getWidth() / 2f;
        // The drag starts one pixel above the column's bottom edge and moves upward.
        float y = month.getHeight() - 1;
        // A third of the column height per row plus the touch slop, so the slop is used up before
        // the column moves. For example, a 300 px column and 5 rows give 500 px plus the slop.
        float distance = rows * month.getHeight() / 3f + android.view.ViewConfiguration.get(month.getContext()).getScaledTouchSlop();
        month.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // Ten moves of a tenth of the distance each, 30 ms of frames apart, give the scroller a
        // steady drag.
        for (int step = 1; step <= 10; step++) {
            AppHost.frames(drum.getRootView(), 30);
            month.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - distance * step / 10));
        }
        // The finger rests for 300 ms of frames and then ends with a MOVE and an UP at the same
        // point, so the release happens at rest.
        AppHost.frames(drum.getRootView(), 300);
        month.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - distance));
        month.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y - distance));
        AppHost.frames(drum.getRootView(), 500);
    }

    @Test
    public void canvasSearchByCategoryFromTheWordListOrByKeyword() throws Exception {
        Api me = Api.signUp(context, "Gina", "gina@app.jp", "pass1234").storeLogin("gina@app.jp", "pass1234");
        me.post("Ramen shop", "Noodles", "たべる ラーメン", null, null);
        me.post("Curry house", "Spicy", "たべる カレー", null, null);
        me.post("Beach day", "Sand", "いく 海", null, null);
        HomeActivity home = home();
        home.findViewById(R.id.timeline_canvas_button).performClick();
        AppHost.idle(600);
        AppHost.find(home.getWindow().getDecorView(), "Search").performClick();
        // An empty search only tells what to enter.
        home.findViewById(R.id.canvas_start_search_button).performClick();
        assertEquals(context.getString(R.string.search_error_msg_ctg_word),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The category comes from the word list: a verb, then one of its nouns.
        home.findViewById(R.id.canvas_search_category_text).performClick();
        Intent selectIntent = AppHost.nextIntent(0);
        // The word-list activity is opened from the captured intent so its result can be handed
        // back to Home afterwards.
        Activity select = AppHost.open(selectIntent);
        AppHost.idle(800);
        ((EditText) select.findViewById(R.id.keyword)).setText("た");
        ListView words = (ListView) select.findViewById(R.id.wordList);
        // Typing the single character leaves one verb in the list.
        assertEquals("[たべる]", items(words));
        // Picking the verb replaces the list with that verb's nouns.
        words.performItemClick(null, 0, 0);
        assertTrue(items(words).contains("ラーメン"));
        ((EditText) select.findViewById(R.id.keyword)).setText("ラ");
        assertEquals("[ラーメン]", items(words));
        words.performItemClick(words, 0, 0);
        // The selection is delivered to Home as the word list's result, and Home fills the
        // category field with the verb and the noun.
        AppHost.returnResult(home, selectIntent, select);
        assertEquals("たべる ラーメン", ((TextView) home.findViewById(R.id.canvas_search_category_text)).getText().toString());
        home.findViewById(R.id.canvas_start_search_button).performClick();
        AppHost.idle(1000);
        assertEquals("[Ramen shop]", titles((AbsListView) home.findViewById(R.id.canvas_list)).toString());
        // A keyword alone finds the notes whose title or text holds it.
        AppHost.find(home.getWindow().getDecorView(), "Search").performClick();
        // Clearing the category leaves the keyword as the only criterion.
        home.findViewById(R.id.canvas_search_delete_category_button).performClick();
        ((EditText) home.findViewById(R.id.canvas_search_freeword_text)).setText("sand");
        home.findViewById(R.id.canvas_start_search_button).performClick();
        AppHost.idle(1000);
        assertEquals("[Beach day]", titles((AbsListView) home.findViewById(R.id.canvas_list)).toString());
    }

    /**
     * Lists each adapter item's toString in order, giving for example "[たべる]".
     */
    private static String items(ListView list) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items.toString();
    }

    @Test
    public void textSharedFromAnotherAppOpensANewNoteWithIt() throws Exception {
        Api.signUp(context, "Hana", "hana@app.jp", "pass1234").storeLogin("hana@app.jp", "pass1234");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Read this later")
                .setPackage(context.getPackageName());
        // The query is limited to this app's package, and the first activity that accepts
        // plain-text ACTION_SEND must be HomeActivity.
        android.content.pm.ResolveInfo target = context.getPackageManager().queryIntentActivities(share, 0).get(0);
        assertEquals(HomeActivity.class.getName(), target.activityInfo.name);
        share.setClassName(context, target.activityInfo.name);
        AppHost.open(share);
        // Home passes the shared text on to NoteAddActivity, which must start within 2000 ms.
        Activity add = AppHost.next(2000);
        assertEquals(NoteAddActivity.class, add.getClass());
        assertEquals("Read this later", ((TextView) add.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void aQrCodeSeenByTheCameraOpensItsNote() throws Exception {
        Api other = Api.signUp(context, "Ivan", "ivan@app.jp", "pass1234");
        int shared = other.post("Poster", "On the wall", "みる 映画", "2026/10/10", null);
        Api.signUp(context, "Jun", "jun@app.jp", "pass1234").storeLogin("jun@app.jp", "pass1234");
        HomeActivity home = home();
        home.findViewById(R.id.timeLineSettingMenu).performClick();
        AppHost.clickMenuItem(context.getString(R.string.menu_qr));
        Intent qrIntent = AppHost.nextIntent(0);
        QrActivity qr = (QrActivity) AppHost.open(qrIntent);
        // The QR code is drawn at the camera's preview size, so each pixel of the code maps to one
        // luma byte of the frame.
        android.hardware.Camera.Size size = qr.camera.getParameters().getPreviewSize();
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(
                "http://app.example/note/" + shared, com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame: width*height luma bytes followed by half as many chroma bytes. For
        // example, 640x480 gives 460800 bytes. Filling everything with 128 first leaves the chroma
        // neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A set module of the code becomes luma 0 (dark) and every other pixel 255
                // (light).
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The preview callback receives the frame as if the camera had produced it; decoding it
        // finishes QrActivity.
        shadowOf(qr.camera).invokePreviewCallback(frame);
        assertTrue(qr.isFinishing());
        AppHost.returnResult(home, qrIntent, qr);
        Intent detail = AppHost.nextIntent(3000);
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The note opened from a scan is marked with the note_type_qr type.
        assertEquals("note_type_qr", detail.getStringExtra("note_type"));
        Activity note = AppHost.open(detail);
        AppHost.idle(1000);
        assertEquals("Poster", ((TextView) note.findViewById(R.id.contents_title_text)).getText().toString());
    }
}
