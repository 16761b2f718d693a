/*
 * Updates a user's profile in the background by posting request set 001 as a multipart request. It
 * sends the stored security token, the current and new password, the profile fields and any image
 * files. On HTTP 200 with result code "0", the user id and token in the reply replace those kept
 * in preferences, so later requests use the new token. A non-200 reply sets status 1, and any
 * other result code sets failed with the server's ResMsg. The raw XML is returned, or null on HTTP
 * failure.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.ResponseParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ユーザー情報を更新するAsyncTaskです。
 */
public class UpdateUserTask extends AsyncTask {
    /** Contextオブジェクト */
    private Context context;
    /** HTTPエラーの場合は1 */
    public int status;
    /** エラーメッセージ */
    public String message;
    /** 処理結果 */
    public boolean failed;

    /**
     * AsyncTaskを生成します。
     * 
     * @param context Context
     */
    public UpdateUserTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // params must be a String[] of at least eight entries, with index 7 holding the
        // comma-separated file paths.
        String[] str = (String[]) params;
        String xml = null;

        HttpHelper http = new HttpHelper();
        ArrayList<String> files = new ArrayList<String>(1);
        // Paths are split as in registration. "a.jpg,b.jpg" sends two files, and a trailing comma
        // adds no empty entry because split drops trailing empty strings.
        if (!AppUtils.isNullOrEmpty(str[7])) {
            for (String file : str[7].split(",")) {
                files.add(file);
            }
        }
        String userId = str[0];
        String password = str[1];
        String newPassword = str[2];
        String userName = str[3];
        String birthday = str[4];
        String sex = str[5];
        String email = str[6];

        ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
        params2.add(new BasicNameValuePair("RequestSet", "001"));
        params2.add(new BasicNameValuePair("St", (AppPreferences.getSecurityToken(this.context))));
        params2.add(new BasicNameValuePair("UserID", userId));
        params2.add(new BasicNameValuePair("Password", password));
        params2.add(new BasicNameValuePair("NewPassword", newPassword));
        params2.add(new BasicNameValuePair("UserName", userName));
        params2.add(new BasicNameValuePair("Birthday", birthday));
        params2.add(new BasicNameValuePair("Sex", sex));
        params2.add(new BasicNameValuePair("Email", email));

        // Only status 200 counts as a response. The result code inside the XML then decides
        // between saving credentials and reporting failure.
        if (http.multipartPost(this.context, params2, AppPreferences.profileDir, files) == 200) {
            xml = http.responseBody;
            ResponseParser xmlParser = new ResponseParser(xml);
            if ("0".equals(xmlParser.extractTag("ResCd"))) {
                String info = xmlParser.extractTag("UserID");
                String st = xmlParser.extractTag("St");
                // Overwriting the token means any request built afterwards sends the new one. A
                // task that has already read the token keeps the old value.
                AppPreferences.setFtureUserId(this.context, info);
                AppPreferences.setSecurityToken(this.context, st);
            } else {
                this.failed = true;
                this.message = xmlParser.extractTag("ResMsg");
            }
        } else {
            this.status = 1;
            this.message = this.context.getString(R.string.error_http);
        }

        return xml;
    }
}
