/*
 * Holds one topic: public fields for ids, dates, author data, categories, counters and status,
 * plus three private lists of recommended topics, related notes and comments that grow only
 * through the add methods. Image URLs share one string joined by ":#:", built by appendImageUrl
 * and split by getFirstImageUrl and getImageUrls. copyFrom copies another topic's values and list
 * contents into this one. compareTo orders topics by scheduled date, newest first, then by higher
 * priority.
 */
package com.welsalio.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Topic implements Serializable, Comparable {
  /**
   * One or more image URLs joined by ":#:"; setImageUrl replaces the whole string.
   */
  private String imageUrl;
  public int topicId;
  public String mapImageUrl;
  public String updateDate;
  public String scheduledDate;
  public String scheduledDateUserId;
  public String location;
  public String title = "";
  public String description = "";
  public String category1;
  public String category2;
  public String authorId;
  public String authorName;
  public String authorImageId;
  public int relationNoteId;
  public int priority;
  public int type;
  public int no;
  public String originalAuthorId;
  public String originalAuthorName;
  public String beforeAuthorName;
  public int clipCount;
  public int readCount;
  public int commentCount;

  public String topicKind;
  public String targetUserId;
  public int count;
  public String lookLimits;
  public String topicType;

  private List recommendList;
  private List relationNoteIdList;
  private List commentList;
  
  public String status = "1";
  public String beforeAuthorId;
  public String lastUpdateDate;
  public int recommendType;

  /**
   * Each list starts empty, so the count methods return 0 on a new topic and the add and get
   * methods need no null checks.
   */
  public Topic() {
    recommendList = new ArrayList();
    relationNoteIdList = new ArrayList();
    commentList = new ArrayList();
  }
  
  public final Topic getRelationNote(int index) {
    return (Topic) relationNoteIdList.get(index);
  }

  public final void addComment(Comment comment) {
    commentList.add(comment);
  }

  public final void addRelationNote(Topic item) {
    relationNoteIdList.add(item);
  }

  public final void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public final Comment getComment(int position) {
    return (Comment) commentList.get(position);
  }

  public final void addRecommend(Topic item) {
    recommendList.add(item);
  }

  /**
   * Appending "a.jpg" then "b.jpg" to an unset value gives "a.jpg:#:b.jpg"; a URL that itself
   * holds ":#:" would later split into extra pieces.
   */
  public final void appendImageUrl(String imageUrl) {
    if (this.imageUrl == null)
      this.imageUrl = imageUrl;
    else
      this.imageUrl = this.imageUrl + ":#:" + imageUrl;
  }

  /**
   * Copies item's values into this topic. Each of the three lists becomes a new list holding
   * item's same element objects, so adding to one topic's list leaves the other's unchanged.
   */
  public final void copyFrom(Topic item) {
    this.imageUrl = item.imageUrl;
    this.topicId = item.topicId;
    this.mapImageUrl = item.mapImageUrl;
    this.updateDate = item.updateDate;
    this.scheduledDate = item.scheduledDate;
    this.scheduledDateUserId = item.scheduledDateUserId;
    this.location = item.location;
    this.title = item.title;
    this.description = item.description;
    this.category1 = item.category1;
    this.category2 = item.category2;
    this.authorId = item.authorId;
    this.authorName = item.authorName;
    this.authorImageId = item.authorImageId;
    this.relationNoteId = item.relationNoteId;
    this.targetUserId = item.targetUserId;
    this.topicKind = item.topicKind;
    this.count = item.count;
    this.lookLimits = item.lookLimits;
    this.priority = item.priority;
    this.type = item.type;
    this.no = item.no;
    this.originalAuthorId = item.originalAuthorId;
    this.originalAuthorName = item.originalAuthorName;
    this.beforeAuthorName = item.beforeAuthorName;
    this.clipCount = item.clipCount;
    this.readCount = item.readCount;
    this.commentCount = item.commentCount;
    this.status = item.status;
    this.commentCount = item.commentCount;
    this.lastUpdateDate = item.lastUpdateDate;
    this.recommendType = item.recommendType;
    this.beforeAuthorId = item.beforeAuthorId;
    this.recommendList = new ArrayList(item.recommendList);
    this.commentList = new ArrayList(item.commentList);
    this.relationNoteIdList = new ArrayList(item.relationNoteIdList);
  }
  
  @Override
  public int compareTo(Object o) {
    Topic e = (Topic) o;
    int result = 0;

    // Dates are compared as strings, which matches time order only for fixed-width forms such as
    // yyyy/MM/dd. If either date is null the result is 0, even when priorities differ.
    if (this.scheduledDate != null && e.scheduledDate != null) {
      // 日付での降順
      result = (this.scheduledDate.compareTo(e.scheduledDate)) * -1;

      // With equal dates, priority 5 against 2 gives -1, placing the 5 first.
      if (result == 0) {
        // 重要度での降順
        if (this.priority != e.priority)
          result = (this.priority > e.priority) ? -1 : 1;
      }
    }

    return(result);
  }

  /**
   * Gives the text before the first ":#:", or the whole value when no separator is present; null
   * when nothing is set.
   */
  public final String getFirstImageUrl() {
    return(imageUrl == null) ? null : imageUrl.split(":#:")[0];
  }

  public final String getImageUrl() {
    return imageUrl;
  }

  public final String[] getImageUrls() {
    return(imageUrl == null) ? null : imageUrl.split(":#:");
  }

  public final int getRelationNoteCount() {
    return relationNoteIdList.size();
  }

  /**
   * Counts comments added to the list, which is separate from the public commentCount field that
   * addComment leaves alone.
   */
  public final int getCommentCount() {
    return commentList.size();
  }

  public final int getRecommendCount() {
    return recommendList.size();
  }

  @Override
  public String toString() {
    return(new StringBuilder()
        .append("Item [imageUrl=").append(imageUrl)
        .append(", topicId=").append(topicId)
        .append(", mapImageUrl=").append(mapImageUrl)
        .append(", updateDate=").append(updateDate)
        .append(", scheduledDate=").append(scheduledDate)
        .append(", scheduledDateUserId=").append(scheduledDateUserId)
        .append(", location=").append(location)
        .append(", title=").append(title)
        .append(", description=").append(description)
        .append(", category1=").append(category1)
        .append(", category2=").append(category2)
        .append(", authorId=").append(authorId)
        .append(", authorName=").append(authorName)
        .append(", authroImageId=").append(authorImageId)
        .append(", relationNoteId=").append(relationNoteId)
        .append(", priority=").append(priority)
        .append(", type=").append(type)
        .append(", no=").append(no)
        .append(", recommendList=").append(recommendList)
        .append(", relationNoteIdList=").append(relationNoteIdList)
        .append(", commentList=").append(commentList)
        .append("]").toString());
  }
}
