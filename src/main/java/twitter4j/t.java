/*
 * Serializable, comparable response type exposing a long id and its text.
 */
package twitter4j;

import java.io.Serializable;

public abstract interface t
  extends Serializable, Comparable, TwitterResponse
{
  public abstract long getId();
  
  public abstract String getText();
}
