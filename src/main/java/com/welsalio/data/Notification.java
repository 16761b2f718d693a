/*
 * Holds one notification about a topic; toString shows only topicId and actionId, as in
 * "Notification [topicId=5, actionId=2]", leaving dates and names out.
 */
package com.welsalio.data;

public final class Notification {
  public int topicId;
  public int actionId;
  public String lastUpdateDate;
  public String scheduleDate;
  public String userName;
  public String topicTitle;
  public String lastReadDate;

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder(128);

    builder.append(
      "Notification [topicId=")
      .append(topicId)
      .append(", actionId=")
      .append(actionId)
      .append(']');

    return(builder.toString());
  }
}
