/*
 * Click listener that, on each click, passes the clicked view to the show method of the ActionMenu
 * supplied at construction, so one menu instance serves every click.
 */
package com.welsalio;

import android.view.View;

import com.welsalio.custom.popup.ActionMenu;

final class HomeAddClickDispatcher implements View.OnClickListener {

    // ActionMenu 리스너 참조
    private final ActionMenu clickHandler;

    // 화면 참조
    final HomeActivity activity;


    /**
     * 생성자
     */
    HomeAddClickDispatcher(final HomeActivity activity, final ActionMenu clickHandler) {

        this.activity = activity;
        this.clickHandler = clickHandler;
    }


    @Override
    public final void onClick(final View view) {

        this.clickHandler.show(view);
    }
}
