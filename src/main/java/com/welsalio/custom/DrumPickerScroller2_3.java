/*
 * Adapts android.widget.OverScroller to the Scroller2 interface as the OverScroller counterpart of
 * DrumPickerScroller. fling forwards all eight arguments unchanged to OverScroller.fling.
 */
package com.welsalio.custom;

import android.content.Context;
import android.widget.OverScroller;

class DrumPickerScroller2_3 extends OverScroller implements Scroller2 {
    public DrumPickerScroller2_3(Context context) {
        super(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

}
