package com.welsalio;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.welsalio.data.Topic;

import java.util.List;

/**
 * Home's timeline rows: the others' timeline rows, with the focused entry and the drop target of
 * a drag highlighted.
 */
final class HomeTimelineAdapter extends TimelineAdapter {
    final HomeActivity activity;
    /**
     * -1 means no row is focused, since no real position matches it.
     */
    private int focusedPosition = -1;

    /**
     * @param mode the timeline mode the rows were loaded for (1 own notes, 4 everyone's)
     */
    HomeTimelineAdapter(HomeActivity activity, List<Topic> items, int mode) {
        super(activity, items);
        this.activity = activity;
    }

    /** Highlights the row at position, or clears the highlight when on is false. */
    void focusItem(int position, boolean on) {
        this.focusedPosition = on ? position : -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        // The drop target wins over the focused row when both are at the same position.
        if (position == this.activity.drumIndex) {
            rowView.setBackgroundColor(Color.argb(0x66, 0xFF, 0x98, 0x00));
        } else if (position == this.focusedPosition) {
            rowView.setBackgroundColor(Color.argb(0x66, 0x1E, 0x88, 0xE5));
        } else {
            // Every other row is reset to transparent, or a recycled row would keep an earlier
            // highlight.
            rowView.setBackgroundColor(Color.TRANSPARENT);
        }
        return rowView;
    }
}
