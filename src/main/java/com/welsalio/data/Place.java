/*
 * Holds one place result with coordinates and rating kept as strings; toString lists every field,
 * printing the types array through Arrays.toString, which gives "null" when it is unset.
 */
package com.welsalio.data;

import java.util.Arrays;

public final class Place {
  public String name;
  public String placeId;
  public String lat;
  public String lng;
  public String iconUrl;
  public String rating;
  public String vicinity;
  public String[] types;
  public String reference;

  @Override
  public final String toString() {
    return "Place [lat=" + lat + ", lng=" + lng + ", iconUrl=" + iconUrl + ", id=" + placeId + ", name="
        + name + ", rating=" + rating + ", reference=" + reference + ", types="
        + Arrays.toString(types) + ", vicinity=" + vicinity + "]";
  }
}
