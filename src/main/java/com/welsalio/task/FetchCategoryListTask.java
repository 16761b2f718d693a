/*
 * Requests the category list (RequestSet 901) by GET and, for each TopicResponse element that has
 * a CategoryName, adds a RegionEntry to RegionRegistry. An HTTP status other than 200 sets failed,
 * which isFailed() exposes. A ResCd other than "0" sets serverError and copies ResMsg into
 * errorMessage. The method returns the raw body, or null on HTTP failure.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.data.RegionEntry;
import com.welsalio.data.RegionRegistry;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.ResponseParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * カテゴリ一覧取得タスク
 * 
 */
public class FetchCategoryListTask extends AsyncTask {
	private Context context;
	private int failed;
	private String errorMessage;
	public boolean serverError;;

	public FetchCategoryListTask(Context context) {
		this.context = context;
	}

	/**
	 * This is true only after an HTTP status other than 200; server-side errors are reported
	 * through serverError instead.
	 */
	public final boolean isFailed() {
		return this.failed == 1;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String returnValue = null;
		int responseCode;

		HttpHelper httpHelper = new HttpHelper();

		String userId = AppPreferences.getFtureUserId(this.context);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("RequestSet", "901"));
		nameValuePairs.add(new BasicNameValuePair("St",
				AppPreferences.getSecurityToken(this.context)));
		nameValuePairs.add(new BasicNameValuePair("UserID", userId));

		responseCode = httpHelper.get(this.context, nameValuePairs);

		if (responseCode != HttpURLConnection.HTTP_OK) {
			this.failed = 1;
			this.errorMessage = this.context.getString(R.string.error_http);
		} else {
			returnValue = httpHelper.responseBody;

			ResponseParser responseParser = new ResponseParser(returnValue);

			if ("0".equals(responseParser.extractTag("ResCd"))) {
				// The returned instance is not kept; entries are added through the static addEntry
				// below.
				RegionRegistry.getInstance();

				// Each enterTag call moves to the next TopicResponse, and the loop ends when none
				// remain. Elements without CategoryName add nothing.
				while (responseParser.enterTag("TopicResponse")) {
					String categoryName;
					String[] catnames;

					if (responseParser.findTag("CategoryName")) {
						categoryName = responseParser.extractTag("CategoryName");
						// The entry takes two space-separated names. A name without a space
						// leaves the second one empty.
						catnames = categoryName.split(" ");

						// The split runs on the raw value before unescaping. For example, "North
						// East West" gives label "North East West", primaryName "North" and
						// secondaryName "East", and the third part is dropped.
						RegionEntry re = new RegionEntry();
						re.label = AppUtils.unescapeHtml(categoryName);
						re.primaryName = AppUtils.unescapeHtml(catnames[0]);
						re.secondaryName = catnames.length > 1 ? AppUtils.unescapeHtml(catnames[1]) : "";

						RegionRegistry.addEntry(re);
					}

				}

			} else {
				this.serverError = true;
				this.errorMessage = responseParser.extractTag("ResMsg");
			}
		}

		// The parsed entries go to RegionRegistry; the caller gets only the raw body.
		return returnValue;
	}

}
