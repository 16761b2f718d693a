/*
 * Fetches another user's timeline notes and installs them in OthersHomeActivity. It copies them
 * into allNotes, puts a new TimelineAdapter on topicList and sets the top and bottom year labels.
 * It then moves the list to the note whose topicId equals savedOffset, or else near the note dated
 * closest to now. On failure a toast with the task's message is shown and the activity's lists
 * stay as they were.
 */
package com.welsalio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.widget.Toast;

import com.welsalio.data.Topic;
import com.welsalio.task.TopicListTask;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * The Class OthersHomeTimelineTask.
 * 
 */
final class OthersHomeTimelineTask extends TopicListTask {

    /** The activity. */
    final OthersHomeActivity activity;

    /**
     * Instantiates a new others home timeline task.
     * 
     * @param hHomeActivity the home activity
     * @param context the context
     */
    OthersHomeTimelineTask(OthersHomeActivity hHomeActivity, Context context) {
        super(context);
        this.activity = hHomeActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.welsalio.task.TopicListTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object result) {
        List<Topic> notes = (List<Topic>) result;
        // Dismissed before the error check, so the progress indicator goes away on both outcomes.
        dismissProgress();
        if (isErrorCode() || failed) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            activity.notes = notes;
            // allNotes is built from notes by copyNotes, and the adapter and every step below read
            // it.
            activity.allNotes = OthersHomeActivity.copyNotes(activity);
            activity.resultHandler = new TimelineAdapter(activity, activity.allNotes);
            // A fully transparent selector hides the list's press highlight.
            activity.topicList.setSelector(new PaintDrawable(Color.argb(0, 0, 0, 0)));
            activity.topicList.setAdapter(activity.resultHandler);
            // The year label is the text before the first "/" of scheduledDate, so "2014/03/05"
            // gives "2014"; an empty list leaves both labels unchanged.
            if (activity.allNotes.size() > 1) {
                activity.topYear.setText((activity.allNotes.get(0).scheduledDate.split("/"))[0]);
                activity.bottomYear.setText((activity.allNotes.get(activity.allNotes.size() - 1).scheduledDate
                        .split("/"))[0]);
            } else if (activity.allNotes.size() != 0) {
                // With a single note both year labels show its year.
                activity.topYear.setText((activity.allNotes.get(0).scheduledDate.split("/"))[0]);
                activity.bottomYear.setText((activity.allNotes.get(0).scheduledDate.split("/"))[0]);
            }
            // scroll to the most recent note (compared to today)
            Date toDay = new Date();
            // currentDiff is seeded with the first note's distance from now, and rdPos moves only
            // on a strictly smaller one. With distances 5, 3, 7 rdPos ends at 1; with 2, 3, 4 it
            // stays -1 and no scroll happens.
            long currentDiff = -1;
            int rdPos = -1;
            for (int i = 0; i < activity.allNotes.size(); i++) {
                Topic topic = activity.allNotes.get(i);
                Date date = null;
                try {
                    date = OthersHomeActivity.dateFormat.parse(topic.scheduledDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long diff = date.getTime();
                if (currentDiff == -1) {
                    currentDiff = Math.abs(diff - toDay.getTime());
                }
                if (currentDiff > Math.abs(diff - toDay.getTime())) {
                    currentDiff = Math.abs(diff - toDay.getTime());
                    rdPos = i;
                }
            }
            // if a topic ID for scrolling was given
            if (activity.savedOffset != 0) {
                // find the topic and scroll to it
                for (int i = 0; i < activity.allNotes.size(); i++) {
                    Topic topic = activity.allNotes.get(i);
                    if (topic.topicId == activity.savedOffset) {
                        // Marks the matched row for the recommend animation and jumps to it; with
                        // no match the list keeps its default position.
                        activity.resultHandler.setRecommendPosition(i);
                        activity.topicList.setSelection(i);
                        break;
                    }
                }
            } else {
                if (rdPos != -1) {
                    // Puts the closest-dated note 30 * density pixels below the top of the list.
                    activity.topicList.setSelectionFromTop(rdPos, (int) (30 * activity.density));
                }
            }
            OthersHomeActivity.updateAuthorInfo(activity);
            OthersHomeActivity.resetSavedOffset(activity);
        }
    }
}
