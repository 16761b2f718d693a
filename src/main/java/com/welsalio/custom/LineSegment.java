package com.welsalio.custom;

import android.graphics.PointF;

final class LineSegment {
	public SegmentType type;
	public PointF start;
	public PointF end;

	/**
	 * The type argument is ignored, so every segment starts as STRAIGHT.
	 */
	private LineSegment(PointF startPoint, PointF endPoint, byte type) {
		this.start = startPoint;
		this.end = endPoint;
		this.type = SegmentType.STRAIGHT;
	}

	public LineSegment(PointF startPoint, PointF endPoint) {
		this(startPoint, endPoint, (byte) 0);
	}

	/**
	 * Gives end minus start, e.g. from (1,2) to (4,6) the result is (3,4).
	 */
	public final PointF delta() {
		return new PointF(this.end.x - this.start.x, this.end.y - this.start.y);
	}

	@Override
	public final String toString() {
		// STRAIGHT segments get arrows on both sides, HALF segments only a trailing arrow, and
		// SEGMENT none.
		String returnString = SegmentType.STRAIGHT.equals(this.type) ? new StringBuilder(String.valueOf(""))
				.append("---> ").toString() : "";
		returnString = new StringBuilder(String.valueOf(returnString)).append("(").append(this.start.x).append(", ")
				.append(this.start.y).append(") ---> (").append(this.end.x).append(", ").append(this.end.y)
				.append(")").toString();
		if (SegmentType.STRAIGHT.equals(this.type) || SegmentType.HALF.equals(this.type)) {
			returnString = new StringBuilder(String.valueOf(returnString)).append(" --->").toString();
		}
		return returnString;
	}
}
