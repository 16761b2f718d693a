/*
 * Kind of LineSegment; it picks which arrows LineSegment.toString adds.
 */
package com.welsalio.custom;

enum SegmentType {
	STRAIGHT,
	HALF,
	SEGMENT
}
