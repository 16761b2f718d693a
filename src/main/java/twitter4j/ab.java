/*
 * Exposes one getter, getScreenName, which may throw TwitterException.
 */
package twitter4j;

public abstract interface ab
{
  public abstract String getScreenName()
    throws TwitterException;
}
