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
		return this.status == 1;
	}

	@Override
	protected Object doInBackground(final Object... params) {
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

		if (http.get(this.context, params2) == 200) {
			String xml = http.responseBody;
			ResponseParser xmlParser = new ResponseParser(xml);
			CategorizedTopic topic;
			String info;
			if ("0".equals(xmlParser.getValue("ResCd"))) {
				while (xmlParser.hasNext("TopicResponse")) {
					topic = new CategorizedTopic();
					info = xmlParser.getValue("TopicResponse");
					if (info != null) {
						ResponseParser infoParser = new ResponseParser(info);
						if (infoParser.hasTag("TopicID")) {
							topic.topicId = Integer.parseInt(infoParser.getValue("TopicID"));
						}
						if (infoParser.hasTag("TargetUserID")) {
							topic.targetUserId = infoParser.getValue("TargetUserID");
						}
						if (infoParser.hasTag("TopicKind")) {
							topic.topicKind = infoParser.getValue("TopicKind");
						}
						if (infoParser.hasTag("AuthorID")) {
							topic.authorId = infoParser.getValue("AuthorID");
						}
						if (infoParser.hasTag("UserName")) {
							topic.userName = AppUtils.unescapeHtml(infoParser.getValue("UserName"));
						}
						if (infoParser.hasTag("UserImageID")) {
							topic.userImageId = infoParser.getValue("UserImageID");
						}
						if (infoParser.hasTag("CategoryName")) {
							String[] category = infoParser.getValue("CategoryName").split(" ");
							topic.category1 = AppUtils.unescapeHtml(category[0]);
							topic.category2 = AppUtils.unescapeHtml(category[1]);
						}
						if (infoParser.hasTag("Title")) {
							topic.title = AppUtils.unescapeHtml(infoParser.getValue("Title"));
						}
						if (infoParser.hasTag("Text")) {
							topic.text = AppUtils.unescapeHtml(infoParser.getValue("Text"));
						}
						if (infoParser.hasTag("Date")) {
							topic.date = infoParser.getValue("Date");
						}
						if (infoParser.hasTag("ScheduleDate")) {
							topic.scheduleDate = infoParser.getValue("ScheduleDate");
						}
						if (infoParser.hasTag("ScheduleDateUserID")) {
							topic.scheduleDateUserId = infoParser.getValue("ScheduleDateUserID");
						}
						if (infoParser.hasTag("IsShareDate")) {
							topic.isShareDate = infoParser.getValue("IsShareDate");
						}
						if (infoParser.hasTag("Location")) {
							topic.location = infoParser.getValue("Location");
						}
						if (infoParser.hasTag("MapImages")) {
							topic.mapImages = infoParser.getValue("MapImages");
						}
						if (infoParser.hasTag("Images")) {
							while (infoParser.hasNext("ImageID")) {
								topic.addImageId(infoParser.getValue("ImageID"));
							}
						}
						if (infoParser.hasTag("OriginalAuthorID")) {
							topic.originalAuthorId = infoParser.getValue("OriginalAuthorID");
						}
						if (infoParser.hasTag("OriginalAuthorName")) {
							topic.originalAuthorName = infoParser.getValue("OriginalAuthorName");
						}
						if (infoParser.hasTag("BeforeAuthorID")) {
							topic.beforeAuthorId = infoParser.getValue("BeforeAuthorID");
						}
						if (infoParser.hasTag("BeforeAuthorName")) {
							topic.beforeAuthorName = infoParser.getValue("BeforeAuthorName");
						}
						if (infoParser.hasTag("ClipCount")) {
							topic.clipCount = Integer.parseInt(infoParser.getValue("ClipCount"));
						}
						if (infoParser.hasTag("ReadCount")) {
							topic.readCount = Integer.parseInt(infoParser.getValue("ReadCount"));
						}
						if (infoParser.hasTag("CommentCount")) {
							topic.commentCount = Integer.parseInt(infoParser.getValue("CommentCount"));
						}
						if (infoParser.hasTag("LastUpdateDate")) {
							topic.lastUpdateDate = infoParser.getValue("LastUpdateDate");
						}
						if (infoParser.hasTag("RelationID")) {
							topic.relationId = Integer.parseInt(infoParser.getValue("RelationID"));
						}
						if (infoParser.hasTag("RecommendType")) {
							String recommendType = infoParser.getValue("RecommendType");
							// 0: なし、1: T、2: N、3: F
							int type = 0;
							if ("T".equals(recommendType)) {
								type = 1;
							} else if ("N".equals(recommendType)) {
								type = 2;
							} else if ("F".equals(recommendType)) {
								type = 3;
							}
							topic.recommendType = type;
						}
						if (infoParser.hasTag("RelationTopic") && infoParser.hasTag("TopicResponse")) {
							String info2 = xmlParser.getValue("TopicResponse");
							if (info2 != null) {
								ResponseParser infoParser2 = new ResponseParser(info2);
								Topic relation = new Topic();
								if (infoParser2.hasTag("TopicID")) {
									relation.topicId = Integer.parseInt(infoParser2.getValue("TopicID"));
								}
								if (infoParser2.hasTag("AuthorID")) {
									relation.authorId = infoParser2.getValue("AuthorID");
								}
								if (infoParser2.hasTag("CategoryName")) {
									String[] category = infoParser2.getValue("CategoryName").split(" ");
									relation.category1 = AppUtils.unescapeHtml(category[0]);
									relation.category2 = AppUtils.unescapeHtml(category[1]);
								}
								if (infoParser2.hasTag("Title")) {
									relation.title = infoParser2.getValue("Title");
								}
								topic.setRelationTopic(relation);
							}
						}
						topics.add(topic);
					}

				}
			} else {
				this.failed = true;
				this.message = xmlParser.getValue("ResMsg");
			}
			AppLogger.logAll("return value=", xml.replace("\r\n", ""));
		} else {
			this.status = 1;
			this.message = this.context.getString(R.string.error_http);
		}

		return topics;
	}
}
