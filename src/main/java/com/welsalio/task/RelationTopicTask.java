package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.data.Comment;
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
 * Loads one topic together with its related topics, comments and recommendation data; on HTTP
 * failure errorCode is 1, on a server error failed is true, and message holds the text in both
 * cases.
 */
public class RelationTopicTask extends AsyncTask {
	private Context context;
	public String message;
	public boolean failed;
	public int errorCode;
	public RelationTopicTask(Context context){
		this.context = context;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Expects at least two strings, user ID then topic ID; fewer throws on the index access
		// below.
		String[] contents = (String[])params;
		Topic topic = new Topic();
		
		HttpHelper helper = new HttpHelper();
		String userId, topicId;
		userId = contents[0];
		topicId = contents[1];
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("RequestSet", "204"));
		pairs.add(new BasicNameValuePair("UserID", userId));
		pairs.add(new BasicNameValuePair("St", AppPreferences.getSecurityToken(context)));
		pairs.add(new BasicNameValuePair("TopicID", topicId));
		pairs.add(new BasicNameValuePair("IsRelationTopic", "1"));
		
		// Anything but 200 skips parsing, so the returned Topic keeps its default field values.
		final int code = helper.get(context, pairs);
		if (code != 200) {
			errorCode = 1;
			message = context.getString(R.string.error_http);
		} else {
			String data = helper.responseBody;
			ResponseParser parser = new ResponseParser(data);
			// A missing ResCd also counts as failure, because only the exact string "0" passes.
			if (!"0".equals(parser.getValue("ResCd"))) {
				failed = true;
				message = parser.getValue("ResMsg");
			} else {
				String relationNoteList = null;
				// Cut the related topics block out so the main topic can be parsed on its own
				if (parser.contains("RelationTopic")) {
					// The span from the RelationTopic tag to the end of its skipped tag is cut out
					// whole, so the TopicResponse entries nested inside it cannot be read as the
					// main topic.
					parser.moveToTag("RelationTopic");
					int ps = parser.position();
					parser.skipCurrentTag();
					relationNoteList = data.substring(ps, parser.position());
					// String.replace removes every copy of the block, not just the first, and
					// parsing restarts from position 0 of the shortened source.
					parser.setSource(data.replace(relationNoteList, ""));
					parser.setPosition(0);
				}
				
				if (parser.moveToTag("TopicResponse")) {
					parser.setSource(parser.source);
					String content = null;
                    // Three opening forms are tried in turn: a bare tag, a tag with attributes,
                    // and a tag with a colon suffix. Each one needs the closing tag to be present.
                    if (parser.contains("<" + "TopicResponse" + ">") && parser.contains("</" + "TopicResponse" + ">")) {
                        content = parser.substringBetween("<" + "TopicResponse" + ">", "</" + "TopicResponse" + ">");
                    }
                    else if (parser.contains("<" + "TopicResponse" + " ") && parser.contains("</" + "TopicResponse" + ">")) {
                        // For the attribute and colon forms, the body starts at the first '>'
                        // after the tag name.
                        parser.moveAfter("<" + "TopicResponse" + " ");
                        content = parser.substringBetween(">", "</" + "TopicResponse" + ">");
                    }
                    else if (parser.contains("<" + "TopicResponse" + ":") && parser.contains("</" + "TopicResponse" + ">")) {
                        parser.moveAfter("<" + "TopicResponse" + ":");
                        content = parser.substringBetween(">", "</" + "TopicResponse" + ">");
                    }
					if (content != null) {
						parser = new ResponseParser(content);
						if (parser.hasField("TopicID"))
							topic.topicId = Integer.parseInt(parser.getValue("TopicID"));
						if (parser.hasField("AuthorID"))
							topic.authorId = parser.getValue("AuthorID");
						if (parser.hasField("UserName"))
							topic.authorName = AppUtils.unescapeHtml(parser.getValue("UserName"));
						if (parser.hasField("UserImageID"))
							topic.authorImageId = parser.getValue("UserImageID");
						if (parser.hasField("CategoryName")) {
							String catName = parser.getValue("CategoryName");
							// Assumes two space-separated category names; a value with no space
							// throws ArrayIndexOutOfBoundsException on names[1].
							String[] names = catName.split(" ");
							topic.category1 = AppUtils.unescapeHtml(names[0]);
							topic.category2 = AppUtils.unescapeHtml(names[1]);
						}
						if (parser.hasField("Title"))
							topic.title = AppUtils.unescapeHtml(parser.getValue("Title"));
						if (parser.hasField("Text"))
							topic.description = AppUtils.unescapeHtml(parser.getValue("Text"));
						if (parser.hasField("Date"))
							topic.updateDate = parser.getValue("Date");
						if (parser.hasField("ScheduleDate"))
							topic.scheduledDate = parser.getValue("ScheduleDate");
						if (parser.hasField("ScheduleDateUserID"))
							topic.scheduledDateUserId = parser.getValue("ScheduleDateUserID");
						if (parser.hasField("IsShareDate"))
							topic.status = parser.getValue("IsShareDate");
						if (parser.hasField("Location"))
							topic.location = parser.getValue("Location");
						if (parser.hasField("MapImages"))
							topic.mapImageUrl = parser.getValue("MapImages");
						if (parser.hasField("Images")) {
							String imgs = parser.getValue("Images");
							ResponseParser imageParser = new ResponseParser(imgs);
							while (imageParser.moveToTag("ImageID")) {
								String imgData = imageParser.getValue("ImageID");
								topic.appendImageUrl(imgData);
							}
						}
						if (parser.hasField("OriginalAuthorID"))
							topic.shareUrl = parser.getValue("OriginalAuthorID");
						if (parser.hasField("OriginalAuthorName"))
							topic.linkUrl = parser.getValue("OriginalAuthorName");
						if (parser.hasField("BeforeAuthorID"))
							topic.iconUrl = parser.getValue("BeforeAuthorID");
						if (parser.hasField("BeforeAuthorName"))
							topic.photoUrl = parser.getValue("BeforeAuthorName");
						if (parser.hasField("ClipCount"))
							topic.viewCount = Integer.parseInt(parser.getValue("ClipCount"));
						if (parser.hasField("ReadCount"))
							topic.likeCount = Integer.parseInt(parser.getValue("ReadCount"));
						if (parser.hasField("CommentCount"))
							topic.rank = Integer.parseInt(parser.getValue("CommentCount"));
						if (parser.hasField("Feeling") && "L".equals(parser.getValue("Feeling")))
							topic.count = 1;
						if (parser.hasField("LookLimits"))
							topic.extra = parser.getValue("LookLimits");
						if (parser.hasField("RelationID"))
							topic.relationNoteId = Integer.parseInt(parser.getValue("RelationID"));
						if (parser.hasField("RecommendType")) {
							String type = parser.getValue("RecommendType");
							// Maps the recommendation letter to a number: T=1, N=2, F=3, anything
							// else 0.
							topic.type = "T".equals(type) ? 1 : "N".equals(type) ? 2 : "F".equals(type) ? 3 : 0; 
						}
						// Rewinds so that CommentList is found even if it comes before fields read
						// earlier.
						parser.setPosition(0);
						if (parser.hasField("CommentList")) {
							String commentList = parser.getValue("CommentList");
							if (commentList != null) {
								parser = new ResponseParser(commentList);
								// Comment fields are stored as received, without HTML unescaping,
								// unlike the topic fields.
								while (parser.moveToTag("CommentResponse")) {
				            		Comment m = new Comment();
				            		if (parser.hasField("CommentID"))
				            			m.commentId = parser.getValue("CommentID");
				            		if (parser.hasField("AuthorID"))
				            			m.authorId = parser.getValue("AuthorID");
				            		if (parser.hasField("UserName"))
				            			m.userName = parser.getValue("UserName");
				            		if (parser.hasField("UserImageID"))
				            			m.userImageId = parser.getValue("UserImageID");
				            		if (parser.hasField("Text"))
				            			m.text = parser.getValue("Text");
				            		if (parser.hasField("Date"))
				            			m.date = parser.getValue("Date");
				            		topic.addComment(m);
				            	}
							}
						}
						// Related topics come from the block cut out earlier; each nested
						// TopicResponse becomes one relation.
						if (relationNoteList != null) {
							parser = new ResponseParser(relationNoteList);
							while (parser.moveToTag("TopicResponse")) {
								Topic relation = new Topic();
								if (parser.hasField("TopicID"))
									relation.topicId = Integer.parseInt(parser.getValue("TopicID"));
								if (parser.hasField("AuthorID"))
									relation.authorId = parser.getValue("AuthorID");
								if (parser.hasField("UserName"))
									relation.authorName = parser.getValue("UserName");
								if (parser.hasField("UserImageID"))
									relation.authorImageId = parser.getValue("UserImageID");
								if (parser.hasField("CategoryName")) {
									String catName = parser.getValue("CategoryName");
									String[] names = catName.split(" ");
									relation.category1 = AppUtils.unescapeHtml(names[0]);
									relation.category2 = AppUtils.unescapeHtml(names[1]);
								}
								if (parser.hasField("Title"))
									relation.title = AppUtils.unescapeHtml(parser.getValue("Title"));
								if (parser.hasField("Text"))
									relation.description = AppUtils.unescapeHtml(parser.getValue("Text"));
								if (parser.hasField("Images")) {
									String imgs = parser.getValue("Images");
									ResponseParser imageParser = new ResponseParser(imgs);
									while (imageParser.moveToTag("ImageID")) {
										String imgData = imageParser.getValue("ImageID");
										relation.appendImageUrl(imgData);
									}
								}								
								if (parser.hasField("ClipCount"))
									relation.viewCount = Integer.parseInt(parser.getValue("ClipCount"));
								if (parser.hasField("CommentCount"))
									relation.rank = Integer.parseInt(parser.getValue("CommentCount"));
								// Here RecommendType is read as an integer, not as a letter; a
								// non-numeric value throws NumberFormatException.
								if (parser.hasField("RecommendType"))
									relation.sortIndex = Integer.parseInt(parser.getValue("RecommendType"));
								topic.addRelationNote(relation);
							}
						}
					}
				}
			}
			// Long responses are logged again from offsets 3000 and 6000, so each later entry also
			// repeats the text of the earlier ones.
			AppLogger.logAll("return value=", data.replaceAll("\n|\r", ""));
			if (data.length() > 3000) {
				AppLogger.logAll("result:", data.substring(3000).replaceAll("\n|\r", ""));
			}
			if (data.length() > 6000) {
				AppLogger.logAll("result:", data.substring(6000).replaceAll("\n|\r", ""));
			}
		}
		return topic;
	}
}
