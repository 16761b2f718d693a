/*
 * Sends a RequestSet 106 request carrying a user id and a target user id. It returns the raw
 * response body, or null if the HTTP status is not 200. Like TopicLoader, it reports failures
 * through public fields: errorState 1 with a localized message for an HTTP failure, or serverError
 * with the server's ResMsg when ResCd is not "0".
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserRelationTask extends AsyncTask<String, Integer, Object> {
    public int errorState;

    public String errorMessage;
    public boolean serverError;

    private Context context;

    public UserRelationTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Object doInBackground(String... params) {
        Object result = null;

        // Both arguments are required; executing with fewer than two throws
        // ArrayIndexOutOfBoundsException in the background.
        String userId = params[0];
        String targetUserId = params[1];

        HttpHelper request = new HttpHelper();
        if (request.post(this.context, getParameters("106", userId, targetUserId)) == 200) {
            String responseBody = request.responseBody;
            ResponseParser root = new ResponseParser(responseBody);
            String resCode = root.extractTag("ResCd");
            if (!"0".equals(resCode)) {
                this.serverError = true;
                // Server error or illegal response
                this.errorMessage =
                        root.extractTag("ResMsg");
            }

            AppLogger.logAll("return value=", responseBody.replaceAll("\n|\r", ""));

            // The body is returned even when ResCd signals an error, so callers must check
            // serverError rather than testing for null.
            result = responseBody;
        } else {
            this.errorState = 1;
            this.errorMessage = this.context.getString(R.string.error_http);
        }

        return result;
    }

    /**
     * Takes the request set as a parameter, and the four pairs go out in this order, with St read
     * from stored preferences.
     */
    private List<NameValuePair> getParameters(String requestSet, String userId, String targetUserId) {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("RequestSet", requestSet));
        nameValuePairList.add(new BasicNameValuePair("St", AppPreferences.getSecurityToken(this.context)));
        nameValuePairList.add(new BasicNameValuePair("UserID", userId));
        nameValuePairList.add(new BasicNameValuePair("TargetUserID", targetUserId));

        return nameValuePairList;
    }
}
