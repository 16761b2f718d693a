/*
 * Fetches one topic from the server in the background. doInBackground posts RequestSet 105 with
 * the security token and the positional arguments, then parses the tagged response into a Topic,
 * including its image list and related topics. Failures are reported through fields rather than
 * the result: a non-200 HTTP status sets errorState (see isHttpError) and a generic message, and a
 * ResCd other than "0" sets serverError with the server's ResMsg. The Topic is still returned,
 * left empty on failure, so callers must check these fields before using it.
 */
package com.welsalio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.welsalio.R;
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

public class TopicLoader extends AsyncTask<String, Integer, Object> {
    /**
     * Set to 1 only when the HTTP status is not 200. It stays 0 otherwise, including for
     * server-side error codes.
     */
    private int errorState;

    /**
     * Holds either the localized HTTP error text or the server's ResMsg. It is null when nothing
     * failed.
     */
    public String errorMessage;
    /**
     * True when the HTTP call returned 200 but ResCd was not "0".
     */
    public boolean serverError;

    private Context context;

    public TopicLoader(Context context) {
        super();
        this.context = context;
    }

    public final boolean isHttpError() {
        return this.errorState == 1;
    }

    @Override
    protected Object doInBackground(String... params) {
        Topic topic = new Topic();

        // Arguments are positional: userId, topicId, date, targetUserId, isRegist, isShareDate.
        // Any argument not supplied stays null; for example, execute(u, t) leaves date through
        // isShareDate null, and those still go into the request as null-valued pairs.
        String userId = params.length > 0 ? (String)params[0] : null;
        String topicId = params.length > 1 ? (String)params[1] : null;
        String date = params.length > 2 ? (String)params[2] : null;
        String targetUserId = params.length > 3 ? (String)params[3] : null;
        String isRegist = params.length > 4 ? (String)params[4] : null;
        String isShareDate = params.length > 5 ? (String)params[5] : null;

        HttpHelper request = new HttpHelper();
        if (request.post(this.context, getParameters(userId, topicId, date, targetUserId, isRegist, isShareDate)) == 200) {
            String responseBody = request.responseBody;
            ResponseParser root = new ResponseParser(responseBody);
            String resCode = root.extractTag("ResCd");
            // "0" is the only success code. Anything else, including a null result when ResCd is
            // absent, goes to the error branch.
            if ("0".equals(resCode)) {

                // The do/while(false) block runs exactly once so that break can abandon parsing
                // when a section cannot be extracted. Any fields already filled are kept.
                do { // create topic information
                    if (root.enterTag("TopicResponse")) {
                        String topicNode = root.extractTag("TopicResponse");
                        if (topicNode == null) {
                            break;
                        }
                        ResponseParser node = new ResponseParser(topicNode);
                        // Each field is assigned only when findTag reports its tag, so absent tags
                        // leave the Topic's defaults. A non-numeric TopicID makes parseInt throw
                        // NumberFormatException out of doInBackground.
                        if (node.findTag("TopicID")) {
                            topic.topicId =
                                    Integer.parseInt(node.extractTag("TopicID"));
                        }
                        if (node.findTag("AuthorID")) {
                            topic.authorId =
                                    node.extractTag("AuthorID");
                        }
                        // Text fields pass through AppUtils.unescapeHtml, while id and date fields
                        // are stored as extracted.
                        if (node.findTag("UserName")) {
                            topic.authorName =
                                    AppUtils.unescapeHtml(node.extractTag("UserName"));
                        }
                        if (node.findTag("UserImageID")) {
                            topic.authorImageId =
                                    node.extractTag("UserImageID");
                        }
                        if (node.findTag("CategoryName")) {
                            // Expects exactly two space-separated parts, e.g. "Food Ramen" gives
                            // "Food" and "Ramen"; a value with no space leaves the second part
                            // empty.
                            String[] fields = node.extractTag("CategoryName").split(" ");
                            topic.category1 =
                                    AppUtils.unescapeHtml(fields[0]);
                            topic.category2 =
                                    fields.length > 1 ? AppUtils.unescapeHtml(fields[1]) : "";
                        }
                        if (node.findTag("Title")) {
                            topic.title =
                                    AppUtils.unescapeHtml(node.extractTag("Title"));
                        }
                        if (node.findTag("Text")) {
                            topic.description =
                                    AppUtils.unescapeHtml(node.extractTag("Text"));
                        }
                        if (node.findTag("Date")) {
                            topic.updateDate = node.extractTag("Date");
                        }
                        if (node.findTag("ScheduleDate")) {
                            topic.scheduledDate =
                                    node.extractTag("ScheduleDate");
                        }
                        if (node.findTag("ScheduleDateUserID")) {
                        	topic.scheduledDateUserId =
                        			node.extractTag("ScheduleDateUserID");
                        }
                        if (node.findTag("IsShareDate")) {
                        	topic.status = node.extractTag("IsShareDate");
                        }
                        if (node.findTag("MapImages")) {
                        	topic.mapImageUrl = node.extractTag("MapImages");
                        }
                        if (node.findTag("Images")) {
                            // The loop appends one extracted ImageID for each successful enterTag
                            // and stops at the first false.
                            while (node.enterTag("ImageID")) {
                                topic.appendImageUrl(node.extractTag("ImageID"));
                            }
                        }
                        if (node.findTag("RelationID")) {
                            topic.relationNoteId =
                                    Integer.parseInt(node.extractTag("RelationID"));
                        }
                        // Maps the one-letter type to a number: "T" gives 1, "N" gives 2 and "F"
                        // gives 3. Any other value, such as "X", leaves 0.
                        if (node.findTag("RecommendType")) {
                            String typeString = node.extractTag("RecommendType");
                            int recommendType = 0;
                            if ("T".equals(typeString)) {
                                recommendType = 1;
                            } else if ("N".equals(typeString)) {
                                recommendType = 2;
                            } else if ("F".equals(typeString)) {
                                recommendType = 3;
                            }
                            topic.type = recommendType;
                        }
                        if (node.findTag("RelationTopic")) {
                            // The related section is extracted from the root parser. A null result
                            // leaves the block through break, keeping the main fields but adding
                            // no relations.
                            String relationNode = root.extractTag("RelationTopic");
                            if (relationNode == null) {
                                break;
                            }
                            node = new ResponseParser(relationNode);
                            // Each related entry gets only its id, author, categories and title,
                            // with categories split on a space as for the main topic, before being
                            // added to topic.
                            while (node.enterTag("TopicResponse")) {
                                Topic relationTopic = new Topic();
                                if (node.findTag("TopicID")) {
                                    relationTopic.topicId =
                                            Integer.parseInt(node.extractTag("TopicID"));
                                }
                                if (node.findTag("AuthorID")) {
                                    relationTopic.authorId =
                                            node.extractTag("AuthorID");
                                }
                                if (node.findTag("CategoryName")) {
                                    String[] fields =
                                            node.extractTag("CategoryName").split(" ");
                                    relationTopic.category1 =
                                            AppUtils.unescapeHtml(fields[0]);
                                    relationTopic.category2 =
                                            fields.length > 1 ? AppUtils.unescapeHtml(fields[1]) : "";
                                }
                                if (node.findTag("Title")) {
                                    relationTopic.title =
                                            AppUtils.unescapeHtml(node.extractTag("Title"));
                                }
                                topic.addRelationNote(relationTopic);
                            }
                        }
                    }
                } while (false);

            } else {
                // The topic is returned empty in this case, and callers tell this case apart by
                // serverError.
                this.serverError = true;
                // Server error or illegal response
                this.errorMessage =
                        root.extractTag("ResMsg");
            }

            // The body is logged on one line with CR and LF removed, for both success and
            // server-error codes.
            AppLogger.logAll("return value=", responseBody.replaceAll("\n|\r", ""));
        } else {
            // Marks the transport failure that isHttpError reports and sets the localized HTTP
            // error text.
            this.errorState = 1;
            this.errorMessage = this.context.getString(R.string.error_http);
        }

        return topic;
    }

    /**
     * Builds the form fields for the request: RequestSet fixed at 105, St from the stored security
     * token, then the six arguments in order. All eight pairs are added even when a value is null.
     */
    private List<NameValuePair> getParameters(String userId, String topicId, String date, String targetUserId, String isRegist, String isShareDate) {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

        nameValuePairList.add(new BasicNameValuePair("RequestSet", "105"));
        nameValuePairList.add(new BasicNameValuePair("St", AppPreferences.getSecurityToken(this.context)));
        nameValuePairList.add(new BasicNameValuePair("UserID", userId));
        nameValuePairList.add(new BasicNameValuePair("TopicID", topicId));
        nameValuePairList.add(new BasicNameValuePair("Date", date));
        nameValuePairList.add(new BasicNameValuePair("TargetUserID", targetUserId));
        nameValuePairList.add(new BasicNameValuePair("IsRegist", isRegist));
        nameValuePairList.add(new BasicNameValuePair("IsShareDate", isShareDate));

        return nameValuePairList;
    }
}
