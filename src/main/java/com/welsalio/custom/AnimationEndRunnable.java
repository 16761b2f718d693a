package com.welsalio.custom;

/**
 * Tells the layout's listener, on the UI thread, that the scroll has ended.
 */
final class AnimationEndRunnable implements Runnable {
	final CustomAnimationLayout layout;

	AnimationEndRunnable(CustomAnimationLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		// AnimationTimerTask posts this only while a listener is set.
		this.layout.animationListener.onAnimationEnd();
	}
}
