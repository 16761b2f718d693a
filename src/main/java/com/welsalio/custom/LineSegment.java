/*
 * Directed segment between two points with a SegmentType; delta returns end minus start as a new
 * PointF, and toString shows the points with arrows picked by the type.
 */
package com.welsalio.custom;

import android.graphics.PointF;

final class LineSegment {
	public SegmentType type;
	public PointF start;
	public PointF end;

	/**
	 * Every segment starts as STRAIGHT.
	 */
	public LineSegment(PointF startPoint, PointF endPoint) {
		this.start = startPoint;
		this.end = endPoint;
		this.type = SegmentType.STRAIGHT;
	}

	public final PointF delta() {
		return new PointF(this.end.x - this.start.x, this.end.y - this.start.y);
	}

	@Override
	public final String toString() {
		// STRAIGHT gets arrows on both ends, HALF only a trailing one, SEGMENT none: a straight
		// (0,0)-(1,2) prints "---> (0.0, 0.0) ---> (1.0, 2.0) --->".
		String returnString = SegmentType.STRAIGHT.equals(this.type) ? "---> " : "";
		returnString = returnString + "(" + this.start.x + ", "
				+ this.start.y + ") ---> (" + this.end.x + ", " + this.end.y
				+ ")";
		if (SegmentType.STRAIGHT.equals(this.type) || SegmentType.HALF.equals(this.type)) {
			returnString = returnString + " --->";
		}
		return returnString;
	}
}
