/*
 * Finishes the Facebook post started by NoteSaveTask and reaches the note screen through that
 * task's listener.
 */
package com.welsalio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

final class FacebookPostTask extends com.welsalio.task.FacebookPostTask
{
	final NoteSaveTask  parent;
	FacebookPostTask(NoteSaveTask ctx,Context context,String m, Bitmap bmp )
	{
		super(context,m,bmp);
		parent = ctx;
	}
	
	protected void onPostExecute(Object obj)
	{
		String result = (String) obj;
        parent.parent.activity.pauseBriefly();
        // A result equal to the OAuth-failure string reopens the Facebook settings screen with the
        // request code NoteSaveTask also uses. Any other non-null result is shown as a toast, and
        // null shows the completion message.
        if ( parent.parent.activity.getString(R.string.facebook_post_failed_oauth).equals(result))
    	{
    		Intent intent = new Intent(parent.parent.activity,FaceBookSettingActivity.class);
    		parent.parent.activity.startActivityForResult(intent, 20120203);
    	}else
    	{
    		if ( result != null )
    			parent.parent.activity.showToast(result);
    		else
    			parent.parent.activity.showToast(parent.parent.activity.getString(R.string.facebook_complete_post));
    	}
	}
}
