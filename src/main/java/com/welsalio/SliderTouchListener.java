/*
 * Touch listener that makes a vertical seek bar act as a two-position switch between the
 * date-picker view and the shortcut view. On release, progress under 50 snaps to 0 and shows the
 * drum area, date picker and OK button while hiding the shortcut view. Progress of 50 or more
 * snaps to 100 and does the reverse. Each case also swaps the two toggle images. Returning false
 * lets the seek bar still handle the touch itself.
 */
package com.welsalio;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welsalio.custom.VerticalSeekBar;

final class SliderTouchListener implements View.OnTouchListener {

	private final VerticalSeekBar seekBar;
	private final View rootView;
	final HomeActivity homeActivity;

	SliderTouchListener(HomeActivity homeActivity, VerticalSeekBar seekBar,
			View rootView) {
		this.homeActivity = homeActivity;
		this.seekBar = seekBar;
		this.rootView = rootView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// For example, a release at 30 hides the bar and resets it to 0 after 10 ms. A release
			// at 0 posts no reset, but the views are still switched.
			if (this.seekBar.getProgress() < 50) {

				if (this.seekBar.getProgress() != 0) {
					this.seekBar.setVisibility(View.INVISIBLE);
					this.seekBar.postDelayed(new SeekBarResetToStartTask(this,
							this.seekBar), 10);
				}
				
				((ImageView)rootView.findViewById(R.id.timeset)).setImageResource(R.drawable.timeset_time);
	            ((ImageView)rootView.findViewById(R.id.timesetShort)).setImageResource(R.drawable.timeset_short_o);
	            
	            rootView.findViewById(R.id.shortCutView).setVisibility(View.GONE);
	            rootView.findViewById(R.id.drumArea).setVisibility(View.VISIBLE);
	            rootView.findViewById(R.id.datepicker).setVisibility(View.VISIBLE);
	            rootView.findViewById(R.id.okBtn).setVisibility(View.VISIBLE);

			} else    
			{

				// A release at 100 posts no reset; a release at 70 hides the bar and moves it to
				// 100 after 10 ms.
				if (this.seekBar.getProgress() != 100) {
					this.seekBar.setVisibility(View.INVISIBLE);
					this.seekBar.postDelayed(new SeekBarResetToEndTask(this,
							this.seekBar), 10);
				}
				
				((ImageView)rootView.findViewById(R.id.timeset)).setImageResource(R.drawable.timeset_time_o);
	            ((ImageView)rootView.findViewById(R.id.timesetShort)).setImageResource(R.drawable.timeset_short);
	            
	            rootView.findViewById(R.id.shortCutView).setVisibility(View.VISIBLE);
	            rootView.findViewById(R.id.drumArea).setVisibility(View.GONE);
	            rootView.findViewById(R.id.datepicker).setVisibility(View.GONE);
	            rootView.findViewById(R.id.okBtn).setVisibility(View.GONE);
			}
		}
		
		return false;
	}
}
