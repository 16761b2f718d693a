/*
 * First step of a two-level word picker. The chosen word opens a second dialog that lists a
 * new-word entry followed by that word's secondary names from RegionRegistry.
 * WordListItemClickListener then applies the choice.
 */
package com.welsalio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.welsalio.data.RegionRegistry;

import java.util.List;

final class WordListDialogClickListener implements DialogInterface.OnClickListener {
	private final ArrayAdapter adapter;
	final NoteEditActivity activity;
	WordListDialogClickListener(NoteEditActivity activity,ArrayAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final String selectedWord = (String) adapter.getItem(which);
		//show the secondary word list for the selected word
		final AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		final ArrayAdapter adapter2 = new ArrayAdapter(activity, android.R.layout.simple_list_item_1);
		// The new-word entry must stay at index 0, because WordListItemClickListener treats
		// position 0 as a request to start word selection and any other position as a secondary
		// name.
		adapter2.add(activity.getString(R.string.newword_input));
		RegionRegistry.getInstance();
		final List secondaryWords = RegionRegistry.findSecondaryNames(selectedWord);
		// With two secondary names the dialog shows three rows, at indices 0 to 2.
		for(int i=0;i<secondaryWords.size(); i++) {
			final String name = (String) secondaryWords.get(i);
			adapter2.add(name);
		}
		ab.setTitle(activity.getString(R.string.noun));
		ab.setAdapter(adapter2, new WordListItemClickListener(this, selectedWord, adapter2));
		ab.setNegativeButton(activity.getString(R.string.cancel), new WordListCancelListener(this));
		ab.create();
		ab.show();
	}

}
