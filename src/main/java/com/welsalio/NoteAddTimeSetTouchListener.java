/*
 * Snaps the vertical seek bar to one of its two ends when the finger lifts, and switches the form
 * to match. Below 50 the bar goes to 0, and the drum area, date picker and OK button appear. At 50
 * or more the bar goes to 100, and the shortcut view appears instead. The snap itself is done by
 * TimeSeekResetRunnable or TimeSeekMaxRunnable, posted to the bar.
 */
package com.welsalio;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welsalio.custom.VerticalSeekBar;

/**
 * 日時設定のタッチリスナークラス
 */
final class NoteAddTimeSetTouchListener implements View.OnTouchListener {
	/** 親クラス */
	final NoteAddActivity activity;
	
	/** シークバー */
	private final VerticalSeekBar bar;
	
	/** ベースのビュー */
	private final View view;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity 親クラス
	 * @param bar シークバー
	 * @param view ベースのビュー
	 */
	NoteAddTimeSetTouchListener(NoteAddActivity activity, VerticalSeekBar bar, View view) {
		this.activity = activity;
		this.bar = bar;
		this.view = view;
	}
	
	
	/**
	 * 日時設定画像へのタッチイベントをフックする
	 * 
	 * @param view タッチされたビューのインスタンス
	 * @param event MotionEventのインスタンス
	 */
    @Override
	public final boolean onTouch(View view, MotionEvent event) {
        // Only the release acts; down and move events pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_UP) {
          final int progress = this.bar.getProgress();
          // 50 is the split point, e.g. progress 30 snaps to 0, while 50 or 80 snaps to 100.
          if (progress < 50) {
              // When the bar already sits at 0 it is neither hidden nor reposted; otherwise it
              // stays hidden until the posted runnable sets it and shows it again.
              if (this.bar.getProgress() != 0){
                  this.bar.setVisibility(View.INVISIBLE);
                  // The progress is set 10 ms later from the bar's message queue, not inside this
                  // touch callback.
                  this.bar.postDelayed(new TimeSeekResetRunnable(this, this.bar), 10);
              }
              ((ImageView)this.view.findViewById(R.id.timeset)).setImageResource(R.drawable.timeset_time);
              ((ImageView)this.view.findViewById(R.id.timesetShort)).setImageResource(R.drawable.timeset_short_o);
              // The two branches toggle the same four views in opposite ways, so the short-cut
              // panel and the picker panel are never shown together.
              this.view.findViewById(R.id.shortCutView).setVisibility(View.GONE);
              this.view.findViewById(R.id.drumArea).setVisibility(View.VISIBLE);
              this.view.findViewById(R.id.datepicker).setVisibility(View.VISIBLE);
              this.view.findViewById(R.id.okBtn).setVisibility(View.VISIBLE);
          }
          else {
              // Same guard as above, with 100 as the end.
              if (this.bar.getProgress() != 100){
                  this.bar.setVisibility(View.INVISIBLE);
                  this.bar.postDelayed(new TimeSeekMaxRunnable(this, this.bar), 10);
              }
              ((ImageView)this.view.findViewById(R.id.timeset)).setImageResource(R.drawable.timeset_time_o);
              ((ImageView)this.view.findViewById(R.id.timesetShort)).setImageResource(R.drawable.timeset_short);
              this.view.findViewById(R.id.shortCutView).setVisibility(View.VISIBLE);
              this.view.findViewById(R.id.drumArea).setVisibility(View.GONE);
              this.view.findViewById(R.id.datepicker).setVisibility(View.GONE);
              this.view.findViewById(R.id.okBtn).setVisibility(View.GONE);
          }
        }

        // Returning false leaves the event unconsumed, so the touched view's own handling still
        // runs.
        return false;
    }
}
