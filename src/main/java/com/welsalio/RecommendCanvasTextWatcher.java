package com.welsalio;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that refilters the recommend canvas list whenever the search text changes.
 */
final class RecommendCanvasTextWatcher implements TextWatcher {

    /** The activity. */
    final RecommendCanvasActivity activity;

    /**
     * Instantiates a new recommend canvas text watcher.
     * 
     * @param recommendCanvasActivity the recommend canvas activity
     */
    RecommendCanvasTextWatcher(RecommendCanvasActivity recommendCanvasActivity) {
        this.activity = recommendCanvasActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // The search restarts from offset 0 on every text change.
        activity.showFilteredList(s.toString(), 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
     * int, int, int)
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
     * int, int)
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
