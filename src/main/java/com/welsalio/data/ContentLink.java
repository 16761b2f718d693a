package com.welsalio.data;

/**
 * One user who clipped a topic, as FetchTopicUsersTask reads it.
 */
public final class ContentLink {
  public int topicId;
  public String userName;
  public String authorId;
  public String userImageId;
}
