/*
 * Holds one comment: ids, user name, image id, date as text and body text, which starts empty
 * rather than null.
 */
package com.welsalio.data;

import java.io.Serializable;

public final class Comment implements Serializable, Comparable {
  public String commentId;
  public String authorId;
  public String userName;
  public String userImageId;
  public String date;
  public String text = "";

  @Override
  public final  int compareTo(Object another) {
    Comment e = (Comment) another;
    // Reverses the string order of the dates, so with fixed-width dates the later one sorts first;
    // if either date is null the two count as equal.
    return((this.date != null && e.date != null) ? this.date.compareTo(e.date) * -1: 0);
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder(128);

    builder.append("Comment [id=").append(commentId)
    .append(", authorId=").append(authorId)
    .append(", userName=").append(userName)
    .append(", userImageId=").append(userImageId)
    .append(", text=").append(text)
    .append(", date=").append(date)
    .append("]");

    return builder.toString();
  }
}
