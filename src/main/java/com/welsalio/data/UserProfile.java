package com.welsalio.data;

/**
 * A user's profile, as read from the server (208) or from Facebook or Twitter for sign-up.
 * gender is "1" for male and "0" for female; imageUrl is the server's image id, or the picture
 * URL a social account gives.
 */
public final class UserProfile {
  /**
   * Every field is a String, including numeric ones such as gender.
   */
  public String userId;
  public String password;
  public String name;
  public String birthday;
  public String gender;
  public String email;
  public String imageUrl;
  public String ftureCount;
  public String ftureYear;
}
