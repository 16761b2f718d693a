/*
 * Keeps one process-wide list of RegionEntry objects and answers lookups over it: exact checks of
 * a two-part primary and secondary name, and case-insensitive substring searches that return each
 * name once, in insertion order. Every method is static, so the singleton holds no data of its
 * own. Entries are added one at a time and removed only all at once by clearEntries.
 */
package com.welsalio.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class RegionRegistry {
  private static final RegionRegistry instance = new RegionRegistry();
  private static final List entries = new ArrayList();

  public static RegionRegistry getInstance() {
    return instance;
  }

  public static void addEntry(RegionEntry entry) {
    entries.add(entry);
  }
  
  public static boolean isValidRegion(String region) {
    
    if( region == null)
      return false;
    
    // Splits on single spaces: "North East" gives two parts, while a double or leading space adds
    // an empty part and fails the count. Trailing spaces are dropped by split and pass.
    String regions[] = region.split(" ");
    
    if( regions.length != 2)
      return false;
    
    if( regions[0].trim().length() == 0 || regions[1].trim().length() == 0)
      return false;
    
    Iterator i = entries.iterator();
    
    RegionEntry entry;

    while( i.hasNext()) {
      entry = (RegionEntry) i.next();
      
      // Both parts must equal one entry's names exactly, case included.
      if( regions[0].equals(entry.primaryName) && regions[1].equals(entry.secondaryName))
        return true;
      
    }
    
    return false;
  }

  /**
   * Returns the live list, so changes made through it alter the registry.
   */
  public static List getEntries() {
    return entries;
  }

  public static List findPrimaryNames(String primaryName) {
    // The input is quoted, so metacharacters such as "(" match as plain text. A blank input
    // returns all distinct primary names in insertion order.
    Pattern pattern = Pattern.compile(".*" + Pattern.quote(primaryName) + ".*", Pattern.CASE_INSENSITIVE);
    Iterator i = entries.iterator();
    RegionEntry entry;
    List primaryNamesList = new ArrayList();

    while (i.hasNext()) {
      entry = (RegionEntry) i.next();

      // This check runs per entry and bypasses the pattern. Otherwise find() with .* on both sides
      // makes any case-insensitive substring a hit, so "eas" matches "East".
      if (primaryName == null || primaryName.trim().equals("")) {
        if (primaryNamesList.contains(entry.primaryName) == false)
          primaryNamesList.add(entry.primaryName);

        continue;
      }

      try {
        Matcher matcher = pattern.matcher(entry.primaryName);

        if (matcher.find()) {
          if (primaryNamesList.contains(entry.primaryName) == false)
            primaryNamesList.add(entry.primaryName);
        }
      }
      catch (PatternSyntaxException e) { /* ignore */ }
    }

    return primaryNamesList;
  }

  public static List findSecondaryNames(String secondaryName) {
    Pattern pattern = Pattern.compile(".*" + Pattern.quote(secondaryName) + ".*", Pattern.CASE_INSENSITIVE);
    Iterator i = entries.iterator();
    RegionEntry entry;
    List secondaryNamesList = new ArrayList();

    while (i.hasNext()) {
      entry = (RegionEntry) i.next();

      if (secondaryName == null || secondaryName.trim().equals("")) {
        if (secondaryNamesList.contains(entry.secondaryName) == false)
          secondaryNamesList.add(entry.secondaryName);

        continue;
      }

      try {
        // The input is tested against each entry's label, while the secondary name is what gets
        // collected.
        Matcher matcher = pattern.matcher(entry.label);

        if (matcher.find()) {
          if (secondaryNamesList.contains(entry.secondaryName) == false)
            secondaryNamesList.add(entry.secondaryName);
        }
      }
      catch (PatternSyntaxException e) { /* ignore */ }
    }

    return secondaryNamesList;
  }

  public static void clearEntries() {
    entries.clear();
  }
}
