/*
 * Keeps app-wide state in memory on an Android Application subclass: an item list read back as
 * Topic, a topic list read back as CategorizedTopic, one cached bitmap, a GeoPoint location, a
 * selected index, four flags and an array of cache directories. Apart from the two indexed
 * lookups, each method only reads or replaces one field. Nothing is written to storage, and unset
 * fields read as null, 0 or false.
 */
package com.welsalio.data;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;

import java.io.File;
import java.util.List;

public class ApplicationDataHolder extends Application {
  private List itemList;
  private List topicList;
  private Bitmap cachedBitmap;
  private GeoPoint location;
  private int selectedIndex;
  private boolean notificationsEnabled;
  private boolean firstRun;
  private boolean locationEnabled;
  private boolean loggedIn;
  private File cacheDirs[];


  /**
   * Gives null until a topic list is set. Otherwise it casts the element at position to
   * CategorizedTopic, so the list must hold that type, and a position outside 0 to size-1 throws
   * IndexOutOfBoundsException.
   */
  public final CategorizedTopic getTopic(int position) {
    return (topicList != null) ? (CategorizedTopic) topicList.get(position) : null;
  }

  public final void setCachedBitmap(Bitmap cachedBitmap) {
    this.cachedBitmap = cachedBitmap;
  }

  public final void setLocation(GeoPoint location) {
    this.location = location;
  }

  /**
   * Keeps the caller's list object, not a copy, so later edits to it show through getTopic.
   */
  public final void setTopicList(List topicList) {
    this.topicList = topicList;
  }

  public final void setLoggedIn(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }
  
  public final void setCacheDirs(File[] cacheDirs) {
    this.cacheDirs = cacheDirs;
  }

  public final File[] getCacheDirs() {
    return this.cacheDirs;
  }



  public final Topic getItem(int position) {
    return (itemList != null) ? (Topic) itemList.get(position) : null;
  }

  public final List getTopicList() {
    return topicList;
  }

  public final void setItemList(List itemList) {
    this.itemList = itemList;
  }

  public final void setNotificationsEnabled(boolean enabled) {
    this.notificationsEnabled = enabled;
  }

  public final List getItemList() {
    return itemList;
  }

  public final void setLocationEnabled(boolean locationEnabled) {
    this.locationEnabled = locationEnabled;
  }

  public final void setSelectedIndex(int index) {
    this.selectedIndex = index;
  }

  public final GeoPoint getLocation() {
    return location;
  }

  public final void setFirstRun(boolean firstRun) {
    this.firstRun = firstRun;
  }

  public final Bitmap getCachedBitmap() {
    return cachedBitmap;
  }

  public final boolean isLoggedIn() {
    return loggedIn;
  }

  public final boolean isNotificationsEnabled() {
    return notificationsEnabled;
  }

  public final boolean isFirstRun() {
    return firstRun;
  }

  public final boolean isLocationEnabled() {
    return locationEnabled;
  }

  public final int getSelectedIndex() {
    return selectedIndex;
  }
}
