package com.welsalio.data;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide cache of downloaded bitmaps, keyed by image name or URL. The store in cache is also
 * the lock that callers take to clear it.
 */
public final class ImageCache {
  private static final ImageCache instance = new ImageCache();
  /**
   * Store's methods synchronize on the store itself, so a caller holding it blocks every get, put
   * and remove.
   */
  public final Store cache = new Store();

  public static ImageCache getInstance() {
    return instance;
  }

  public Bitmap getBitmap(String key) {
    return cache.get(key);
  }

  public void putBitmap(String key, Bitmap bitmap) {
    cache.put(key, bitmap);
  }

  /** The bitmaps by key. */
  public static final class Store {
    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    synchronized Bitmap get(String key) {
      return bitmaps.get(key);
    }

    synchronized void put(String key, Bitmap bitmap) {
      bitmaps.put(key, bitmap);
    }

    /** A copy, so that entries can be removed while it is walked. */
    public synchronized Map<String, Bitmap> getAll() {
      return new HashMap<String, Bitmap>(bitmaps);
    }

    public synchronized void remove(String key) {
      bitmaps.remove(key);
    }
  }
}
