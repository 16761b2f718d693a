/*
 * Adapts android.widget.Scroller to the Scroller2 interface. fling passes every argument unchanged
 * to Scroller.fling, so callers can hold it as a Scroller2.
 */
package com.welsalio.custom;

import android.content.Context;
import android.widget.Scroller;

class DrumPickerScroller extends Scroller implements Scroller2 {
    public DrumPickerScroller(Context context) {
        super(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

}
