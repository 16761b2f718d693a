/*
 * Number of pointers a touch gesture uses: none, one or two.
 */
package com.welsalio.custom;

enum PointerCount {
	NONE,
	ONE_POINT,
	TWO_POINT
}
