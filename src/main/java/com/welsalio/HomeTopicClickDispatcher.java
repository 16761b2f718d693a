/*
 * Click listener that calls show on its ActionMenu with the clicked view each time, so a single
 * menu instance given at construction handles all clicks.
 */
package com.welsalio;

import android.view.View;

import com.welsalio.custom.popup.ActionMenu;

final class HomeTopicClickDispatcher implements View.OnClickListener {

    // ActionMenu 리스너 참조
    private final ActionMenu clickHandler;

    // 화면 참조
    final HomeActivity activity;


    /**
     * 생성자
     */
    HomeTopicClickDispatcher(final HomeActivity activity, final ActionMenu clickHandler) {

        this.activity = activity;
        this.clickHandler = clickHandler;
    }


    @Override
    public final void onClick(final View view) {

        this.clickHandler.show(view);
    }
}
