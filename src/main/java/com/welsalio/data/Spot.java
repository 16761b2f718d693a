/*
 * Serializable record of one spot: id, name, address, latitude, longitude and an integer category,
 * all set by the constructor. Each field is read through a getter, and setCategoryDefault, which
 * sets category to 1, is the only change possible afterwards.
 */
package com.welsalio.data;

import java.io.Serializable;

public final class Spot implements Serializable {
  private int spotId;
  private String spotName;
  private String spotAddress;
  private double latitude;
  private double longitude;
  private int category;

  public Spot(int spotId, String spotName, String spotAddress, double latitude, double longitude, int category) {
    this.spotId = spotId;
    this.spotName = spotName;
    this.latitude = latitude;
    this.longitude = longitude;
    this.category = category;
    this.spotAddress = spotAddress;
  }

  public final int getSpotId() {
    return spotId;
  }

  public final double getLatitude() {
    return latitude;
  }

  public final double getLongitude() {
    return longitude;
  }

  public final int getCategory() {
    return category;
  }

  public final String getSpotName() {
    return spotName;
  }

  public final String getSpotAddress() {
    return spotAddress;
  }

  public final void setCategoryDefault() {
    category = 1;
  }
}
