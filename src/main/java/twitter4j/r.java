package twitter4j;

import java.io.Serializable;

public abstract interface r
  extends Serializable, Comparable, TwitterResponse
{
  public abstract int getId();
}
