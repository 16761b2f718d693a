/*
 * Finds tags in a string with plain substring searches, not a full XML parse. pos is a cursor:
 * every search starts at it, indexFrom reports offsets relative to it, and the skip, enter and
 * extract methods move it forward. mark holds a position that extractTag and findTag rewind to
 * before searching, and that seek and successful enterTag, skipTag and skipCurrentTag calls set.
 */
package com.welsalio.util;

//경량화된 XML tag parser..
public final class ResponseParser {

	public String source;
	protected int pos;
	private int len;
	public int mark = 0;
	private String tagName;

	public ResponseParser() {
		this.source = "";
		this.pos = 0;
	}

	public ResponseParser(String source) {
		this.source = source;
		if (source != null) {
			this.len = source.length();
		} else {
			this.len = 0;
		}
		this.pos = 0;
	}

	public final int position() {
		return pos;
	}

	public final String findBetween(String openTag, String closeTag) {
		int openTagLen = openTag.length();
		// This is negative, so extractRange ends before the closing tag.
		int closeTagLen = -closeTag.length();
		int from1 = indexFrom(openTag, 0);
		int to1 = indexFrom(closeTag, from1 + openTag.length());
		int nextTag = indexFrom(openTag, from1 + openTag.length());
		int openCount = 1;
		int closeCount = 0;

		// 중첩 깊이(openCount - closeCount)가 5 미만인 동안 짝이 맞는 closeTag를 찾음
		while ((openCount > closeCount) && (openCount - closeCount < 5) && (to1 >= 0)) {
			// A close seen before the next open ends one level, otherwise another level opens, and
			// the loop also ends once 5 levels are open. In "<b><b>x</b></b>" the inner open
			// counts first, then both closes, so "<b>x</b>" is returned.
			if ((to1 < nextTag) || (nextTag < 0)) {
				closeCount++;
				if (openCount > closeCount) {
					to1++;
					to1 = indexFrom(closeTag, to1);
				}
			} else {
				openCount++;
				nextTag++;
				nextTag = indexFrom(openTag, nextTag);
			}
		}
		if ((from1 != -1) && (to1 != -1)) {
			return extractRange(from1, openTagLen, to1 + closeTag.length(),
					closeTagLen);
		}
		return null;
	}

	public final void setSource(String source) {
		this.source = source;
		this.len = source.length();
		this.pos = 0;
	}

	/**
	 * Accepts 0 through len inclusive and moves both pos and mark.
	 */
	public final boolean seek(int absPos) {
		if (outOfBounds(absPos)) {
			return false;
		}
		this.pos = absPos;
		this.mark = absPos;
		return true;
	}

	/**
	 * The forms "<tag>", "<tag " and "<tag:" are tried in that order, and the first form found
	 * anywhere ahead wins. On success pos is left at the "<", not past it. The tag name is kept
	 * for skipCurrentTag.
	 */
	public final boolean enterTag(String tag) {
		this.tagName = tag;
		boolean isEntered = false;
		if (contains("<" + tag + ">")) {
			if (isEntered = advancePast("<" + tag + ">", 0)) {
				this.mark = this.pos;
			}
		} else if (contains("<" + tag + " ")) {
			if (isEntered = advancePast("<" + tag + " ", 0)) {
				this.mark = this.pos;
			}
		} else if (contains("<" + tag + ":")) {
			if (isEntered = advancePast("<" + tag + ":", 0)) {
				this.mark = this.pos;
			}
		}
		return isEntered;
	}

	public final boolean skipCurrentTag() {
		// Uses the tag name from the last enterTag or skipTag call.
		boolean isSkipped = skipPast("</" + this.tagName + ">");
		if (isSkipped) {
			this.mark = this.pos;
		}
		return isSkipped;
	}

	public final boolean skipTag(String tag) {
		this.tagName = tag;
		boolean isSkipped = false;
		// Same form order as enterTag, but pos ends just past the matched text, inside the
		// attributes for the "<tag " form.
		if (contains("<" + tag + ">")) {
			if (isSkipped = skipPast("<" + tag + ">")) {
				this.mark = this.pos;
			}
		} else if (contains("<" + tag + " ")) {
			if (isSkipped = skipPast("<" + tag + " ")) {
				this.mark = this.pos;
			}
		} else if (contains("<" + tag + ":")) {
			if (isSkipped = skipPast("<" + tag + ":")) {
				this.mark = this.pos;
			}
		}
		return isSkipped;
	}

	public final String extractTag(String tag) {
		seek(this.mark);

		String extracted = null;
		// For the attribute forms the content starts after the next ">": "<t a=1>v</t>" yields "v"
		// and leaves pos at "</t>".
		if (contains("<" + tag + ">") && contains("</" + tag + ">")) {
			extracted = extractBetween("<" + tag + ">", "</" + tag + ">");
		} else if (contains("<" + tag + " ")
				&& contains("</" + tag + ">")) {
			skipPast("<" + tag + " ");
			extracted = extractBetween(">", "</" + tag + ">");
		} else if (contains("<" + tag + ":") && contains("</" + tag + ">")) {
			skipPast("<" + tag + ":");
			extracted = extractBetween(">", "</" + tag + ">");
		}
		return extracted;
	}

	public final boolean findTag(String tag) {
		seek(this.mark);
		// Leaves pos at mark; the search itself moves nothing.
		return (contains("<" + tag + ">")) || (contains("<" + tag + " "))
				|| (contains("<" + tag + ":"));
	}

	public final boolean skipPast(String key) {
		return advancePast(key, key.length());
	}

	public final boolean contains(String pattern) {
		return indexFrom(pattern, 0) != -1;
	}

	private int indexFrom(String key, int offset) {
		// With pos 2 in "ab<x>cd", "cd" is at absolute 5 and reported as 3.
		int idx = this.source.indexOf(key, offset + this.pos);
		if (idx == -1) {
			return idx;
		}
		return idx - this.pos;
	}

	private boolean advancePast(String key, int markAdjustment) {
		int idx = indexFrom(key, 0);
		if (idx != -1) {
			// markAdjustment 0 stops on the key's first character; skipPast passes the key length
			// to land just after it.
			this.pos += idx + markAdjustment;
			return true;
		}
		return false;
	}

	private String extractRange(int fromDelta, int fromAdjustment,
			int toDelta, int toAdjustment) {
		if ((outOfBounds(this.pos + fromDelta + fromAdjustment))
				|| (outOfBounds(this.pos + toDelta + toAdjustment))) {
			return null;
		}
		// The start must be before the end, so empty content gives null: "<a></a>" yields 3 and 3.
		// On success pos stops before the right delimiter.
		if (fromDelta + fromAdjustment < toDelta + toAdjustment) {
			String searchedStr = this.source.substring(this.pos
					+ fromDelta + fromAdjustment, this.pos + toDelta
					+ toAdjustment);
			this.pos += toDelta + toAdjustment;
			return searchedStr;
		}
		return null;
	}

	public final String extractBetween(String left, String right) {
		int leftAdcustment = left.length();
		int rightAdjustment = -right.length();
		int leftIndex = indexFrom(left, 0);
		// The right delimiter is sought after the left one: "<a>hi</a>" yields "hi" and leaves pos
		// at 5.
		int rightIndex = indexFrom(right, leftIndex + left.length());
		if ((leftIndex != -1) && (rightIndex != -1)) {
			return extractRange(leftIndex, leftAdcustment, rightIndex
					+ right.length(), rightAdjustment);
		}
		return null;
	}

	private boolean outOfBounds(int pos) {
		// len itself is in bounds, being a valid substring end.
		return (pos > this.len) || (pos < 0);
	}
}
