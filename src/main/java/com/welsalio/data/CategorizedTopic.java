/*
 * Exposes a topic's two categories and its title joined directly to its description, so "Tea" and
 * "Hot" give "TeaHot".
 */
package com.welsalio.data;

public final class CategorizedTopic extends Topic {
  public final String getTitleAndDescription() {
    return new StringBuilder().append(title).append(description).toString();
  }

  public final String getCategory1() {
    return category1;
  }

  public final String getCategory2() {
    return category2;
  }
}
