package com.welsalio.data;

/**
 * index is a plain int position set by whoever fills this object.
 */
public final class Photo {
  public String imageUrl;
  public String thumbnailUrl;
  public String title;
  public String caption;
  public int index;
}
