/*
 * Single-method interface: verifyCredentials returns an ad or throws TwitterException.
 */
package twitter4j.a;

import twitter4j.TwitterException;
import twitter4j.ad;

public abstract interface a
{
  public abstract ad verifyCredentials()
    throws TwitterException;
}
