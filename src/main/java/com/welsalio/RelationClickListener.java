/*
 * Opens OthersHomeActivity for the tapped related user. The user's author id and name are passed
 * as the "note_author_id" and "note_author_name" extras, and the activity is started from the
 * adapter's RelationActivity.
 */
package com.welsalio;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welsalio.data.Photo;

final class RelationClickListener implements OnClickListener {
    final RelationAdapter adapter;
    private final Photo relation;

    RelationClickListener(RelationAdapter adapter, Photo relation) {
        this.adapter = adapter;
        this.relation = relation;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(adapter.activity, OthersHomeActivity.class);
        intent.putExtra("note_author_id", relation.authorId);
        intent.putExtra("note_author_name", relation.userName);
        adapter.activity.startActivity(intent);
    }
}
