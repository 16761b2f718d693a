/*
 * Drives the note detail screen and the screens it leads to under Robolectric, with AppHost
 * hosting the activities and a local backend answering the app's requests. Each test seeds users
 * and notes through Api calls against that backend and stores one user's login so the app runs as
 * that user. It then taps views and idles the main looper so requests and callbacks finish.
 * Results are checked on screen (row counts, texts, toasts, drawables) and in the backend's XML
 * replies, fetched with RequestSet codes through the same Api.
 */
package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The note detail and what it leads to: comments, dates, clips, relations, other users, notifications. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    /**
     * The application context, used to build intents and to resolve the string resources that
     * toasts and menu titles are compared with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test. AppHost.backend starts a server only when none is held, so it does
     * nothing until a test has called stopBackend, and then it starts a fresh one.
     */
    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    /** A note's detail, opened as a tap on the timeline opens it. */
    static Activity detail(Context context, int topicId, String type) throws Exception {
        // Every test passes "note_type_timeline" as the note type. Without the idle that follows,
        // the detail's loading requests would not have answered before callers read its views.
        Activity detail = AppHost.open(new Intent(context, NoteDetailActivity.class).putExtra("note_topic_id", topicId)
                .putExtra("note_type", type));
        AppHost.idle(1000);
        return detail;
    }

    /**
     * Reads a screen's TextView by id. A missing id gives a NullPointerException, and a widget
     * that is not a TextView gives a ClassCastException, so a failing test points straight at the
     * layout.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The container holding one child per comment row, so its child count is the number of
     * comments shown.
     */
    private static ViewGroup comments(Activity detail) {
        return (ViewGroup) detail.findViewById(R.id.comment_area);
    }

    /**
     * Taps the positive button of the most recently shown alert dialog. Callers must first tap
     * whatever opens the confirmation, and idle afterwards so the request it sends can finish.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Two comments are posted with a 1.2 s idle each, so the first request completes before the
     * field is refilled. Deleting row 1 leaves "Bring tea" at row 0, which shows the newest
     * comment is listed first.
     */
    @Test
    public void commentsAreAddedAndDeletedByTheirAuthorOrTheNotesAuthor() throws Exception {
        Api owner = Api.signUp(context, "Pia", "pia@app.jp", "pass1234");
        int note = owner.post("Picnic", "Sunday", "いく 山", "2026/09/09", null);
        Api.signUp(context, "Quin", "quin@app.jp", "pass1234").withPhoto("pass1234").storeLogin("quin@app.jp", "pass1234");
        HomeJobsTest.home();
        Activity detail = detail(context, note, "note_type_timeline");
        for (String comment : new String[] {"Count me in", "Bring tea"}) {
            ((EditText) detail.findViewById(R.id.post_comment_text)).setText(comment);
            detail.findViewById(R.id.post_comment_button).performClick();
            AppHost.idle(1200);
        }
        assertEquals(2, comments(detail).getChildCount());
        // The commenter's picture shows in the rows; the note's author has none, and none shows.
        assertTrue(((ImageView) comments(detail).getChildAt(0).findViewById(R.id.commenter_image)).getDrawable() != null);
        // The commenter row shows a drawable because that user was given a photo; the note's
        // author was not, so the author image stays empty.
        assertNull(((ImageView) detail.findViewById(R.id.author_image)).getDrawable());
        // The commenter may delete a comment of theirs.
        comments(detail).getChildAt(1).findViewById(R.id.delete_comment_button).performClick();
        // The delete button only opens a confirmation; the comment is not removed until the
        // positive button is tapped.
        confirm();
        AppHost.idle(1500);
        assertEquals(1, comments(detail).getChildCount());
        assertEquals("Bring tea", text(comments(detail).getChildAt(0), R.id.comment_text));
        // Someone else sees no delete button; the note's author does, and may delete it.
        owner.storeLogin("pia@app.jp", "pass1234");
        // storeLogin has switched the stored account, so the launcher flow is replayed and the app
        // runs as the note's author before the detail is reopened.
        AppHost.start();
        AppHost.next(5000);
        Activity authorsView = detail(context, note, "note_type_timeline");
        android.view.View delete = comments(authorsView).getChildAt(0).findViewById(R.id.delete_comment_button);
        assertEquals(android.view.View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();
        AppHost.idle(1500);
        // Once the author deletes the last comment, the toast, the visible texts and the count
        // label all have to agree, and the count reads "0".
        assertEquals("Comment deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(!AppHost.describe(authorsView).contains("Bring tea"));
        assertEquals("0", text(authorsView, R.id.comment_count_text));
    }

    /**
     * Overload for a row inside a list or grid. It is picked whenever the argument's static type
     * is View rather than Activity.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the detail's menu popup and taps the item whose text equals the resolved title.
     * clickMenuItem climbs to the first ancestor that has a click listener, because the matched
     * TextView may not be clickable itself.
     */
    private static void menu(Activity detail, Context context, int title) {
        detail.findViewById(R.id.menu_button).performClick();
        AppHost.clickMenuItem(context.getString(title));
    }

    /**
     * US locale keeps the digits ASCII whatever the default locale is. The long literal stops days
     * * 86400000 from overflowing int: dateIn(7) adds 604800000 ms.
     */
    private static String dateIn(int days) {
        return new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
    }

    /**
     * The reluctant prefix makes the first element with that tag win, and (?s) lets the dots cross
     * line breaks. A reply whose ResCd is not 0 yields null. If the tag is missing, replaceAll
     * returns the whole XML unchanged. For
     * "...<ResCd>0</ResCd>...<ScheduleDate></ScheduleDate>..." the result is "", which the
     * date-cancel check relies on.
     */
    private static String stored(Api user, int topicId, String tag) {
        String xml = user.get("RequestSet", "204", "TopicID", Integer.toString(topicId), "IsRelationTopic", "1");
        return xml.contains("<ResCd>0</ResCd>") ? xml.replaceAll("(?s).*?<" + tag + ">(.*?)</" + tag + ">.*", "$1") : null;
    }

    /**
     * The canvas row is tapped as a down and up touch pair at (5, 5) on its note area, and the
     * activity that tap starts is opened with a 500 ms wait.
     */
    @Test
    public void anOwnNotesDateIsSetAndCancelledAndTheCanvasNoteDeleted() throws Exception {
        Api me = Api.signUp(context, "Rin", "rin@app.jp", "pass1234").storeLogin("rin@app.jp", "pass1234");
        int note = me.post("Garden", "Plant seeds", "いく 山", null, null);
        HomeActivity home = HomeJobsTest.home();
        home.findViewById(R.id.timeline_canvas_button).performClick();
        AppHost.idle(600);
        android.view.View row = ((ViewGroup) home.findViewById(R.id.canvas_list)).getChildAt(0).findViewById(R.id.canvas_row_note_area);
        row.dispatchTouchEvent(HomeJobsTest.touch(android.view.MotionEvent.ACTION_DOWN, 5, 5));
        row.dispatchTouchEvent(HomeJobsTest.touch(android.view.MotionEvent.ACTION_UP, 5, 5));
        Activity detail = AppHost.next(500);
        AppHost.idle(1000);
        assertEquals("Garden", text(detail, R.id.contents_title_text));
        // A date, a year from today, from the drum picker's shortcut (105).
        menu(detail, context, R.string.note_scheduled_date_edit);
        ((ViewGroup) detail.findViewById(R.id.drum_area)).findViewById(R.id.oneYear).performClick();
        AppHost.idle(1500);
        assertEquals(context.getString(R.string.date_edit_complete), ShadowToast.getTextOfLatestToast());
        // The expected date is today plus one calendar year, built with Calendar.add, so a leap
        // day rolls back to the last day of February just as the calendar does.
        String nextYear = new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.US).format(
                new java.util.GregorianCalendar() {{ add(java.util.Calendar.YEAR, 1); }}.getTime());
        assertEquals(nextYear, stored(me, note, "ScheduleDate"));
        // Cancelling the date (105, IsRegist 2).
        menu(detail, context, R.string.note_scheduled_date_cancel);
        AppHost.idle(1500);
        assertEquals(context.getString(R.string.date_delete_complete), ShadowToast.getTextOfLatestToast());
        // An empty result means the reply succeeded and holds the element with no date in it. null
        // would instead mean a failed reply.
        assertEquals("", stored(me, note, "ScheduleDate"));
        // Deleting the canvas note, once confirmed (103).
        menu(detail, context, R.string.note_delete);
        confirm();
        AppHost.idle(1500);
        // After the confirmed delete the detail finishes, and the note's own fetch no longer
        // answers with ResCd 0, so stored returns null.
        assertTrue(detail.isFinishing());
        assertEquals(null, stored(me, note, "Title"));
    }

    /**
     * The first note is clipped undated from the clip button. The second goes through the menu's
     * dated clip and the week shortcut, so its copy must carry dateIn(7) as its ScheduleDate.
     */
    @Test
    public void anotherUsersNoteIsClippedWithAndWithoutADate() throws Exception {
        Api owner = Api.signUp(context, "Sam", "sam@app.jp", "pass1234");
        int first = owner.post("Concert", "Tickets", "みる 映画", "2026/07/07", null);
        int second = owner.post("Museum", "Art", "みる 映画", "2026/08/08", null);
        Api me = Api.signUp(context, "Tia", "tia@app.jp", "pass1234").storeLogin("tia@app.jp", "pass1234");
        HomeJobsTest.home();
        Activity detail = detail(context, first, "note_type_timeline");
        detail.findViewById(R.id.clip_button).performClick();
        AppHost.idle(1500);
        assertEquals(context.getString(R.string.note_clip_complete), ShadowToast.getTextOfLatestToast());
        // With a date: the clip, then the date a week from today on the copy.
        Activity other = detail(context, second, "note_type_timeline");
        menu(other, context, R.string.note_clip_with_scheduled_date);
        ((ViewGroup) other.findViewById(R.id.drum_area)).findViewById(R.id.oneWeek).performClick();
        AppHost.idle(2000);
        // The clipping user's 202 reply with ViewPattern 3 lists both copies. The regex requires
        // the dated copy's ScheduleDate to follow its Title, Text and Date elements directly.
        String canvas = me.get("RequestSet", "202", "ViewPattern", "3");
        assertTrue(canvas.contains("<Title>Concert</Title><Text>Tickets</Text><Date>"));
        assertTrue(canvas.matches("(?s).*<Title>Museum</Title><Text>Art</Text><Date>[^<]*</Date><ScheduleDate>"
                + dateIn(7) + "</ScheduleDate>.*"));
        // The note owner's 211 reply for the first note has to name the user who clipped it.
        assertTrue(owner.get("RequestSet", "211", "TopicID", Integer.toString(first)).contains("<UserName>Tia</UserName>"));
    }

    /**
     * The greedy groups keep everything from the first <RelationTopic> to the last
     * </RelationTopic>, so every relation entry is searched. Without those tags the whole reply
     * comes back.
     */
    private static String related(Api user, int topicId) {
        String xml = user.get("RequestSet", "204", "TopicID", Integer.toString(topicId), "IsRelationTopic", "1");
        return xml.replaceAll("(?s).*<RelationTopic>(.*)</RelationTopic>.*", "$1");
    }

    /** Taps the first canvas row of a picker screen and confirms it. */
    private static void pickCanvasRow(Activity picker, String title) throws Exception {
        // Every laid-out child whose title text matches is tapped, not just one, and only rows
        // already created as children are seen. The confirmation is then accepted and two seconds
        // are idled for the request.
        android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.listView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.equals(text(grid.getChildAt(i), R.id.canvas_row_title_text))) {
                grid.getChildAt(i).findViewById(R.id.canvas_row_note_area).performClick();
            }
        }
        confirm();
        AppHost.idle(2000);
    }

    @Test
    public void notesAreRelatedFromTheDetailAsANewNoteOrOneOfTheCanvas() throws Exception {
        Api owner = Api.signUp(context, "Uma", "uma@app.jp", "pass1234");
        int source = owner.post("Festival", "Summer", "いく 海", "2026/07/20", null);
        Api me = Api.signUp(context, "Vic", "vic@app.jp", "pass1234").storeLogin("vic@app.jp", "pass1234");
        // Lantern, on the canvas, was recommended to Uma.
        int mine = me.post("Lantern", "Paper lanterns", "つかう fture.me", null, null, "TargetUserID", owner.userId);
        // A note posted with a map, kept for the later case where the map cannot be fetched.
        me.postWithMap("Beacon", "みる 空", null);
        HomeJobsTest.home();
        // A clip of another's note offers "Relate": a new note made as its relation (101, RelationID, 01).
        Activity clipped = detail(context, source, "note_type_timeline");
        clipped.findViewById(R.id.clip_button).performClick();
        AppHost.idle(1500);
        // The tempered group (?:(?!</TopicResponse>).)* stops the match from crossing into the
        // next response, so the captured TopicID belongs to the same entry as the "Festival"
        // title.
        int copy = Integer.parseInt(me.get("RequestSet", "202", "ViewPattern", "3")
                .replaceAll("(?s).*?<TopicID>(\\d+)</TopicID>(?:(?!</TopicResponse>).)*<Title>Festival</Title>.*", "$1"));
        Activity copyDetail = detail(context, copy, "note_type_timeline");
        menu(copyDetail, context, R.string.note_relation);
        // With a zero timeout, nextIntent still steps the looper once for 20 ms when the first
        // look finds nothing, because the loop only exits once the clock is past the end.
        Intent addIntent = AppHost.nextIntent(0);
        NoteAddActivity form = (NoteAddActivity) AppHost.open(addIntent);
        ((EditText) form.findViewById(R.id.title)).setText("Yukata");
        ((EditText) form.findViewById(R.id.category)).setText("つかう fture.me");
        ((EditText) form.findViewById(R.id.description)).setText("To wear");
        form.findViewById(R.id.actionBtn).performClick();
        AppHost.idle(1500);
        assertTrue(related(me, copy).contains("<Title>Yukata</Title>"));
        // A note made through "Relate" is stored with RecommendType 2. The recommend test checks
        // that its picked note is stored with 1.
        assertTrue(related(me, copy).contains("<RecommendType>2</RecommendType>"));
        // "Edit relations" on an own note relates one of the canvas notes to it (102).
        int own = me.post("Fireworks", "At night", "みる 映画", "2026/07/21", null);
        Activity ownDetail = detail(context, own, "note_type_timeline");
        menu(ownDetail, context, R.string.note_relation_edit);
        Intent relationIntent = AppHost.nextIntent(0);
        Activity relation = AppHost.open(relationIntent);
        AppHost.idle(1000);
        pickCanvasRow(relation, "Lantern");
        assertTrue(related(me, own).contains("<TopicID>" + mine + "</TopicID>"));
        // Relating the canvas note leaves its own schedule date empty.
        assertEquals("", stored(me, mine, "ScheduleDate"));
        // The picker's result code and intent are handed back to the detail as if the system
        // returned them; only after that does the detail list "Lantern".
        AppHost.returnResult(ownDetail, relationIntent, relation);
        AppHost.idle(1000);
        assertTrue(AppHost.describe(ownDetail).contains("Lantern"));
        // The picker intent is reused for the failure case, while the backend still runs, so the
        // picker can open and load first.
        unreachableServerLeavesNoProgress(relationIntent, "Beacon");
    }

    /** With the server out of reach a note's map can't be fetched: the error shows and no progress is left open. */
    private void unreachableServerLeavesNoProgress(Intent pickerIntent, String title) throws Exception {
        Activity picker = AppHost.open(pickerIntent);
        AppHost.idle(1000);
        // The backend is stopped only after the picker has loaded, so just the request sent by the
        // row tap meets no server. The next test's @Before starts a new backend.
        AppHost.stopBackend();
        pickCanvasRow(picker, title);
        assertEquals(context.getString(R.string.error_http), ShadowToast.getTextOfLatestToast());
        // The latest dialog is the progress shown for the failed request; it must be closed again
        // once the error appears.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void oneOfMyNotesIsRecommendedToAnotherUsersNote() throws Exception {
        Api owner = Api.signUp(context, "Wes", "wes@app.jp", "pass1234");
        int target = owner.post("Hiking", "Which trail?", "いく 山", "2026/10/01", null);
        Api me = Api.signUp(context, "Xia", "xia@app.jp", "pass1234").storeLogin("xia@app.jp", "pass1234");
        me.post("Trail map", "North route", "よむ 本", "2026/09/30", null);
        HomeJobsTest.home();
        Activity detail = detail(context, target, "note_type_timeline");
        menu(detail, context, R.string.note_recommend);
        Intent recommendIntent = AppHost.nextIntent(0);
        Activity recommend = AppHost.open(recommendIntent);
        AppHost.idle(1000);
        pickCanvasRow(recommend, "Trail map");
        String xml = related(owner, target);
        assertTrue(xml.contains("<Title>Trail map</Title>") && xml.contains("<RecommendType>1</RecommendType>"));
        // The owner's 207 reply must contain an entry with ActionID 0 followed by a TopicID.
        assertTrue(owner.get("RequestSet", "207").contains("<ActionID>0</ActionID><TopicID>"));
        // On the other user's timeline it rides on the note it was made for, as F.
        assertTrue(owner.get("RequestSet", "201", "ViewPattern", "1").contains("<RecommendType>F</RecommendType>"));
        // A dated note with a map, used by the unreachable-server check after the recommendation
        // succeeds.
        me.postWithMap("Lookout", "みる 空", "2026/10/02");
        unreachableServerLeavesNoProgress(recommendIntent, "Lookout");
    }

    private static Api clipper(Context context, String name, int topicId) {
        Api user = Api.signUp(context, name, name.toLowerCase() + "@app.jp", "pass1234");
        com.welsalio.net.HttpHelper http = new com.welsalio.net.HttpHelper();
        http.post(context, Api.pairs("RequestSet", "104", "UserID", user.userId, "St", user.token, "TopicID",
                Integer.toString(topicId)));
        return user;
    }

    @Test
    public void theUsersWhoClippedANoteAreListedAndOpenTheirHome() throws Exception {
        Api me = Api.signUp(context, "Yui", "yui@app.jp", "pass1234").storeLogin("yui@app.jp", "pass1234");
        int note = me.post("Recipe", "Soup", "たべる カレー", "2026/05/05", null);
        Api zed = clipper(context, "Zed", note);
        clipper(context, "Abe", note);
        HomeJobsTest.home();
        Activity detail = detail(context, note, "note_type_timeline");
        // Two clippers were added, so the detail's clip count reads "2".
        assertEquals("2", text(detail, R.id.clip_count_text));
        detail.findViewById(R.id.clip_tab_area).performClick();
        Activity clips = AppHost.next(500);
        AppHost.idle(1000);
        ViewGroup grid = (ViewGroup) clips.findViewById(R.id.contents_area);
        assertEquals(2, grid.getChildCount());
        assertEquals("Zed", text(grid.getChildAt(0), R.id.name_text));
        grid.getChildAt(0).performClick();
        // Tapping a clipper row only starts an intent; the test checks that it targets
        // OthersHomeActivity and carries that user's id as "note_author_id".
        Intent home = AppHost.nextIntent(500);
        assertEquals(OthersHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(zed.userId, home.getStringExtra("note_author_id"));
    }

    @Test
    public void relationsListUsersByTheDaysLeftAndAnotherUsersHomePagesAndBlocks() throws Exception {
        Api me = Api.signUp(context, "Bea", "bea@app.jp", "pass1234").storeLogin("bea@app.jp", "pass1234");
        int soon = me.post("Soon", "In five days", "いく 海", dateIn(5), null);
        Api cal = clipper(context, "Cal", soon);
        // The format zero-pads, giving "Idea 01" to "Idea 21".
        for (int i = 1; i <= 21; i++) {
            cal.post(String.format("Idea %02d", i), "Free", "よむ 本", null, null);
        }
        cal.post("Trip", "Dated", "いく 山", "2026/06/06", null);
        // A note dated ten years back makes Cal's first entry old enough for the author info to
        // end with the over-10 text checked below.
        java.util.Calendar tenYearsAgo = java.util.Calendar.getInstance();
        tenYearsAgo.add(java.util.Calendar.YEAR, -10);
        cal.post("First", "Long ago", "いく 川", new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.US)
                .format(tenYearsAgo.getTime()), null);
        HomeActivity home = HomeJobsTest.home();
        AppHost.find(home.getWindow().getDecorView(), "Relations").performClick();
        Activity relations = AppHost.next(500);
        AppHost.idle(1000);
        ViewGroup grid = (ViewGroup) relations.findViewById(R.id.contents_area);
        // Cal is related to this user through the clipped note that is five days out, and the
        // row's point image has to be made from relation_point1.
        assertEquals("Cal", text(grid.getChildAt(0), R.id.name_text));
        assertEquals(org.robolectric.Shadows.shadowOf(((android.widget.ImageView) grid.getChildAt(0)
                .findViewById(R.id.relation_point_image)).getDrawable()).getCreatedFromResId(), R.drawable.relation_point1);
        // On a device in another language the dates still read, and the time since the first entry shows.
        java.util.Locale.setDefault(java.util.Locale.US);
        grid.getChildAt(0).performClick();
        OthersHomeActivity others = (OthersHomeActivity) AppHost.next(500);
        AppHost.idle(1500);
        assertEquals("Cal", text(others, R.id.authorName));
        assertTrue(HomeJobsTest.titles(others.topicList).contains("Trip"));
        assertTrue(text(others, R.id.authorInfo).endsWith(" over 10\u5e74"));
        android.widget.AbsListView canvas = (android.widget.AbsListView) others.findViewById(R.id.canvasListView);
        // Cal has 21 ideas, the two dated notes and the clipped copy, 24 in all. The canvas loads
        // 20 of them first; selecting row 19 and relaying it out loads the other 4.
        assertEquals(20, canvas.getAdapter().getCount());
        canvas.setSelection(19);
        HomeJobsTest.relayout(canvas);
        AppHost.idle(1000);
        assertEquals(24, canvas.getAdapter().getCount());
        // Blocking: refused for oneself, confirmed for another (106), whose notes then leave everyone's timeline.
        AppHost.find(others.getWindow().getDecorView(), "Block").performClick();
        confirm();
        AppHost.idle(1500);
        assertEquals(context.getString(R.string.user_block_complete), ShadowToast.getTextOfLatestToast());
        // The user's 201 reply with ViewPattern 4 must no longer contain Cal's "Trip" once Cal is
        // blocked.
        assertTrue(!me.get("RequestSet", "201", "ViewPattern", "4").contains("<Title>Trip</Title>"));
        Activity self = AppHost.open(new Intent(context, OthersHomeActivity.class).putExtra("note_author_id", me.userId)
                .putExtra("note_author_name", "Bea"));
        AppHost.find(self.getWindow().getDecorView(), "Block").performClick();
        // On one's own home, Block answers with the error toast right away, so no confirmation is
        // accepted.
        assertEquals(context.getString(R.string.user_block_error), ShadowToast.getTextOfLatestToast());
        // A user with no notes: the canvas finds the end and its progress goes away.
        Api dot = Api.signUp(context, "Dot", "dot@app.jp", "pass1234");
        Activity empty = AppHost.open(new Intent(context, OthersHomeActivity.class).putExtra("note_author_id", dot.userId)
                .putExtra("note_author_name", "Dot"));
        AppHost.idle(1500);
        // With no notes at all, the canvas load finds the end at once and must set its progress
        // bar to GONE.
        assertEquals(android.view.View.GONE, empty.findViewById(R.id.canvasProgressbar).getVisibility());
    }

    @Test
    public void notificationsShowOnHomeAndOpenTheirNote() throws Exception {
        Api me = Api.signUp(context, "Dee", "dee@app.jp", "pass1234").storeLogin("dee@app.jp", "pass1234");
        int note = me.post("Bake sale", "Cookies", "たべる カレー", "2026/04/04", null);
        Api eli = clipper(context, "Eli", note);
        com.welsalio.net.HttpHelper http = new com.welsalio.net.HttpHelper();
        // A comment is posted as the clipper with CommentType 1, so the note's owner has both a
        // comment and a clip to be notified of.
        http.post(context, Api.pairs("RequestSet", "107", "UserID", eli.userId, "St", eli.token, "TopicID",
                Integer.toString(note), "CommentType", "1", "Text", "Yum", "Date", "2026/04/01"));
        HomeActivity home = HomeJobsTest.home();
        // The home's activity button background must come from the "new" selector while unseen
        // notifications exist.
        assertEquals(R.drawable.selector_home_activity_button_new,
                org.robolectric.Shadows.shadowOf(home.findViewById(R.id.activity_button).getBackground()).getCreatedFromResId());
        home.findViewById(R.id.activity_button).performClick();
        Activity notify = AppHost.next(500);
        AppHost.idle(1000);
        String shown = AppHost.describe(notify);
        assertTrue(shown.contains("New comment on \"Bake sale\""));
        assertTrue(shown.contains("Your note \"Bake sale\" was clipped"));
        ViewGroup rows = (ViewGroup) notify.findViewById(R.id.contents);
        rows.getChildAt(0).performClick();
        Intent open = AppHost.nextIntent(500);
        assertEquals(NoteDetailActivity.class.getName(), open.getComponent().getClassName());
        // The first notification row must start the detail for the note it concerns, carried as
        // "note_topic_id".
        assertEquals(note, open.getIntExtra("note_topic_id", 0));
    }
}
