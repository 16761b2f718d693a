/*
 * Serializable, comparable type exposing only a long id; not a TwitterResponse.
 */
package twitter4j;

import java.io.Serializable;

public abstract interface y extends Serializable, Comparable
{
  public abstract long getId();
}
