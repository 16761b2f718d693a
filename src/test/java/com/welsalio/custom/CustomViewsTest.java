/*
 * Tests the app's custom views in a plain Robolectric activity by feeding them hand-made
 * MotionEvents and checking the callbacks or the matrix they produce. show places each view in the
 * activity and measures and lays it out at a fixed size, because the row positions, drag distances
 * and percentages asserted here all depend on real sizes. Time-dependent behaviour, such as long
 * presses and the glide after a drag, is driven by advancing the paused main looper.
 */
package com.welsalio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's own views, driven by touches and scrolls as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private Activity activity;

    @Before
    public void activity() {
        // A fresh bare activity for each test hosts the view under test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends View> T show(T view, int width, int height) {
        activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
        // Exact measure specs and an explicit layout fix the view's size, so children exist and
        // have positions; the final idle runs anything the layout posted.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static MotionEvent event(int action, float x, float y) {
        // Single-pointer events stamped with the current uptime, with no meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void longPressedRowIsDraggedToAnotherRow() {
        SortableListView list = new SortableListView(activity, null);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        final List<String> calls = new ArrayList<String>();
        list.setDragListener(new DragSortController() {
            @Override
            public int onDragStart(int position) {
                calls.add("start " + position);
                return position;
            }

            @Override
            public boolean onDragEnd(int startPosition, int destPosition) {
                calls.add("end " + startPosition + "," + destPosition);
                return true;
            }
        });
        // Dragging happens only when sorting is on.
        list.setSortable(true);
        show(list, 400, 1200);
        // Vertical centres of rows 1 and 3, read after layout, used as the press and drop points.
        float row1 = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
        float row3 = list.getChildAt(3).getTop() + list.getChildAt(3).getHeight() / 2f;
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, row1));
        // Holding past the long-press timeout starts the drag on row 1, and the move to row 3 and
        // the release end it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, row3));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, row3));
        // onDragStart is told the pressed row, and onDragEnd the start and drop rows.
        assertEquals("[start 1, end 1,3]", calls.toString());
    }

    @Test
    public void horizontalSwipesTellTheDirectionAndAQuickTouchDoesNotDrag() {
        SortableListView list = new SortableListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        final StringBuilder moves = new StringBuilder();
        list.setHorizontalMoveListener(new ScrollStateListener() {
            @Override
            public void onPrevious() {
                moves.append("previous ");
            }

            @Override
            public void onNext() {
                moves.append("next ");
            }
        });
        list.setDragListener(new DragSortController() {
            @Override
            public int onDragStart(int position) {
                moves.append("drag ");
                return position;
            }
        });
        list.setSortable(true);
        show(list, 400, 400);
        // A 300-pixel swipe to the right, then one to the left; the y drift of 4 stays small, so
        // each reads as horizontal.
        for (float[] swipe : new float[][] {{50, 350}, {350, 50}}) {
            list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, swipe[0], 20));
            list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, swipe[1], 24));
            list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, swipe[1], 24));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A rightward swipe reports previous and a leftward one next; with no wait between down
        // and up no long press fires, so the idle afterwards adds no drag.
        assertEquals("previous next ", moves.toString());
    }

    @Test
    public void verticalDragOnTheSeekBarReportsTheProgress() {
        // The bar is 40 wide and 440 tall.
        VerticalSeekBar bar = show(new VerticalSeekBar(activity, null), 40, 440);
        bar.setMax(100);
        final List<Integer> reported = new ArrayList<Integer>();
        bar.setOnSeekBarChangeListener(new ScrollListener() {
            @Override
            public void onScrolled(int percent) {
                reported.add(percent);
            }
        });
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 20));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 220));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 20, 420));
        // Touches at y 20, 220 and 420 give 100, 50 and 0: progress falls as the finger goes down,
        // is half at 220, and the last value stays after release.
        assertEquals("[100, 50, 0]", reported.toString());
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void scrollingADrumColumnReportsTheDateWithItsMonthFromOne() {
        DateDrumPicker picker = new DateDrumPicker(activity, null);
        FrameLayout frame = show(new FrameLayout(activity), 600, 600);
        // The picker is added after show has laid out the frame, so the frame is measured and laid
        // out again to size the picker.
        frame.addView(picker, new FrameLayout.LayoutParams(600, 360));
        frame.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 600, 600);
        // The month passed in is zero-based, with 0 for January, while the listener receives the
        // month counted from 1.
        picker.setDate(2024, 0, 31);
        final List<String> dates = new ArrayList<String>();
        picker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                dates.add(year + "/" + month + "/" + day);
            }
        });
        // February is the second row of the month column; the 31st becomes February's last day.
        picker.getColumn(1).moveToPage(1, false);
        // Column 0 pages are years counted from FIRST_YEAR; February 2025 has 28 days, so the day
        // drops from 29 to 28.
        picker.getColumn(0).moveToPage(2025 - DateDrumPicker.FIRST_YEAR, false);
        assertEquals("[2024/2/29, 2025/2/28]", dates.toString());
    }

    @Test
    public void pinchScalesAndDragMovesThePicture() {
        MatrixImageView image = show(new MatrixImageView(activity, null), 400, 400);
        image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Two pointers on one row at x 150 and 250, 100 apart.
            at[i].x = 150 + 100 * i;
            at[i].y = 200;
        }
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 200));
        // The second pointer goes down with index 1 shifted into the action.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Spreading the pointers to 100 and 300 doubles the gap to 200, so the scale becomes 2.
        at[0].x = 100;
        at[1].x = 300;
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        // Lifting the second finger leaves a one-finger drag, which is then released.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 230));
        image.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 130, 230));
        image.getImageMatrix().getValues(values);
        // The translation right after release, the reference for the glide.
        float movedX = values[Matrix.MTRANS_X];
        // The released drag glides on a little further, then stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        image.getImageMatrix().getValues(values);
        assertTrue(values[Matrix.MTRANS_X] > movedX);
        float stopped = values[Matrix.MTRANS_X];
        // A second idle leaves the translation unchanged, so the glide has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        image.getImageMatrix().getValues(values);
        assertEquals(stopped, values[Matrix.MTRANS_X], 0.001f);
    }
}
