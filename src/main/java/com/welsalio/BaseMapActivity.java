/*
 * Base map screen that adds fade transitions when activities start or finish, frees the old view
 * tree whenever content is replaced or the activity is destroyed, and runs a loading spinner.
 * showProgress opens a cancelable dialog and starts a ProgressWaitRunnable thread that polls
 * loadingDone. A subclass calls markLoaded when its work ends. The thread then messages handler, a
 * DismissHandler, which dismisses the dialog.
 */
package com.welsalio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.maps.MapActivity;
import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.util.AppLogger;

public class BaseMapActivity extends MapActivity
{
	/**
	 * Root of the current layout, kept so setContentView and onDestroy can recycle it. The cast in
	 * setContentView means every layout root must be a ViewGroup.
	 */
	protected ViewGroup contentView;
	ProgressDialog progressDialog;
	/**
	 * Built with the activity, so its messages are handled on the thread that created the activity
	 * rather than on the polling thread.
	 */
	Handler handler = new DismissHandler(this);
	/**
	 * showProgress resets this to false and markLoaded sets it; the polling thread waits until it
	 * turns true.
	 */
	boolean loadingDone;
	public void cancelEvent(View view)
	{
	}
	/**
	 * These three take a View so layouts can name them as click handlers. The first two hide the
	 * clicked view's parent, and closeSelf hides the view itself.
	 */
	public void closeMessage(View view)
	{
		((ViewGroup)view.getParent()).setVisibility(View.GONE);
	}

	public void closeParent(View view)
	{
		((ViewGroup)view.getParent()).setVisibility(View.GONE);
	}

	public void closeSelf(View view)
	{
		view.setVisibility(View.GONE);
	}

	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public final ApplicationDataHolder getAppData()
	{
		return (ApplicationDataHolder)getApplication();
	}

	/**
	 * MapActivity requires this answer; false reports that no route is drawn.
	 */
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	protected void markLoaded()
	{
		loadingDone = true;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		AppLogger.logMessage(getClass().getName() + ".onDestroy() start");
		recycleViews(this.contentView);
		System.gc();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause()
	{
		super.onPause();
		AppLogger.logMessage(getClass().getName() + ".onPause() start");
	}

	protected void onResume()
	{
		super.onResume();
		AppLogger.logMessage(getClass().getName() + ".onResume() start");
	}

	// releases drawables and child views so the old layout can be collected
	private void recycleViews(View view)
	{
		if (view == null)
			return;
		if ((view instanceof ImageButton))
			((ImageButton)view).setImageDrawable(null);
		else if ((view instanceof ImageView))
			((ImageView)view).setImageDrawable(null);
		view.setBackgroundDrawable(null);
		// AdapterView rejects removeAllViews by throwing, and its children come from its adapter,
		// so such groups are not walked or emptied.
		if (((view instanceof ViewGroup)) && (!(view instanceof AdapterView)))
		{
			ViewGroup group = (ViewGroup)view;
			int childCount = group.getChildCount();
			for (int j = 0; j < childCount; j++)
				recycleViews(group.getChildAt(j));
			group.removeAllViews();
		}
	}

	public void setContentView(int layoutResId)
	{
		// Inflated with no parent, then passed to the View overload so the previous tree is
		// recycled first.
		setContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	public void setContentView(View view)
	{
		if (this.contentView != null)
			recycleViews(this.contentView);
		super.setContentView(view);
		this.contentView = ((ViewGroup)view);
	}

	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	protected final void showProgress(String msg)
	{
		// A new dialog opens only if none is showing and the activity is not finishing, so repeat
		// calls while loading start no extra polling thread.
		if ((this.progressDialog == null || !this.progressDialog.isShowing()) && !isFinishing())
		{
			this.loadingDone = false;
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setMessage(msg);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setCancelable(true);
			this.progressDialog.show();
			new Thread(new ProgressWaitRunnable(this)).start();
		}
		return;
	}
	
}
