/*
 * Predicate deciding whether the item with a given integer should be selected.
 */
package com.welsalio.custom;

public interface SelectionFilter {
	boolean shouldSelect(int i);
}
