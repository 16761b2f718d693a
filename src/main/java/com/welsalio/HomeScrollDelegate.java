/*
 * Menu listener that hands the chosen item id unchanged to HomeActivity.changeSortMode, so each
 * menu id is used directly as a sort mode.
 */
package com.welsalio;

import com.welsalio.custom.popup.ActionMenuListener;

final class HomeScrollDelegate implements ActionMenuListener {

    // 화면 참조
    final HomeActivity activity;


    HomeScrollDelegate(final HomeActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onItemSelected(final int itemId) {

        this.activity.changeSortMode(itemId);
    }
}
