/*
 * Refilters the category list after each edit of the search text. Only afterTextChanged acts, so
 * each refilter uses the whole text as it stands after the edit. The activity's selectedWord
 * chooses the candidates: all primary names before a verb is chosen, and that verb's secondary
 * names after.
 */
package com.welsalio;

import android.text.Editable;
import android.text.TextWatcher;

import com.welsalio.data.RegionRegistry;

/**
 * Every edit refilters the verbs, or the chosen verb's nouns, by the full current text.
 */
final class CategorySearchWatcher implements TextWatcher {
    final CategorySelectActivity activity;

    CategorySearchWatcher(CategorySelectActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public final void afterTextChanged(Editable s) {
        // A null selectedWord means no verb is chosen yet, so the primary names are fetched with
        // an empty query.
        if (activity.selectedWord == null) {
            activity.filterWords(s.toString(), RegionRegistry.findPrimaryNames(""));
        } else {
            activity.filterWords(s.toString(), RegionRegistry.findSecondaryNames(activity.selectedWord));
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
