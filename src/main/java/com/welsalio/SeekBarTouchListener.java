/*
 * Turns a vertical seek bar into a two-position switch. On release the bar snaps to 0 or 100, and
 * the panel switches between the date picker drum with its OK button and the shortcut view. The
 * snap hides the bar and posts a runnable 10 ms later that sets the final progress and shows the
 * bar again. Returning false leaves the event to the seek bar's own touch handling.
 */
package com.welsalio;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welsalio.custom.VerticalSeekBar;

/**
 * シークバーを離した位置で日時指定/ショートカット表示を切り替える
 */
final class SeekBarTouchListener implements View.OnTouchListener {

    final NoteEditActivity activity;

	private final VerticalSeekBar seekBar;

	private final View view;

	// コンストラクタ
	SeekBarTouchListener(NoteEditActivity a, VerticalSeekBar b, View v) {
		activity = a;
		seekBar = b;
		view = v;
	}

	// onTouch()
	@Override
	public final boolean onTouch(View v, MotionEvent e) {

		if (e.getAction() == MotionEvent.ACTION_UP) {
			// Progress below 50 snaps to 0 and shows the date picker, e.g. a release at 30. A
			// release at 50 or above snaps to 100 and shows the shortcuts.
			if (seekBar.getProgress() < 50) {
				// No hide-and-post when the bar already sits at its end value.
				if (seekBar.getProgress() != 0 ) {
					seekBar.setVisibility(View.INVISIBLE);
					seekBar.postDelayed(new SeekBarResetRunnable(this, seekBar), 10);
				}
				((ImageView) view.findViewById(R.id.timeset)).setImageResource(R.drawable.timeset_time);
				((ImageView) view.findViewById(R.id.timesetShort)).
                        setImageResource(R.drawable.timeset_short_o);
				final View shortView = view.findViewById(R.id.shortCutView);
				shortView.setVisibility(View.GONE);
				final View drumArea = view.findViewById(R.id.drumArea);
				drumArea.setVisibility(View.VISIBLE);
				final View datePicker = view.findViewById(R.id.datepicker);
				datePicker.setVisibility(View.VISIBLE);
				final View okButton = view.findViewById(R.id.okBtn);
				okButton.setVisibility(View.VISIBLE);
			} else {
				if (seekBar.getProgress() != 100 ) {
					seekBar.setVisibility(View.INVISIBLE);
					seekBar.postDelayed(new SeekBarMaxRunnable(this, seekBar), 10);
				}
                ((ImageView)view.findViewById(R.id.timeset)).
                        setImageResource(R.drawable.timeset_time_o);
				((ImageView)view.findViewById(R.id.timesetShort)).
                        setImageResource(R.drawable.timeset_short);
				final View shortView = view.findViewById(R.id.shortCutView);
				shortView.setVisibility(View.VISIBLE);
				final View drumArea = view.findViewById(R.id.drumArea);
				drumArea.setVisibility(View.GONE);
				final View datePicker = view.findViewById(R.id.datepicker);
                datePicker.setVisibility(View.GONE);
				final View okButton = view.findViewById(R.id.okBtn);
				okButton.setVisibility(View.GONE);
			}
		}
		return false;
	}
}
