/*
 * Sends messages to the Android log at verbose level, or at error level with an exception, under
 * one fixed tag. log turns any object into text and uses the text null for null. logAll joins its
 * arguments with commas, so logAll("a", 1) logs a,1.
 */
package com.welsalio.util;

import android.util.Log;

/**
 * ログ出力ユーティリティ。
 */
public final class AppLogger {

    /** ログ用タグ */
	private static final String TAG_ERROR = "WelsaLio";

	public AppLogger() {
		super();
	}

	public static void log(final Object message){
		if(message!=null){
			logMessage(message.toString());
		}else{
			logMessage("null");
		}
	}

	public static void logMessage(final String message){
		if(message!=null){
			Log.v(TAG_ERROR,message);
		}else{
			Log.v(TAG_ERROR,null);
		}
	}

	public static void logError(final String message, final Exception e){
		Log.e(TAG_ERROR,message, e);
	}

	public static void logAll(final Object... messages){
		if(messages!=null){
		      StringBuilder sb = new StringBuilder();
		      for (Object singleMessage : messages) {
		            // StringBuilder.append(Object) writes the text null for a null element, so
		            // null arguments still appear between the commas.
		            sb.append(singleMessage).append(',');
		        }
		        // remove last ","
		        sb.deleteCharAt(sb.length() - 1);
		        logMessage(sb.toString());
		}else{
			logMessage("null");
		}
	}
}
