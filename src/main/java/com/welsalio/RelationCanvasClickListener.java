/*
 * Handles a click on a canvas row's note area by showing a confirmation dialog. The dialog body is
 * a white text view sized and padded by the scaled density, holding the canvas_relation string
 * formatted with the topic title. OK hands the topic to RelationDialogOkListener, and CANCEL only
 * closes the dialog.
 */
package com.welsalio;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welsalio.data.CategorizedTopic;
import com.welsalio.util.AppPreferences;

final class RelationCanvasClickListener implements View.OnClickListener {
	final RelationCanvasRowAdapter adapter;
	private final CategorizedTopic item;


	RelationCanvasClickListener(RelationCanvasRowAdapter adapter2, CategorizedTopic item) {
		super();
		adapter = adapter2;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());
		
		TextView tv = new TextView(adapter.getContext());
		tv.setTextColor(Color.WHITE);
		// Size 12 and padding 15 are multiplied by the scaled density; at density 2.0 this gives a
		// text size of 24 and 30 pixels of horizontal padding.
		tv.setTextSize(12f * AppPreferences.getScaledDensity(adapter.getContext()));
		tv.setPadding((int)(15 * AppPreferences.getScaledDensity(adapter.getContext())), 0, (int)(15 * AppPreferences.getScaledDensity(adapter.getContext())), 0);
		tv.setText(String.format(adapter.getContext().getString(R.string.canvas_relation), item.title));
		
		builder.setView(tv);
		builder.setPositiveButton("OK", new RelationDialogOkListener(this,item));
		builder.setNegativeButton("CANCEL", new RelationDialogCancelListener(this));
		builder.create();
		builder.show();
	}
}
