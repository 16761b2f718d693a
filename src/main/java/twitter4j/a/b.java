/*
 * Two updateStatus overloads, taking plain text or a StatusUpdate, both return a t or throw
 * TwitterException.
 */
package twitter4j.a;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.t;

public abstract interface b
{
  public abstract t updateStatus(String status)
    throws TwitterException;
  
  public abstract t updateStatus(StatusUpdate statusUpdate)
    throws TwitterException;
}
