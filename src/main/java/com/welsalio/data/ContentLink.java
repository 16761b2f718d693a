package com.welsalio.data;

/**
 * kind is a plain int code; its values are set by whoever fills it.
 */
public final class ContentLink {
  public int kind;
  public String label;
  public String url;
  public String imageUrl;
}
