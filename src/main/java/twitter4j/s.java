/*
 * Extends q without adding members, so it is a raw List and TwitterResponse.
 */
package twitter4j;

public abstract interface s
  extends q {}
