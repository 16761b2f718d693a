/*
 * Single-method interface: showUser takes a screen name and returns an ad.
 */
package twitter4j.a;

import twitter4j.TwitterException;
import twitter4j.ad;

public abstract interface c
{
  public abstract ad showUser(String screenName)
    throws TwitterException;
}
