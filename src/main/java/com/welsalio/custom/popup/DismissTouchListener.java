package com.welsalio.custom.popup;

import android.view.MotionEvent;
import android.view.View;

//팝업 윈도우 터치 리스너
final class DismissTouchListener implements View.OnTouchListener {
	final BasePopup popup;

	DismissTouchListener(BasePopup popup) {
		this.popup = popup;
	}
	
//팝업의 바깥쪽 영역을 터치하면, dismiss하지
	@Override
	public final boolean onTouch(View v, MotionEvent evt) {
		// Outside touches close the popup and are consumed; every other touch returns false and
		// passes through.
		if (evt.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.window.dismiss();
			return true;
		}
		return false;
	}
}
