/*
 * Serializable and comparable but not a TwitterResponse; exposes only a long status id.
 */
package twitter4j;

import java.io.Serializable;

public abstract interface u
  extends Serializable, Comparable
{
  public abstract long getStatusId();
}
