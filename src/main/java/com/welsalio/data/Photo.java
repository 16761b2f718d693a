package com.welsalio.data;

/**
 * A user related to a note, as ExpiringAuthorTask reads it, with the whole days left until the
 * relation expires.
 */
public final class Photo {
  public String userName;
  public String authorId;
  public String userImageId;
  public String categoryName;
  public int daysLeft;
}
