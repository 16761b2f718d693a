/*
 * Base class for the app's screens. It overrides startActivity and finish to play a fixed pair of
 * transition animations, logs each lifecycle callback through AppLogger, and on resume closes
 * screens outside a fixed list when no email or password is stored. setContentView records the
 * layout root in rootLayout; showProgressDialog takes its context from that root, and onDestroy
 * walks it to drop drawables and child views. The busy flag is shared with the helper tasks:
 * pauseBriefly sets it, and showProgressDialog and clearBusy clear it.
 */
package com.welsalio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsalio.data.ApplicationDataHolder;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;

public class BaseActivity extends Activity {

	/**
	 * Read only by onKeyDown, where the value 1 keeps the back key from reaching handleBack.
	 */
	private int backPressMode;
	/**
	 * Set by setContentView(View); it stays null until a layout is set, and both
	 * showProgressDialog and onDestroy read it.
	 */
	protected ViewGroup rootLayout;
	ProgressDialog progressDialog;
	/**
	 * Set by pauseBriefly, cleared by showProgressDialog and by clearBusy.
	 */
	boolean busy;

	/** Called once the progress dialog is closed. */
	static void clearBusy(BaseActivity owner) {
		owner.busy = false;
	}
	Handler uiHandler = new DismissDialogHandler(this);
	

	/**
	 * Walks the view tree depth first, removing image and background drawables and then detaching
	 * children, so the tree no longer holds them; a null view is ignored.
	 */
	private void recycleViews(View view) 
	{
		if (view != null) 
		{
			if ((view instanceof ImageButton)) 
			{
				((ImageButton) view).setImageDrawable(null);
			}
			else if ((view instanceof ImageView)) 
			{
				((ImageView) view).setImageDrawable(null);
			}

			view.setBackgroundDrawable(null);

			if ((view instanceof ViewGroup)) 
			{
				ViewGroup viewGroup = (ViewGroup) view;
				int childCount = viewGroup.getChildCount();

				
				for (int i = 0; i < childCount; i++) {
					recycleViews(viewGroup.getChildAt(i));
				}

				// AdapterView throws UnsupportedOperationException from removeAllViews, so its
				// children are only walked here, not detached.
				if ((viewGroup instanceof AdapterView)) 
				{
					
					AdapterView adapterView = (AdapterView) viewGroup;
					int n = adapterView.getChildCount();
					
					for (int i = 0; i < n; i++)
						recycleViews(adapterView.getChildAt(i));

				} 
				else 
				{
					viewGroup.removeAllViews();
				}

			}

		}
	}

	/**
	 * Marks the activity busy and blocks the calling thread for 200 ms. If the sleep is
	 * interrupted, the stack trace is printed and busy stays set.
	 */
	protected final void pauseBriefly() 
	{
		this.busy = true;
		try {
			Thread.sleep(200L);
			return;
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}

	public final void startActivityWithFade(Intent intent) 
	{
		super.startActivity(intent);
		
		// overridePendingTransition has to follow startActivity or finish directly to replace the
		// default transition for that switch.
		overridePendingTransition(R.anim.splash_fade_in,
				R.anim.splash_fade_out);
	}

	public final void startActivityForResultWithTopAnim(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		
		overridePendingTransition(R.anim.top_in, R.anim.top_out);
	}

	protected final void hideKeyboard(View view) 
	{
		// Takes the window token of the given view, so the keyboard only closes when that view is
		// attached to a window.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
	}

	protected final  void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected final void showProgressDialog(String message, Boolean cancelable)
	{
		// A dialog is built only when none is showing and the activity is not finishing, so a
		// second call while one is up does nothing.
		if ((this.progressDialog == null)|| (!this.progressDialog.isShowing())) 
		{			
			if (!isFinishing()) 
			{
				this.busy = false;
	
				// Needs setContentView to have run first, since rootLayout is null before that.
				this.progressDialog = new ProgressDialog(this.rootLayout.getContext());
				this.progressDialog.setMessage(message);
				
				this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				this.progressDialog.setCancelable(cancelable.booleanValue());
				this.progressDialog.show();
				
				new Thread(new DismissWaitRunnable(this)).start();
			}
		}
	}
	
    /**
     * Calls Activity.finish directly, skipping the fade pair that the overridden finish adds, and
     * plays the splash fade instead.
     */
    public final void finishWithSplashFade() 
    {
      super.finish();
      overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
    }

	public final void startActivityWithTopAnim(Intent intent)
	{
		super.startActivity(intent);
		
		overridePendingTransition(R.anim.top_in, R.anim.top_out);
	}

	/**
	 * Like finishWithSplashFade, it goes straight to Activity.finish, so only the top_in and
	 * top_out pair applies.
	 */
	public final void finishWithTopAnim() 
	{
		super.finish();
		
		overridePendingTransition(R.anim.top_in, R.anim.top_out);
	}

	public void cancelEvent(View view) {
	}

	/**
	 * The clicked view's parent must be a ViewGroup, or the cast throws.
	 */
	public void closeParent(View view)
	{
		ViewGroup viewGroup = (ViewGroup) view.getParent();
		viewGroup.setVisibility(View.GONE);
	}

	public void closeSelf(View view) 
	{
		view.setVisibility(View.GONE);
	}

	public final void finishToBottom()
	{
		super.finish();
		overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
	}

	/**
	 * Casts the Application object, so the app must run with ApplicationDataHolder as its
	 * application class.
	 */
	public final ApplicationDataHolder getDataHolder() 
	{
		return (ApplicationDataHolder)getApplication();
	}

	/**
	 * onKeyDown calls this for the back key; it is protected so a subclass can replace the back
	 * action.
	 */
	protected void handleBack() 
	{
		finish();
	}

	/**
	 * Every path that reaches this override, including handleBack and the credential check in
	 * onResume, closes with the fade pair.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void finishActivity(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logMessage(getClass().getName() + ".onCreate() start");
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		AppLogger.logMessage(getClass().getName() + ".onDestroy() start");

		// Runs after super.onDestroy on the root recorded by setContentView. System.gc only
		// requests a collection.
		recycleViews(this.rootLayout);
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back with backPressMode not 1 goes to handleBack. Menu, and back with mode 1, are
		// consumed with no action. Any other key goes to super. For example, KEYCODE_MENU returns
		// true without calling super.onKeyDown.
		boolean flag = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK && backPressMode != 1)
			handleBack();
		else if (keyCode != KeyEvent.KEYCODE_MENU && (keyCode != KeyEvent.KEYCODE_BACK || backPressMode != 1))
			flag = super.onKeyDown(keyCode, event);
		
		return flag;
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		
		AppLogger.logMessage(getClass().getName() + ".onPause() start");
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
		
		AppLogger.logMessage(getClass().getName() + ".onRestart() start");
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		AppLogger.logMessage(getClass().getName() + ".onResume() start");

		// screens that work without stored credentials
		if (((this instanceof SplashActivity))
				|| ((this instanceof LoginActivity))
				|| ((this instanceof UserRegisterActivity))
				|| ((this instanceof ImageAdjustmentActivity))
				|| ((this instanceof FaceBookSettingActivity))
				|| ((this instanceof FaceBookLoginActivity))
				|| ((this instanceof TwitterSettingActivity))
				|| ((this instanceof TwitterLoginActivity))
				|| ((this instanceof TermActivity))
				|| ((this instanceof TutorialStartActivity)))
			return;
		
		// Every other screen is finished only when both the stored email and the stored password
		// are empty. A nonempty email alone returns early and keeps the screen.
		if (!AppPreferences.getUserEmail(this).equals(""))
			return;
		if (!AppPreferences.getUserPassword(this).equals(""))
			return;
		finish();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		AppLogger.logMessage(getClass().getName() + ".onStart() start");
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		AppLogger.logMessage(getClass().getName() + ".onStop() start");
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// Inflating with a null parent drops the root's layout_ attributes. Routing through
		// setContentView(View) makes sure rootLayout is recorded.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// The view must be a ViewGroup, or this cast throws ClassCastException.
		this.rootLayout = ((ViewGroup) view);
	}

	@Override
	public void startActivity(Intent intent)
	{
		// startActivity calls that reach this method, including those from the helper tasks, get
		// the fade pair.
		super.startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
