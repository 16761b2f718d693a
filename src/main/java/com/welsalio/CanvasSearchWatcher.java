/*
 * Re-filters the relation canvas list on each edit of the search field. After every change, the
 * field's full text is passed to showFilteredList with page 0.
 */
package com.welsalio;

import android.text.Editable;
import android.text.TextWatcher;

final class CanvasSearchWatcher implements TextWatcher {
    final RelationCanvasActivity activity;

    CanvasSearchWatcher(RelationCanvasActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
        activity.showFilteredList(s.toString(), 0);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
