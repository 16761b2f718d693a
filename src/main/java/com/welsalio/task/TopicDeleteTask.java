/*
 * Asks the server to delete a topic by sending request set "103" with the stored security token,
 * the user ID and the topic ID. A non-200 status sets httpError to 1 and stores a generic message.
 * A result code other than "0" sets resultError and copies the server's ResMsg into message. The
 * response body is returned, or null after a transport failure.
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

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TopicDeleteTask extends AsyncTask<String, Void, Object> {

    private Context context;

    //エラーメッセージ
    public String message;
    //エラーフラグ
    public boolean resultError;
    //通信エラーフラグ
    public int httpError;

    public TopicDeleteTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the user ID and params[1] the topic ID; the post-increment reads them in
        // that order, and a single argument throws ArrayIndexOutOfBoundsException.
        int i = 0;
        String userId = params[i++];
        String topicId = params[i++];

        String resultStr = null;
        HttpHelper httpHelper = new HttpHelper();

        int status = httpHelper.post(context, getNameValuePairs(userId, topicId));

        if (status != HttpStatus.SC_OK) {
            this.httpError = 1;
            this.message = context.getString(R.string.error_http);
        } else {
            resultStr = httpHelper.responseBody;
            ResponseParser xmlParser = new ResponseParser(resultStr);

            String resCode = xmlParser.extractTag("ResCd");
            if (!"0".equals(resCode)) {
                this.resultError = true;
                this.message = xmlParser.extractTag("ResMsg");
            }
            AppLogger.logAll("return value=", resultStr.replaceAll("\n|\r", ""));
        }

        return resultStr;
    }

    private List<NameValuePair> getNameValuePairs(String userId, String topicId) {
        List<NameValuePair> nameValuePairs =
                new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("RequestSet", "103"));     // リクエストコード
        // The token is read from preferences each time the list is built, so the value stored at
        // that moment is the one sent.
        nameValuePairs.add(new BasicNameValuePair("St", AppPreferences.getSecurityToken(context))); // セキュリティトークン
        nameValuePairs.add(new BasicNameValuePair("UserID", userId));        // ユーザID
        nameValuePairs.add(new BasicNameValuePair("TopicID", topicId));      // TopicID
        return nameValuePairs;
    }
}
