package com.welsalio.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welsalio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Side-by-side drum columns: each column is a PagedScrollView whose pages are the rows of its
 * labels, with the selected row in the middle of three visible rows. Position changes of a column
 * reach scrollListener with the column index as the page.
 */
public class PagerLayout extends FrameLayout {
	static final int VISIBLE_ROWS = 3;
	OnPageScrollListener scrollListener;
	final int rowHeight;
	private final LinearLayout columnRow;
	private final List<PagedScrollView> columns = new ArrayList<PagedScrollView>();
	private final List<InnerDrawView> contents = new ArrayList<InnerDrawView>();
	private final List<String[]> labels = new ArrayList<String[]>();
	private final Paint textPaint = new Paint();

	public PagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = AppUtils.getScaledDensity(context);
		// Rows are 40 scaled by density, e.g. 80 px at density 2; the text is half the row height.
		this.rowHeight = (int) (40 * density);
		this.textPaint.setColor(Color.BLACK);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.textPaint.setTextSize(20 * density);
		setBackgroundColor(Color.WHITE);
		this.columnRow = new LinearLayout(context);
		this.columnRow.setOrientation(LinearLayout.HORIZONTAL);
		// Three rows tall: the selected row in the middle with one neighbour above and below.
		addView(this.columnRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.rowHeight * VISIBLE_ROWS));
		GradientShadowLayout shadow = new GradientShadowLayout(this, context);
		shadow.setWillNotDraw(false);
		// The shadow covers the columns at the same height; clearing willNotDraw lets its own
		// drawing run.
		addView(shadow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.rowHeight * VISIBLE_ROWS));
	}

	/** Adds a column of rows and returns its page index. */
	protected final int addColumn(String[] columnLabels, float weight) {
		// The page index is the column's order of addition, which scroll callbacks report.
		int page = this.columns.size();
		PagedScrollView column = new PagedScrollView(getContext(), this.rowHeight);
		column.setVerticalScrollBarEnabled(false);
		InnerDrawView content = new InnerDrawView(this, getContext());
		// One empty row above and below lets the first and last labels reach the middle row. The
		// scroll view measures its content with no height limit, so the height is the minimum.
		content.setMinimumHeight(this.rowHeight * (columnLabels.length + VISIBLE_ROWS - 1));
		column.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		column.setOnPositionChangedListener(new PageChangeForwarder(this, page, column));
		// Width 0 with a weight splits the row by weights, e.g. 1.5, 1, 1 give 3/7, 2/7 and 2/7.
		this.columnRow.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
		this.columns.add(column);
		this.contents.add(content);
		this.labels.add(columnLabels);
		return page;
	}

	protected final PagedScrollView getColumn(int page) {
		return this.columns.get(page);
	}

	/** Paints a column's labels, one per row, onto its content view. */
	final void drawChildren(InnerDrawView view, Canvas canvas) {
		// A view not added by addColumn draws nothing.
		int page = this.contents.indexOf(view);
		if (page < 0) {
			return;
		}
		String[] columnLabels = this.labels.get(page);
		// Baseline within one row from the text size and descent, so the label sits near the row's
		// middle.
		float baseline = (this.rowHeight + this.textPaint.getTextSize()) / 2 - this.textPaint.descent() / 2;
		for (int i = 0; i < columnLabels.length; i++) {
			// Label i goes in row i + 1, leaving the top row empty.
			canvas.drawText(columnLabels[i], view.getWidth() / 2f, this.rowHeight * (i + 1) + baseline, this.textPaint);
		}
	}
}
