/*
 * Paging direction: none, toward the previous page, or toward the next.
 */
package com.welsalio.custom;

enum PageDirection {
    NONE,
    PREVIOUS,
    NEXT
}
