/*
 * Closes the ActionMenu when its end button is clicked; unlike an item click, it leaves dismissed
 * unchanged.
 */
package com.welsalio.custom.popup;

import android.util.Log;
import android.view.View;

//popup의 end button에 대한 클릭리스너..
final class DismissClickListener implements View.OnClickListener {
	final ActionMenu popup;

	DismissClickListener(ActionMenu popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		Log.d("dev:menu", "click");
		popup.dismiss();
	}
}
