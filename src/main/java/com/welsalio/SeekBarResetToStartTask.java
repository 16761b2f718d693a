/*
 * SliderTouchListener posts this 10 ms after hiding a bar released below 50. It sets progress to 0
 * and shows the bar again, so the bar reappears already at the start.
 */
package com.welsalio;

import android.view.View;

import com.welsalio.custom.VerticalSeekBar;

final class SeekBarResetToStartTask implements Runnable {

    private final VerticalSeekBar seekBar;
	final SliderTouchListener touchListener;

    SeekBarResetToStartTask(SliderTouchListener touchListener, VerticalSeekBar seekBar)
    {
        this.touchListener = touchListener;
    	this.seekBar = seekBar;
    }
    
    @Override
    public final void run()
    {
        this.seekBar.setProgress(0);
        this.seekBar.setVisibility(View.VISIBLE);
    }
}
