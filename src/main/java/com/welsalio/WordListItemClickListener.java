/*
 * Applies a choice from the secondary word dialog: row 0 starts word selection for the chosen
 * word, and any other row writes the word and the picked name into the category field.
 */
package com.welsalio;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;

final class WordListItemClickListener implements DialogInterface.OnClickListener {
	final WordListDialogClickListener parent;
	private final String word;
	private final ArrayAdapter adapter;

	WordListItemClickListener(WordListDialogClickListener parent, String word, ArrayAdapter adapter2) {
		this.parent = parent;
		this.word = word;
		this.adapter = adapter2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(which==0) {
			NoteEditActivity.startWordSelect(parent.activity, this.word);
		}
		else {
			final String secondaryWord = (String) adapter.getItem(which);
			final EditText textField = (EditText) parent.activity.findViewById(R.id.category);
			// The two parts are joined with one space, so word A and name B become "A B".
			textField.setText(this.word + ' ' + secondaryWord);
		}
	}

}
