/*
 * Keyboard action listener for the map search field. The search action hides the soft keyboard and
 * searches for the typed text.
 */
package com.welsalio;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final MyMapActivity activity;
	SearchEditorActionListener(MyMapActivity instance)
	{
    	activity = instance;
    }
	
	@Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if(actionId == EditorInfo.IME_ACTION_SEARCH)
        {
        	InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        	inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        	activity.searchLocation(activity.searchEdit.getText().toString());
        }
    		
    	// Returning true for every action, not only search, tells the editor each action was
    	// handled, so the default behavior of other actions is skipped.
    	return true;
    }
}
