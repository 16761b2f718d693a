/*
 * Serializable type with three String accessors: name, URL and query.
 */
package twitter4j;

import java.io.Serializable;

public abstract interface w
  extends Serializable
{
  public abstract String getName();
  
  public abstract String getUrl();
  
  public abstract String getQuery();
}
