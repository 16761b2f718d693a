/*
 * Loads a single topic by ID, together with its comments and related topics, and returns it as one
 * Topic. The RelationTopic block is cut out of the response first and parsed afterwards into
 * related Topic entries, which are attached through addRelationNote. Comments from CommentList are
 * attached through addComment. A non-200 status sets errorCode to 1, and a result code other than
 * "0" sets failed with ResMsg; in both cases a freshly constructed Topic is still returned.
 */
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
		// Both a user ID and a topic ID are required; fewer than two params throws
		// ArrayIndexOutOfBoundsException.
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
		
		final int code = helper.get(context, pairs);
		if (code != 200) {
			errorCode = 1;
			message = context.getString(R.string.error_http);
		} else {
			String data = helper.responseBody;
			ResponseParser parser = new ResponseParser(data);
			if (!"0".equals(parser.extractTag("ResCd"))) {
				failed = true;
				message = parser.extractTag("ResMsg");
			} else {
				String relationNoteList = null;
				// Cut the related topics block out so the main topic can be parsed on its own
				if (parser.contains("RelationTopic")) {
					parser.enterTag("RelationTopic");
					// ps marks the position after entering RelationTopic, and the position after
					// skipCurrentTag ends the block, so relationNoteList is the raw text between
					// the two.
					int ps = parser.position();
					parser.skipCurrentTag();
					relationNoteList = data.substring(ps, parser.position());
					// String.replace removes every occurrence of that text from the source, and
					// seek(0) restarts the search for TopicResponse at the start of the shortened
					// text.
					parser.setSource(data.replace(relationNoteList, ""));
					parser.seek(0);
				}
				
				if (parser.enterTag("TopicResponse")) {
					parser.setSource(parser.source);
					String content = null;
                    // The element body is taken in one of three forms: a plain <TopicResponse>
                    // tag, the name followed by a space and attributes, or the name followed by a
                    // colon. For the last two, the parser first moves past that opening text and
                    // then takes the text from the next ">" to the closing tag. If no form
                    // matches, content stays null and no topic field is filled.
                    if (parser.contains("<" + "TopicResponse" + ">") && parser.contains("</" + "TopicResponse" + ">")) {
                        content = parser.extractBetween("<" + "TopicResponse" + ">", "</" + "TopicResponse" + ">");
                    }
                    else if (parser.contains("<" + "TopicResponse" + " ") && parser.contains("</" + "TopicResponse" + ">")) {
                        parser.skipPast("<" + "TopicResponse" + " ");
                        content = parser.extractBetween(">", "</" + "TopicResponse" + ">");
                    }
                    else if (parser.contains("<" + "TopicResponse" + ":") && parser.contains("</" + "TopicResponse" + ">")) {
                        parser.skipPast("<" + "TopicResponse" + ":");
                        content = parser.extractBetween(">", "</" + "TopicResponse" + ">");
                    }
					if (content != null) {
						parser = new ResponseParser(content);
						// Integer fields use Integer.parseInt, which throws NumberFormatException
						// on a non-numeric or empty value; nothing here catches it.
						if (parser.findTag("TopicID"))
							topic.topicId = Integer.parseInt(parser.extractTag("TopicID"));
						if (parser.findTag("AuthorID"))
							topic.authorId = parser.extractTag("AuthorID");
						if (parser.findTag("UserName"))
							topic.authorName = AppUtils.unescapeHtml(parser.extractTag("UserName"));
						if (parser.findTag("UserImageID"))
							topic.authorImageId = parser.extractTag("UserImageID");
						if (parser.findTag("CategoryName")) {
							String catName = parser.extractTag("CategoryName");
							// Assumes two space-separated category names; a value with no space
							// leaves the second one empty.
							String[] names = catName.split(" ");
							topic.category1 = AppUtils.unescapeHtml(names[0]);
							topic.category2 = names.length > 1 ? AppUtils.unescapeHtml(names[1]) : "";
						}
						if (parser.findTag("Title"))
							topic.title = AppUtils.unescapeHtml(parser.extractTag("Title"));
						if (parser.findTag("Text"))
							topic.description = AppUtils.unescapeHtml(parser.extractTag("Text"));
						if (parser.findTag("Date"))
							topic.updateDate = parser.extractTag("Date");
						if (parser.findTag("ScheduleDate"))
							topic.scheduledDate = parser.extractTag("ScheduleDate");
						if (parser.findTag("ScheduleDateUserID"))
							topic.scheduledDateUserId = parser.extractTag("ScheduleDateUserID");
						if (parser.findTag("IsShareDate"))
							topic.status = parser.extractTag("IsShareDate");
						if (parser.findTag("Location"))
							topic.location = parser.extractTag("Location");
						if (parser.findTag("MapImages"))
							topic.mapImageUrl = parser.extractTag("MapImages");
						if (parser.findTag("Images")) {
							String imgs = parser.extractTag("Images");
							ResponseParser imageParser = new ResponseParser(imgs);
							while (imageParser.enterTag("ImageID")) {
								String imgData = imageParser.extractTag("ImageID");
								topic.appendImageUrl(imgData);
							}
						}
						if (parser.findTag("OriginalAuthorID"))
							topic.originalAuthorId = parser.extractTag("OriginalAuthorID");
						if (parser.findTag("OriginalAuthorName"))
							topic.originalAuthorName = parser.extractTag("OriginalAuthorName");
						if (parser.findTag("BeforeAuthorID"))
							topic.beforeAuthorId = parser.extractTag("BeforeAuthorID");
						if (parser.findTag("BeforeAuthorName"))
							topic.beforeAuthorName = parser.extractTag("BeforeAuthorName");
						if (parser.findTag("ClipCount"))
							topic.clipCount = Integer.parseInt(parser.extractTag("ClipCount"));
						if (parser.findTag("ReadCount"))
							topic.readCount = Integer.parseInt(parser.extractTag("ReadCount"));
						if (parser.findTag("CommentCount"))
							topic.commentCount = Integer.parseInt(parser.extractTag("CommentCount"));
						// Only a Feeling of "L" sets count to 1; any other value leaves it
						// unchanged.
						if (parser.findTag("Feeling") && "L".equals(parser.extractTag("Feeling")))
							topic.count = 1;
						if (parser.findTag("LookLimits"))
							topic.lookLimits = parser.extractTag("LookLimits");
						if (parser.findTag("RelationID"))
							topic.relationNoteId = Integer.parseInt(parser.extractTag("RelationID"));
						if (parser.findTag("RecommendType")) {
							// Maps the letter code to an int: "T" gives 1, "N" gives 2 and "F"
							// gives 3, while anything else, including null, gives 0.
							String type = parser.extractTag("RecommendType");
							topic.type = "T".equals(type) ? 1 : "N".equals(type) ? 2 : "F".equals(type) ? 3 : 0; 
						}
						// Rewinds to the start before looking for CommentList, so that search does
						// not depend on where the field lookups above left the parser.
						parser.seek(0);
						if (parser.findTag("CommentList")) {
							String commentList = parser.extractTag("CommentList");
							if (commentList != null) {
								parser = new ResponseParser(commentList);
								// Each CommentResponse entered yields one Comment; its fields are
								// looked up on the same parser, and missing tags leave the
								// Comment's defaults.
								while (parser.enterTag("CommentResponse")) {
				            		Comment m = new Comment();
				            		if (parser.findTag("CommentID"))
				            			m.commentId = parser.extractTag("CommentID");
				            		if (parser.findTag("AuthorID"))
				            			m.authorId = parser.extractTag("AuthorID");
				            		if (parser.findTag("UserName"))
				            			m.userName = parser.extractTag("UserName");
				            		if (parser.findTag("UserImageID"))
				            			m.userImageId = parser.extractTag("UserImageID");
				            		if (parser.findTag("Text"))
				            			m.text = parser.extractTag("Text");
				            		if (parser.findTag("Date"))
				            			m.date = parser.extractTag("Date");
				            		topic.addComment(m);
				            	}
							}
						}
						// relationNoteList is non-null only when a RelationTopic block was found
						// and cut out above.
						if (relationNoteList != null) {
							parser = new ResponseParser(relationNoteList);
							while (parser.enterTag("TopicResponse")) {
								Topic relation = new Topic();
								if (parser.findTag("TopicID"))
									relation.topicId = Integer.parseInt(parser.extractTag("TopicID"));
								if (parser.findTag("AuthorID"))
									relation.authorId = parser.extractTag("AuthorID");
								// Unlike the main topic, a related topic's UserName is stored
								// without unescaping.
								if (parser.findTag("UserName"))
									relation.authorName = parser.extractTag("UserName");
								if (parser.findTag("UserImageID"))
									relation.authorImageId = parser.extractTag("UserImageID");
								if (parser.findTag("CategoryName")) {
									String catName = parser.extractTag("CategoryName");
									String[] names = catName.split(" ");
									relation.category1 = AppUtils.unescapeHtml(names[0]);
									relation.category2 = names.length > 1 ? AppUtils.unescapeHtml(names[1]) : "";
								}
								if (parser.findTag("Title"))
									relation.title = AppUtils.unescapeHtml(parser.extractTag("Title"));
								if (parser.findTag("Text"))
									relation.description = AppUtils.unescapeHtml(parser.extractTag("Text"));
								if (parser.findTag("Images")) {
									String imgs = parser.extractTag("Images");
									ResponseParser imageParser = new ResponseParser(imgs);
									while (imageParser.enterTag("ImageID")) {
										String imgData = imageParser.extractTag("ImageID");
										relation.appendImageUrl(imgData);
									}
								}								
								if (parser.findTag("ClipCount"))
									relation.clipCount = Integer.parseInt(parser.extractTag("ClipCount"));
								if (parser.findTag("CommentCount"))
									relation.commentCount = Integer.parseInt(parser.extractTag("CommentCount"));
								// RecommendType is parsed here as a number into recommendType,
								// whereas the main topic maps letter codes into type.
								if (parser.findTag("RecommendType"))
									relation.recommendType = Integer.parseInt(parser.extractTag("RecommendType"));
								topic.addRelationNote(relation);
							}
						}
					}
				}
			}
			// Runs after a success and after a server-side failure alike, since it sits outside
			// the ResCd check.
			AppLogger.logAll("return value=", data.replaceAll("\n|\r", ""));
			// Bodies longer than 3000 or 6000 characters have their tail from that offset logged
			// again, so a 7000-character body is logged whole, then from 3000, then from 6000.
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
