/*
 * Creates a new topic on the server with request set "101", then parses the created topic from the
 * reply. The topic's text fields and any attached image files go out as one multipart request.
 * doInBackground unpacks eleven positional arguments and appends the topic fields to the header
 * pairs from getHeaderNameValuePairs. It turns the comma-separated file names into a list for
 * HttpHelper.multipartPost and reads the TopicResponse element into a Topic. Errors go to message,
 * resultError and httpError, and the returned Topic keeps its defaults when the request or the
 * server fails.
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

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TopicPostTask extends AsyncTask<String, Void, Object> {

    private Context context;

    public TopicPostTask(Context context) {
        this.context = context;
    }

    //エラーメッセージ
    public String message;

    //エラーフラグ
    public boolean resultError;

    //通信エラーフラグ
    private int httpError;

    //エラーコードチェック
    public final boolean isHttpError() {
        // httpError is set to 1 only by a non-200 status, so this is true exactly then.
        return httpError == 1 ;
    }

    @Override
    protected Topic doInBackground(String... params) {
        // extract params
        int i = 0;
        // The expected order is user ID, title, text, category, schedule date, location, image
        // file names, target user ID, relation ID, topic kind and share-date flag; fewer than
        // eleven arguments throws ArrayIndexOutOfBoundsException.
        String userId = params[i++];
        String title = params[i++];
        String description = params[i++];
        String category = params[i++];
        String scheduleDate = params[i++];
        String location = params[i++];
        String imageFileNames = params[i++];
        String teDestinedUserId = params[i++];
        String releationNoteId = params[i++];
        String topicKind = params[i++];
        String isShareDate = params[i++];


        // Created before the request so that a Topic is returned even on failure; callers tell
        // success apart through the flags.
        Topic topic = new Topic();

        String resultStr = null;
        HttpHelper httpHelper = new HttpHelper();
        ArrayList<String> imageList = new ArrayList<String>();

        //auth and common params
        List<NameValuePair> params1 = getHeaderNameValuePairs(userId, "101");
        // The header list is a new ArrayList, so the topic fields are appended after RequestSet,
        // St and UserID in this order.
        params1.add(new BasicNameValuePair("CategoryName", category));       // カテゴリー名
        params1.add(new BasicNameValuePair("Title", title));            // タイトル
        params1.add(new BasicNameValuePair("Text", description));          // 本文
        params1.add(new BasicNameValuePair("ScheduleDate", scheduleDate));      // 予定日
        params1.add(new BasicNameValuePair("Location", location));         // 地図
        params1.add(new BasicNameValuePair("TargetUserID", teDestinedUserId)); // 送信先ユーザー
        params1.add(new BasicNameValuePair("RelationID", releationNoteId));   // リレーションID
        params1.add(new BasicNameValuePair("TopicKind", topicKind));
        params1.add(new BasicNameValuePair("IsShareDate", isShareDate));


        // Example: "a.jpg,b.jpg" becomes two list entries, while null or empty, as judged by
        // AppUtils.isNullOrEmpty, leaves the list empty and an empty list is passed on.
        if (!AppUtils.isNullOrEmpty(imageFileNames)) {
            String[] imageFiles = imageFileNames.split(",");
            for(String imageFile : imageFiles) {
                imageList.add(imageFile);
            }
        }

        // is multipart
        int status = httpHelper.multipartPost(context, params1, AppPreferences.imageDir, imageList);

        // The file-name list and AppPreferences.imageDir both go to multipartPost; only its status
        // code is checked before responseBody is read.
        if (status != HttpStatus.SC_OK) {
            this.httpError = 1;
            this.message = context.getString(R.string.error_http);
        } else {
            resultStr = httpHelper.responseBody;
            ResponseParser xmlParser = new ResponseParser(resultStr);
            String resCode = xmlParser.extractTag("ResCd");

            if ("0".equals(resCode)) {
                // Fields are filled only when their tag is found, so missing ones keep Topic's
                // defaults.
                if (xmlParser.enterTag("TopicResponse")) {
                    String resultTopic = xmlParser.extractTag("TopicResponse");
                    if (resultTopic != null) {
                        ResponseParser topicParser = new ResponseParser(resultTopic);
                        if (topicParser.findTag("TopicID")) {
                            // A non-numeric TopicID makes Integer.parseInt throw
                            // NumberFormatException, which is not caught here.
                            topic.topicId = Integer.parseInt(topicParser.extractTag("TopicID"));
                        }
                        if (topicParser.findTag("AuthorID")) {
                            topic.authorId = topicParser.extractTag("AuthorID");
                        }
                        if (topicParser.findTag("UserName")) {
                            topic.authorName = AppUtils.unescapeHtml(topicParser.extractTag("UserName"));
                        }
                        if (topicParser.findTag("UserImageID")) {
                            topic.authorImageId = topicParser.extractTag("UserImageID");
                        }
                        if (topicParser.findTag("CategoryName")) {
                            String[] categories = topicParser.extractTag("CategoryName").split(" ");
                            // The two category parts are stored as received, without unescapeHtml:
                            // "Food Travel" gives "Food" and "Travel", and a single word gives an
                            // empty second part.
                            topic.category1 = categories[0];
                            topic.category2 = categories.length > 1 ? categories[1] : "";
                        }
                        if (topicParser.findTag("Title")) {
                            topic.title = AppUtils.unescapeHtml(topicParser.extractTag("Title"));
                        }
                        if (topicParser.findTag("Text")) {
                            topic.description = AppUtils.unescapeHtml(topicParser.extractTag("Text"));
                        }
                        if (topicParser.findTag("Date")) {
                            topic.updateDate = topicParser.extractTag("Date");
                        }
                        if (topicParser.findTag("ScheduleDate")) {
                            topic.scheduledDate = topicParser.extractTag("ScheduleDate");
                        }
                        if (topicParser.findTag("MapImages")) {
                            topic.mapImageUrl = topicParser.extractTag("MapImages");
                        }
                        if (topicParser.findTag("Images")) {
                            // Appends one image per pass until enterTag returns false.
                            while (topicParser.enterTag("ImageID")) {
                                topic.appendImageUrl(topicParser.extractTag("ImageID"));
                            }
                        }
                        if (topicParser.findTag("RelationID")) {
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // RelationID, and nothing here catches it.
                            topic.relationNoteId = Integer.parseInt(topicParser.extractTag("RelationID"));
                        }
                        if (topicParser.findTag("RecommendType")) {
                            String recommendType = topicParser.extractTag("RecommendType");
                        	// T maps to 1, N to 2, F to 3, and any other value to 0.
                        	int type = 0;
                            if ("T".equals(recommendType))
                            	type = 1;
                            else if ("N".equals(recommendType))
                            	type = 2;
                            else if ("F".equals(recommendType))
                            	type = 3;
                            topic.type = type;
                        }

                        if (topicParser.findTag("RelationTopic")) {
                            String resultRelation = xmlParser.extractTag("RelationTopic");
                            if (resultRelation != null) {
                                ResponseParser relationParser = new ResponseParser(resultRelation);
                                // Each related entry becomes its own Topic with only ID, author,
                                // categories and title, added to the parent in the order read.
                                while (relationParser.enterTag("TopicResponse")) {
                                    Topic relationNote = new Topic();
                                    if (relationParser.findTag("TopicID")) {
                                        relationNote.topicId = Integer.parseInt(relationParser.extractTag("TopicID"));
                                    }
                                    if (relationParser.findTag("AuthorID")) {
                                        relationNote.authorId = relationParser.extractTag("AuthorID");
                                    }
                                    if (relationParser.findTag("CategoryName")) {
                                        String[] categories = relationParser.extractTag("CategoryName").split(" ");
                                        relationNote.category1 = AppUtils.unescapeHtml(categories[0]);
                                        relationNote.category2 = categories.length > 1 ? AppUtils.unescapeHtml(categories[1]) : "";
                                    }
                                    if (relationParser.findTag("Title")) {
                                        relationNote.title = AppUtils.unescapeHtml(relationParser.extractTag("Title"));
                                    }

                                    topic.addRelationNote(relationNote);
                                }
                            }
                        }
                    }
                }
            } else {
                // The server's ResMsg becomes message, and the Topic returned is still the empty
                // one created above.
                this.resultError = true;
                this.message = xmlParser.extractTag("ResMsg");
            }
            // CR and LF are stripped so the reply is logged as a single line.
            AppLogger.logAll("return value=", resultStr.replaceAll("\n|\r", ""));
        }
        return topic;
    }

    /**
     * requestCode is passed in rather than fixed, and this task always uses "101"; St is read from
     * AppPreferences on each call.
     */
    private List<NameValuePair> getHeaderNameValuePairs(String userId, String requestCode) {
        List<NameValuePair> nameValuePairs =
                new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("RequestSet", requestCode));   // リクエストコード
        nameValuePairs.add(new BasicNameValuePair("St", AppPreferences.getSecurityToken(context))); // セキュリティトークン
        nameValuePairs.add(new BasicNameValuePair("UserID", userId));           // ユーザID
        return nameValuePairs;
    }
}
