/*
 * Serializable, comparable response type whose only declared accessor returns an int id.
 */
package twitter4j;

import java.io.Serializable;

public abstract interface ae
  extends Serializable, Comparable, TwitterResponse
{
  public abstract int getId();
}
