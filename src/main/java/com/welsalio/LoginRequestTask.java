/*
 * Handles the end of a login request. With neither an HTTP error nor a result error, it registers
 * for push messages, opens HomeActivity and closes the login screen. Otherwise it shows the task's
 * message in a short toast.
 */
package com.welsalio;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welsalio.gcm.PushRegistrar;

final class LoginRequestTask extends com.welsalio.task.LoginTask
{
	final LoginActivity activity;
	LoginRequestTask(LoginActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}

	protected void onPostExecute(Object obj)
	{
		activity.pauseBriefly();
		if (!isHttpError() && !resultError)
		{
			PushRegistrar.register(activity.getApplicationContext());
			Intent intent = new Intent(activity, HomeActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}else
		{
			Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
	}
}
