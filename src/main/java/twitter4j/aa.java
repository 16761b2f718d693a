/*
 * Combines Serializable and TwitterResponse, declaring no methods of its own.
 */
package twitter4j;

import java.io.Serializable;

public abstract interface aa extends Serializable, TwitterResponse {}
