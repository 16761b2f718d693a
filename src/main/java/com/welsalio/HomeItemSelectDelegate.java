/*
 * Menu listener that passes the selected item id straight to HomeActivity.changeSortMode, so the
 * menu ids serve as sort mode values.
 */
package com.welsalio;

import com.welsalio.custom.popup.ActionMenuListener;

final class HomeItemSelectDelegate implements ActionMenuListener {

    // 화면 참조
    final HomeActivity activity;


    HomeItemSelectDelegate(final HomeActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onItemSelected(final int itemId) {

        this.activity.changeSortMode(itemId);
    }
}
