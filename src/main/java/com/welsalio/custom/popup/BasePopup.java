/*
 * Wraps a PopupWindow for popup subclasses. The constructor creates the window and installs
 * DismissTouchListener, which closes it on an outside touch. setContentView records the view, and
 * buildWindow, which ActionMenu.show calls before showing, applies background, full width, wrapped
 * height and focus. buildWindow throws IllegalStateException if no content view was set.
 */
package com.welsalio.custom.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

//다른 popup구형사에서 간소함을 위해 상속받는 parent class..
public class BasePopup {
	protected Context context;
	protected PopupWindow window;
	protected View contentView;
	protected Drawable background = null;
	protected WindowManager windowManager;

	public BasePopup(Context context) {
		this.context = context;
		window = new PopupWindow(context);
		
		window.setTouchInterceptor(new DismissTouchListener(this));
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	protected void onDismiss() {
	}

	/* Popup GUI 구성자 필드를 사용자 필드에 적용. */
	protected final void buildWindow() {
		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		if (background == null) {
			// With no background chosen, an empty BitmapDrawable is used, so the window always
			// gets one.
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}
		window.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		window.setContentView(contentView);
	}

	public final void setContentView(View contentView) {
		this.contentView = contentView;
		window.setContentView(contentView);
	}

	public final void dismiss() {
		window.dismiss();
	}
}
