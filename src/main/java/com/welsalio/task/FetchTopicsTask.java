/*
 * Fetches a page of topics in the background and turns the XML reply into CategorizedTopic
 * objects, each possibly carrying one related Topic. doInBackground sends request set 210 with the
 * stored security token and nine caller-supplied strings. On HTTP 200 with result code "0" it
 * parses every TopicResponse block. Failures are reported through fields, not exceptions: status 1
 * for a non-200 reply, read by isHttpError, or failed together with the server's ResMsg. The
 * returned list is empty in both failure cases, so callers check these fields after the task ends.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.data.CategorizedTopic;
import com.welsalio.data.Topic;
import com.welsalio.net.HttpHelper;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;
import com.welsalio.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 投稿リストを取得するAsyncTaskです。
 */
public class FetchTopicsTask extends AsyncTask {
	/** HTTPエラーの場合は1 */
	private int status;
	/** エラーメッセージ */
	public String message;
	/** 処理結果 */
	public boolean failed;
	/** Contextオブジェクト */
	private Context context;

	/**
	 * AsyncTaskを生成します。
	 * 
	 * @param context Contextオブジェクト
	 */
	public FetchTopicsTask(final Context context) {
		this.context = context;
	}

	/**
	 * HTTPのステータスがエラーか否かを返します。
	 * 
	 * @return true : エラーの場合、false : エラー以外の場合
	 */
	public boolean isHttpError() {
		// status is only ever set to 1, so this stays false unless this instance's request failed
		// at the HTTP level.
		return this.status == 1;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// params must itself be a String[] of at least nine entries. Strings passed as separate
		// arguments to the raw execute arrive in an Object[], which this cast rejects.
		String[] str = (String[]) params;
		List<CategorizedTopic> topics = new ArrayList<CategorizedTopic>();

		HttpHelper http = new HttpHelper();
		String userId = str[0];
		String viewPattern = str[1];
		String location = str[2];
		String categoryName = str[3];
		String keyword = str[4];
		String offset = str[5];
		String limit = str[6];
		String lastTopicId = str[7];
		String lastTopicDate = str[8];

		// Each of the nine strings is sent under a fixed server field name, along with the request
		// set and the token kept in preferences.
		ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("RequestSet", "210"));
		params2.add(new BasicNameValuePair("St", (AppPreferences.getSecurityToken(this.context))));
		params2.add(new BasicNameValuePair("UserID", userId));
		params2.add(new BasicNameValuePair("ViewPattern", viewPattern));
		params2.add(new BasicNameValuePair("Location", location));
		params2.add(new BasicNameValuePair("CategoryName", categoryName));
		params2.add(new BasicNameValuePair("Keyword", keyword));
		params2.add(new BasicNameValuePair("Offset", offset));
		params2.add(new BasicNameValuePair("Limit", limit));
		params2.add(new BasicNameValuePair("LastTopicID", lastTopicId));
		params2.add(new BasicNameValuePair("LastTopicDate", lastTopicDate));

		// Only an exact 200 counts as success; any other code sets status 1 with the generic HTTP
		// error text.
		if (http.get(this.context, params2) == 200) {
			String xml = http.responseBody;
			ResponseParser xmlParser = new ResponseParser(xml);
			CategorizedTopic topic;
			String info;
			// Any result code other than "0" marks the task failed and keeps the server message,
			// and the list stays empty.
			if ("0".equals(xmlParser.extractTag("ResCd"))) {
				while (xmlParser.enterTag("TopicResponse")) {
					topic = new CategorizedTopic();
					// Read to the matching close tag, past a related topic's own TopicResponse.
					info = xmlParser.findBetween("<TopicResponse>", "</TopicResponse>");
					// When findBetween yields null the block is skipped, and no topic is added for
					// it.
					if (info != null) {
						ResponseParser infoParser = new ResponseParser(info);
						// Each field is set only when its tag is present, so absent tags leave the
						// CategorizedTopic defaults. Numeric tags go through Integer.parseInt, so
						// an empty or non-numeric value throws and ends the whole task with an
						// exception.
						if (infoParser.findTag("TopicID")) {
							topic.topicId = Integer.parseInt(infoParser.extractTag("TopicID"));
						}
						if (infoParser.findTag("TargetUserID")) {
							topic.targetUserId = infoParser.extractTag("TargetUserID");
						}
						if (infoParser.findTag("TopicKind")) {
							topic.topicKind = infoParser.extractTag("TopicKind");
						}
						if (infoParser.findTag("AuthorID")) {
							topic.authorId = infoParser.extractTag("AuthorID");
						}
						if (infoParser.findTag("UserName")) {
							topic.authorName = AppUtils.unescapeHtml(infoParser.extractTag("UserName"));
						}
						if (infoParser.findTag("UserImageID")) {
							topic.authorImageId = infoParser.extractTag("UserImageID");
						}
						if (infoParser.findTag("CategoryName")) {
							// CategoryName holds up to two names separated by a space. "Food Cafe"
							// gives Food and Cafe, "Food" gives Food and an empty second category,
							// and any third word is dropped.
							String[] category = infoParser.extractTag("CategoryName").split(" ");
							topic.category1 = AppUtils.unescapeHtml(category[0]);
							topic.category2 = category.length > 1 ? AppUtils.unescapeHtml(category[1]) : "";
						}
						if (infoParser.findTag("Title")) {
							topic.title = AppUtils.unescapeHtml(infoParser.extractTag("Title"));
						}
						if (infoParser.findTag("Text")) {
							topic.description = AppUtils.unescapeHtml(infoParser.extractTag("Text"));
						}
						if (infoParser.findTag("Date")) {
							topic.updateDate = infoParser.extractTag("Date");
						}
						if (infoParser.findTag("ScheduleDate")) {
							topic.scheduledDate = infoParser.extractTag("ScheduleDate");
						}
						if (infoParser.findTag("ScheduleDateUserID")) {
							topic.scheduledDateUserId = infoParser.extractTag("ScheduleDateUserID");
						}
						if (infoParser.findTag("IsShareDate")) {
							topic.status = infoParser.extractTag("IsShareDate");
						}
						if (infoParser.findTag("Location")) {
							topic.location = infoParser.extractTag("Location");
						}
						if (infoParser.findTag("MapImages")) {
							topic.mapImageUrl = infoParser.extractTag("MapImages");
						}
						if (infoParser.findTag("Images")) {
							// Every ImageID inside Images is appended in the order found, so one
							// topic can carry several image entries.
							while (infoParser.enterTag("ImageID")) {
								topic.appendImageUrl(infoParser.extractTag("ImageID"));
							}
						}
						if (infoParser.findTag("OriginalAuthorID")) {
							topic.originalAuthorId = infoParser.extractTag("OriginalAuthorID");
						}
						if (infoParser.findTag("OriginalAuthorName")) {
							topic.originalAuthorName = infoParser.extractTag("OriginalAuthorName");
						}
						if (infoParser.findTag("BeforeAuthorID")) {
							topic.beforeAuthorId = infoParser.extractTag("BeforeAuthorID");
						}
						if (infoParser.findTag("BeforeAuthorName")) {
							topic.beforeAuthorName = infoParser.extractTag("BeforeAuthorName");
						}
						if (infoParser.findTag("ClipCount")) {
							topic.clipCount = Integer.parseInt(infoParser.extractTag("ClipCount"));
						}
						if (infoParser.findTag("ReadCount")) {
							topic.readCount = Integer.parseInt(infoParser.extractTag("ReadCount"));
						}
						if (infoParser.findTag("CommentCount")) {
							topic.commentCount = Integer.parseInt(infoParser.extractTag("CommentCount"));
						}
						if (infoParser.findTag("LastUpdateDate")) {
							topic.lastUpdateDate = infoParser.extractTag("LastUpdateDate");
						}
						if (infoParser.findTag("RelationID")) {
							topic.relationNoteId = Integer.parseInt(infoParser.extractTag("RelationID"));
						}
						if (infoParser.findTag("RecommendType")) {
							// Matching is exact and case-sensitive: any other value, lowercase
							// letters included, leaves type 0.
							String recommendType = infoParser.extractTag("RecommendType");
							// 0: なし、1: T、2: N、3: F
							int type = 0;
							if ("T".equals(recommendType)) {
								type = 1;
							} else if ("N".equals(recommendType)) {
								type = 2;
							} else if ("F".equals(recommendType)) {
								type = 3;
							}
							topic.type = type;
						}
						// A related topic is read only when both RelationTopic and a nested
						// TopicResponse are found. Only its ID, author, categories and title are
						// taken, and at most one is attached per topic here.
						if (infoParser.findTag("RelationTopic") && infoParser.findTag("TopicResponse")) {
							String relationInfo = infoParser.extractTag("TopicResponse");
							if (relationInfo != null) {
								ResponseParser relationParser = new ResponseParser(relationInfo);
								Topic relation = new Topic();
								if (relationParser.findTag("TopicID")) {
									relation.topicId = Integer.parseInt(relationParser.extractTag("TopicID"));
								}
								if (relationParser.findTag("AuthorID")) {
									relation.authorId = relationParser.extractTag("AuthorID");
								}
								if (relationParser.findTag("CategoryName")) {
									String[] category = relationParser.extractTag("CategoryName").split(" ");
									relation.category1 = AppUtils.unescapeHtml(category[0]);
									relation.category2 = category.length > 1 ? AppUtils.unescapeHtml(category[1]) : "";
								}
								if (relationParser.findTag("Title")) {
									relation.title = relationParser.extractTag("Title");
								}
								topic.addRelationNote(relation);
							}
						}
						topics.add(topic);
					}

				}
			} else {
				this.failed = true;
				this.message = xmlParser.extractTag("ResMsg");
			}
			// The full reply is logged with its CRLF pairs removed, whether or not the result code
			// was 0.
			AppLogger.logAll("return value=", xml.replace("\r\n", ""));
		} else {
			this.status = 1;
			this.message = this.context.getString(R.string.error_http);
		}

		// The list is returned even on failure, so an empty list alone does not tell an error
		// apart from no results.
		return topics;
	}
}
