package com.welsalio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The Class UriClickSpan.
 * 
 */
final class UriClickSpan extends ClickableSpan {

    /** The adapter. */
    final TimelineAdapter adapter;

    /** The uri. */
    private final Uri uri;

    /**
     * Instantiates a new uri click span.
     * 
     * @param timelineAdapter the timeline adapter
     * @param uri the uri
     */
    UriClickSpan(TimelineAdapter timelineAdapter, Uri uri) {
        this.adapter = timelineAdapter;
        this.uri = uri;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.style.ClickableSpan#onClick(android.view.View)
     */
    @Override
    public final void onClick(View widget) {
        // Stops the delayed tap from also opening the note; resetSuppressClick clears it again.
        adapter.suppressClick = true;
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        ((Activity) adapter.context).startActivityForResult(i, 1);
    }

}
