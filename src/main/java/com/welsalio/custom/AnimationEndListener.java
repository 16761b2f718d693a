/*
 * Called on the UI thread once a layout's scroll has finished.
 */
package com.welsalio.custom;

/**
 * CustomAnimationLayoutのアニメーション終了を通知するリスナー。
 */
public interface AnimationEndListener {
	void onAnimationEnd();
}
