/*
 * Registers a new user in the background by posting request set 000 as a multipart request with
 * the profile fields and any image files. No security token is sent. On HTTP 200 with result code
 * "0", the user id and token returned by the server are saved to preferences, where the other
 * tasks read them. A non-200 reply sets status 1, and any other result code sets failed with the
 * server's ResMsg. The raw XML is returned, or null when the HTTP request fails.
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
 * ユーザー登録を実行するAsyncTaskです。
 */
public class RegisterUserTask extends AsyncTask {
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
     * @param context Contextオブジェクト
     */
    public RegisterUserTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        String[] str = (String[]) params;
        String xml = null;

        HttpHelper http = new HttpHelper();
        ArrayList<String> files = new ArrayList<String>();
        // Index 5 holds file paths separated by commas. "a.jpg,b.jpg" sends two files, and "a.jpg,
        // b.jpg" keeps the leading space on the second path because nothing is trimmed. When
        // isNullOrEmpty reports true, no files are sent.
        if (!AppUtils.isNullOrEmpty(str[5])) {
            String[] filestr = str[5].split(",");
            for (String file : filestr) {
                files.add(file);
            }
        }
        String password = str[0];
        String userName = str[1];
        String birthday = str[2];
        String sex = str[3];
        String email = str[4];

        ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
        params2.add(new BasicNameValuePair("RequestSet", "000"));
        params2.add(new BasicNameValuePair("Password", password));
        params2.add(new BasicNameValuePair("UserName", userName));
        params2.add(new BasicNameValuePair("Birthday", birthday));
        params2.add(new BasicNameValuePair("Sex", sex));
        params2.add(new BasicNameValuePair("Email", email));

        // profileDir from AppPreferences goes with the file names. Success is judged by the status
        // code, so a 200 carrying an error result code still returns its XML.
        if (http.multipartPost(this.context, params2, AppPreferences.profileDir, files) == 200) {
            xml = http.responseBody;
            ResponseParser xmlParser = new ResponseParser(xml);
            if ("0".equals(xmlParser.extractTag("ResCd"))) {
                String info = xmlParser.extractTag("UserID");
                String st = xmlParser.extractTag("St");
                // These become the user id and security token that later requests, such as the
                // fetch and update tasks, take from preferences.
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
