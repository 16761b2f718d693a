/*
 * A GridView whose touch interception can be switched off. While the flag is false,
 * onInterceptTouchEvent returns false, so touches keep reaching the child views instead of the
 * grid taking them over.
 */
package com.welsalio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DragItemListView extends GridView {

    private boolean interceptEnabled = true;

    public DragItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    public void setInterceptAccept(boolean interceptAccept) {
        this.interceptEnabled = interceptAccept;
    }

}
