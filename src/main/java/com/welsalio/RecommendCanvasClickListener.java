/*
 * Opens the recommend dialog when a canvas row is tapped. The dialog shows the topic title inside
 * a white TextView. OK hands the topic to ConfirmDownloadListener, which stages the images and
 * starts the upload, and CANCEL simply closes the dialog.
 */
package com.welsalio;

import android.app.AlertDialog.Builder;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welsalio.data.CategorizedTopic;
import com.welsalio.util.AppPreferences;

final class RecommendCanvasClickListener implements OnClickListener {
    final RecommendCanvasAdapter adapter;
    private final CategorizedTopic item;

    RecommendCanvasClickListener(RecommendCanvasAdapter adapter, CategorizedTopic item) {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View view) {
        Builder builder = new Builder(adapter.getContext());
        TextView textView = new TextView(adapter.getContext());
        textView.setTextColor(Color.WHITE);
        // Text size and side padding scale with the device's scaled density. At a density of 2.0
        // the size is 24 and each side has 30 px of padding.
        textView.setTextSize(AppPreferences.getScaledDensity(adapter.getContext()) * 12);
        textView.setPadding((int) (AppPreferences.getScaledDensity(adapter.getContext()) * 15), 0, (int) (AppPreferences.getScaledDensity(adapter.getContext()) * 15), 0);
        textView.setText(String.format(adapter.getContext().getString(R.string.canvas_recommend), item.title));
        builder.setView(textView);
        builder.setPositiveButton("OK", new ConfirmDownloadListener(this, item));
        builder.setNegativeButton("CANCEL", new CancelDialogListener(this));
        builder.create();
        builder.show();
    }
}
