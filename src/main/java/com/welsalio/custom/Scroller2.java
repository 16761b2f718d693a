/*
 * Source of the final Y position that a fling will end at.
 */
package com.welsalio.custom;

public interface Scroller2 {
    int getFinalY();
}
