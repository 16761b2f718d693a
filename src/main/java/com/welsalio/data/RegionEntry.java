/*
 * A label plus primary and secondary names, searched by RegionRegistry.
 */
package com.welsalio.data;

public final class RegionEntry {
  public String label;
  public String primaryName;
  public String secondaryName;
}
