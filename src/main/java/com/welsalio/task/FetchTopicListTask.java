/*
 * Fetches a page of topics (RequestSet 202) by GET, using filter values passed as positional
 * parameters. Each TopicResponse is parsed into a CategorizedTopic, together with an optional
 * nested related topic, and the list is returned. HTTP failure sets failed, which isFailed()
 * exposes, along with a localized errorMessage. A ResCd other than "0" sets serverError and copies
 * ResMsg. In both failure cases the returned list is empty rather than null.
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FetchTopicListTask extends AsyncTask {
	private Context context;
	private int failed;
	public String errorMessage;
	public boolean serverError;

	public FetchTopicListTask(Context context) {
		// A fixed marker is logged on each construction.
		AppLogger.logAll("content", "content");
		this.context = context;
	}

	/**
	 * This is true only after an HTTP status other than 200; a server-side error sets serverError
	 * instead.
	 */
	public final boolean isFailed() {
		return this.failed == 1;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The parameter order is userId, targetUserId, viewPattern, region, categories, keyword,
		// fromIndex, maxTweets. Missing trailing values become null. For example, passing three
		// strings leaves Location, CategoryName, Keyword, Offset and Limit null.
		String[] params2 = (String[]) params;
		List<CategorizedTopic> topicList = new ArrayList<CategorizedTopic>();

		String userId = params2.length > 0 ? params2[0] : null;
		String targetUserId = params2.length > 1 ? params2[1] : null;
		String viewPattern = params2.length > 2 ? params2[2] : null;
		String region = params2.length > 3 ? params2[3] : null;
		String categories = params2.length > 4 ? params2[4] : null;
		String keyword = params2.length > 5 ? params2[5] : null;
		String fromIndex = params2.length > 6 ? params2[6] : null;
		String maxTweets = params2.length > 7 ? params2[7] : null;

		String returnValue = null;
		int responseCode;

		HttpHelper httpHelper = new HttpHelper();

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("RequestSet", "202"));
		nameValuePairs.add(new BasicNameValuePair("St",
				AppPreferences.getSecurityToken(this.context)));
		// Null values are still added as pairs; how they are sent is up to HttpHelper.
		nameValuePairs.add(new BasicNameValuePair("UserID", userId));
		nameValuePairs.add(new BasicNameValuePair("TargetUserID", targetUserId));
		nameValuePairs.add(new BasicNameValuePair("ViewPattern", viewPattern));
		nameValuePairs.add(new BasicNameValuePair("Location", region));
		nameValuePairs.add(new BasicNameValuePair("CategoryName", categories));
		nameValuePairs.add(new BasicNameValuePair("Keyword", keyword));
		nameValuePairs.add(new BasicNameValuePair("Offset", fromIndex));
		nameValuePairs.add(new BasicNameValuePair("Limit", maxTweets));

		responseCode = httpHelper.get(this.context, nameValuePairs);

		if (responseCode != HttpURLConnection.HTTP_OK) {
			this.failed = 1;
			this.errorMessage = this.context.getString(R.string.error_http);
		} else {
			returnValue = httpHelper.responseBody;

			ResponseParser responseParser = new ResponseParser(returnValue);

			if ("0".equals(responseParser.extractTag("ResCd"))) {
				// Each enterTag call moves to the next top-level TopicResponse, and the loop stops
				// when none remain.
				while (responseParser.enterTag("TopicResponse")) {
					// The item is created for every element but is added to the list only when the
					// element's content was found.
					CategorizedTopic item = new CategorizedTopic();
					// Read to the matching close tag, past a related topic's own TopicResponse.
					String topicResponse = responseParser
							.findBetween("<TopicResponse>", "</TopicResponse>");
					/************************************************************************/
					/*
					 * トピック内容処理 ここでトピック情報を解析する.
					 */
					/************************************************************************/
					// トピックの各項目の出力に値が含まれている場合のみ処理. トピックごとの代表的な値 Object変数item に保持する.
					if (topicResponse != null) {
						// A separate parser over this topic's text keeps the tag lookups inside
						// one topic. That text still contains any nested related topic.
						ResponseParser topicResponseParser = new ResponseParser(
								topicResponse);
						if (topicResponseParser.findTag("TopicID")) {
							// Integer.parseInt is not guarded. A non-numeric TopicID throws
							// NumberFormatException and ends doInBackground with an exception. The
							// same holds for ClipCount, ReadCount, CommentCount and RelationID.
							item.topicId = Integer
									.parseInt(topicResponseParser
											.extractTag("TopicID"));
						}
						if (topicResponseParser.findTag("TargetUserID")) {
							item.targetUserId = topicResponseParser
									.extractTag("TargetUserID");
						}
						if (topicResponseParser.findTag("TopicKind")) {
							item.topicKind = topicResponseParser
									.extractTag("TopicKind");
						}
						if (topicResponseParser.findTag("AuthorID")) {
							item.authorId = topicResponseParser
									.extractTag("AuthorID");
						}
						// User name, title and text are HTML-unescaped before storing. Ids, dates
						// and location are stored as they come.
						if (topicResponseParser.findTag("UserName")) {
							String name = topicResponseParser
									.extractTag("UserName");
							name = AppUtils.unescapeHtml(name);
							item.authorName = name;
						}
						if (topicResponseParser.findTag("UserImageID")) {
							item.authorImageId = topicResponseParser
									.extractTag("UserImageID");
						}
						if (topicResponseParser.findTag("CategoryName")) {
							String categoryName = topicResponseParser
									.extractTag("CategoryName");
							// CategoryName is expected to hold two space-separated names. A value
							// without a space yields a one-element array, and the second name is
							// then left empty.
							String[] categoryNames = categoryName.split(" ");

							// Only the first part is unescaped in place; the second is unescaped
							// as it is assigned. For example, "A&amp;B C D" gives category1 "A&B"
							// and category2 "C", and "D" is dropped.
							categoryNames[0] = AppUtils
									.unescapeHtml(categoryNames[0]);

							item.category1 = categoryNames[0];
							item.category2 = categoryNames.length > 1 ? AppUtils
									.unescapeHtml(categoryNames[1]) : "";
						}
						if (topicResponseParser.findTag("Title")) {
							String title = topicResponseParser.extractTag("Title");
							title = AppUtils.unescapeHtml(title);
							item.title = title;
						}
						if (topicResponseParser.findTag("Text")) {
							String text = topicResponseParser.extractTag("Text");
							text = AppUtils.unescapeHtml(text);
							item.description = text;
						}
						if (topicResponseParser.findTag("Date")) {
							item.updateDate = topicResponseParser.extractTag("Date");
						}
						if (topicResponseParser.findTag("ScheduleDate")) {
							item.scheduledDate = topicResponseParser
									.extractTag("ScheduleDate");
						}
						if (topicResponseParser.findTag("ScheduleDateUserID")) {
							item.scheduledDateUserId = topicResponseParser
									.extractTag("ScheduleDateUserID");
						}
						// IsShareDate is stored in status as its raw string.
						if (topicResponseParser.findTag("IsShareDate")) {
							item.status = topicResponseParser
									.extractTag("IsShareDate");
						}
						if (topicResponseParser.findTag("Location")) {
							item.location = topicResponseParser
									.extractTag("Location");
						}
						if (topicResponseParser.findTag("MapImages")) {
							item.mapImageUrl = topicResponseParser
									.extractTag("MapImages");
						}
						// Each ImageID found after Images is appended in document order through
						// appendImageUrl.
						if (topicResponseParser.findTag("Images")) {
							while (topicResponseParser
									.enterTag("ImageID")) {
								String imageId = topicResponseParser
										.extractTag("ImageID");
								item.appendImageUrl(imageId);
							}
						}
						if (topicResponseParser.findTag("OriginalAuthorID")) {
							item.originalAuthorId = topicResponseParser
									.extractTag("OriginalAuthorID");
						}
						if (topicResponseParser.findTag("OriginalAuthorName")) {
							item.originalAuthorName = topicResponseParser
									.extractTag("OriginalAuthorName");
						}
						if (topicResponseParser.findTag("BeforeAuthorID")) {
							item.beforeAuthorId = topicResponseParser
									.extractTag("BeforeAuthorID");
						}
						if (topicResponseParser.findTag("BeforeAuthorName")) {
							item.beforeAuthorName = topicResponseParser
									.extractTag("BeforeAuthorName");
						}
						if (topicResponseParser.findTag("ClipCount")) {
							item.clipCount = Integer
									.parseInt(topicResponseParser
											.extractTag("ClipCount"));
						}
						if (topicResponseParser.findTag("ReadCount")) {
							item.readCount = Integer
									.parseInt(topicResponseParser
											.extractTag("ReadCount"));
						}
						if (topicResponseParser.findTag("CommentCount")) {
							item.commentCount = Integer
									.parseInt(topicResponseParser
											.extractTag("CommentCount"));
						}
						if (topicResponseParser.findTag("LastUpdateDate")) {
							item.lastUpdateDate = topicResponseParser
									.extractTag("LastUpdateDate");
						}
						// Only the value "L" sets count to 1. Any other value, or a missing tag,
						// leaves count at its default.
						if (topicResponseParser.findTag("Feeling")) {
							if ("L".equals(topicResponseParser
									.extractTag("Feeling"))) {
								item.count = 1;
							}
						}
						if (topicResponseParser.findTag("LookLimits")) {
							item.lookLimits = topicResponseParser
									.extractTag("LookLimits");
						}
						if (topicResponseParser.findTag("RelationID")) {
							item.relationNoteId = Integer
									.parseInt(topicResponseParser
											.extractTag("RelationID"));
						}
						// RecommendType maps T to 1, N to 2 and F to 3; any other value gives 0.
						// When the tag is absent, type is not assigned.
						if (topicResponseParser.findTag("RecommendType")) {
							String rtype = topicResponseParser
									.extractTag("RecommendType");
							int r = 0;
							if ("T".equals(rtype)) {
								r = 1;
							} else if ("N".equals(rtype)) {
								r = 2;
							} else if ("F".equals(rtype)) {
								r = 3;
							}
							item.type = r;
						}

						// The nested TopicResponse is looked up only when RelationTopic was found
						// first, because the && stops early.
						if (topicResponseParser.findTag("RelationTopic")
								&& topicResponseParser
										.findTag("TopicResponse")) {
							// The related topic is read from this topic's own parser, so the outer
							// TopicResponse sequence is left as it is.
							String relationResponse = topicResponseParser
									.extractTag("TopicResponse");
							Topic relation;

							// The related topic keeps only TopicID, AuthorID, categories and
							// Title. Unlike the outer topic's title, Title here is stored without
							// unescapeHtml.
							if (relationResponse != null) {
								ResponseParser relationParser = new ResponseParser(
										relationResponse);

								relation = new Topic();

								if (relationParser.findTag("TopicID")) {
									relation.topicId = Integer
											.parseInt(relationParser
													.extractTag("TopicID"));
								}
								if (relationParser.findTag("AuthorID")) {
									relation.authorId = relationParser
											.extractTag("AuthorID");
								}
								if (relationParser
										.findTag("CategoryName")) {
									String categoryName = relationParser
											.extractTag("CategoryName");
									String[] categoryNames = categoryName
											.split(" ");
									categoryNames[0] = AppUtils
											.unescapeHtml(categoryNames[0]);
									relation.category1 = categoryNames[0];
									relation.category2 = categoryNames.length > 1 ? AppUtils
											.unescapeHtml(categoryNames[1]) : "";
								}
								if (relationParser.findTag("Title")) {
									relation.title = relationParser
											.extractTag("Title");
								}

								// The related topic is attached to its parent item and is not
								// added to topicList on its own.
								item.addRelationNote(relation);
							}
						}

						// The item is added even when none of its tags were found, in which case
						// it keeps its default field values.
						topicList.add(item);
					}

				}

			} else {
				// On a server error the loop never runs, so the returned list stays empty.
				this.serverError = true;
				this.errorMessage = responseParser.extractTag("ResMsg");
			}

			// Only CRLF pairs are removed here, so lone LF or CR characters stay in the log.
			AppLogger.logAll("return value=",
					returnValue.replace("\r\n", ""));
		}

		// The list is never null; callers tell failure from an empty result through isFailed() and
		// serverError.
		return topicList;
	}
}
