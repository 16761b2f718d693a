/*
 * Click listener that forwards each clicked view to the show method of the ActionMenu it was built
 * with, so the same menu instance is reused for every click.
 */
package com.welsalio;

import android.view.View;

import com.welsalio.custom.popup.ActionMenu;

final class HomeClickDispatcher implements View.OnClickListener {

    // ActionMenu 리스너 참조
    private final ActionMenu clickHandler;

    // 화면 참조
    final HomeActivity activity;


    /**
     * 생성자
     */
    HomeClickDispatcher(final HomeActivity activity, final ActionMenu clickHandler) {

        this.activity = activity;
        this.clickHandler = clickHandler;
    }


    @Override
    public final void onClick(final View view) {

        this.clickHandler.show(view);
    }
}
