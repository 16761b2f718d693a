/*
 * Serializable union of twitter4j.api.a, twitter4j.a.b, twitter4j.a.c, ab and twitter4j.auth.c;
 * declares no members.
 */
package twitter4j;

import java.io.Serializable;

import twitter4j.api.a;

public abstract interface z
  extends Serializable, a, twitter4j.a.b, twitter4j.a.c, ab, twitter4j.auth.c {}
