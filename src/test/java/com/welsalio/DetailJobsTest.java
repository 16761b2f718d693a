package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The note detail and what it leads to: comments, dates, clips, relations, other users, notifications. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        AppHost.backend();
    }

    /** A note's detail, opened as a tap on the timeline opens it. */
    static Activity detail(Context context, int topicId, String type) throws Exception {
        Activity detail = AppHost.open(new Intent(context, NoteDetailActivity.class).putExtra("note_topic_id", topicId)
                .putExtra("note_type", type));
        AppHost.idle(1000);
        return detail;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ViewGroup comments(Activity detail) {
        return (ViewGroup) detail.findViewById(R.id.comment_area);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void commentsAreAddedAndDeletedByTheirAuthorOrTheNotesAuthor() throws Exception {
        Api owner = Api.signUp(context, "Pia", "pia@app.jp", "pass1234");
        int note = owner.post("Picnic", "Sunday", "いく 山", "2026/09/09", null);
        Api.signUp(context, "Quin", "quin@app.jp", "pass1234").storeLogin("quin@app.jp", "pass1234");
        HomeJobsTest.home();
        Activity detail = detail(context, note, "note_type_timeline");
        for (String comment : new String[] {"Count me in", "Bring tea"}) {
            ((EditText) detail.findViewById(R.id.post_comment_text)).setText(comment);
            detail.findViewById(R.id.post_comment_button).performClick();
            AppHost.idle(1200);
        }
        assertEquals(2, comments(detail).getChildCount());
        // The commenter may delete a comment of theirs.
        comments(detail).getChildAt(1).findViewById(R.id.delete_comment_button).performClick();
        confirm();
        AppHost.idle(1500);
        assertEquals(1, comments(detail).getChildCount());
        assertEquals("Bring tea", text(comments(detail).getChildAt(0), R.id.comment_text));
        // Someone else sees no delete button; the note's author does, and may delete it.
        owner.storeLogin("pia@app.jp", "pass1234");
        AppHost.start();
        AppHost.next(5000);
        Activity authorsView = detail(context, note, "note_type_timeline");
        android.view.View delete = comments(authorsView).getChildAt(0).findViewById(R.id.delete_comment_button);
        assertEquals(android.view.View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();
        AppHost.idle(1500);
        assertEquals("Comment deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(!AppHost.describe(authorsView).contains("Bring tea"));
        assertEquals("0", text(authorsView, R.id.comment_count_text));
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
