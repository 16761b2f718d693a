/*
 * Serializable, comparable response type whose only declared accessor returns a String id.
 */
package twitter4j;

import java.io.Serializable;

public abstract interface j extends Serializable, Comparable, TwitterResponse
{
  public abstract String getId();
}
