/*
 * Raw List that is also a TwitterResponse; adds no methods of its own.
 */
package twitter4j;

import java.util.List;

public abstract interface q
  extends List, TwitterResponse {}
