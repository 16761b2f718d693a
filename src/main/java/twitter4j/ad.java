/*
 * Serializable, comparable response type exposing a long id, screen name, name and profile image
 * URL.
 */
package twitter4j;

import java.io.Serializable;
import java.net.URL;

public abstract interface ad
  extends Serializable, Comparable, TwitterResponse
{
  public abstract long getId();
  
  public abstract String getScreenName();
  
  public abstract String getName();
  
  public abstract URL getProfileImageURL();
}
