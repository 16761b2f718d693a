/*
 * Combines CursorSupport with the list response type q; declares nothing else.
 */
package twitter4j;

public abstract interface i
  extends CursorSupport, q {}
