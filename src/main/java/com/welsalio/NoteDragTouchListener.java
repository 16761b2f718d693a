/*
 * Drives touch on canvas note views. Holding a press for one second starts dragging a floating
 * copy of the view over the window. Moves carry that copy with the finger and scroll the timeline
 * near its top or bottom. Releasing can open a date picker for the timeline row under the finger.
 * Each event is then moved to raw screen coordinates and passed to canvasSwipeListener while the
 * canvas is shown, and a plain release opens the note detail screen. A non-null
 * activity.canvasImage marks a drag in progress, both here and in DragStartRunnable.
 */
package com.welsalio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.welsalio.data.CategorizedTopic;
import com.welsalio.util.AppLogger;
import com.welsalio.util.AppUtils;
import com.welsalio.util.BitmapUtils;

public final class NoteDragTouchListener implements View.OnTouchListener {

    /**
     * Running drag offsets, shifted by each move delta and reset at drop; the floating image is
     * positioned from the raw point, not from these.
     */
    int dragOffsetX, dragOffsetY;
    boolean dragging;

    // 마지막 터치 좌표 (X/Y)
    int lastRawX, lastRawY;

    // 클릭 처리 허용 Flag
    private int dragEnabled;

    /**
     * Kept so that a release or cancel can remove the pending long press; each new press replaces
     * it.
     */
    private Runnable longPressRunnable;

    // 화면 참조
    final HomeActivity activity;


    public NoteDragTouchListener(final HomeActivity activity) {

        this.activity = activity;

        this.dragOffsetX = -this.activity.canvasWidth;
        this.dragEnabled = 1;
        this.dragOffsetX = this.activity.canvasWidth;
    }


    /**
     * 드래그 가능 상태 진입시 처리 (드래그 이미지 생성 및 표시)
     */
    static void startDrag(final NoteDragTouchListener listener, final View view,
            final MotionEvent event) {

        // 시작시 진동 수행
        Vibrator v = (Vibrator) listener.activity
                .getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        // Turned back on in onTouch when the drag image is removed.
        listener.activity.canvasList.setInterceptAccept(false);

        listener.activity.canvasImage = new ImageView(
                listener.activity);

        android.view.WindowManager wm = listener.activity.getWindowManager();
        ImageView v1 = listener.activity.canvasImage;

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.gravity = Gravity.TOP | Gravity.LEFT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.format = PixelFormat.TRANSLUCENT;
        p.windowAnimations = 0;

        // Centres the image on the finger in window space: raw (300, 500), a 200 by 100 view and a
        // 50 pixel status bar give x 200 and y 400.
        p.x = (int) event.getRawX() - view.getWidth() / 2;
        p.y = (int) event.getRawY() - view.getHeight() / 2
                - (int) AppUtils.getStatusBarHeight(listener.activity.getWindow());


        wm.addView(v1, p);

        listener.dragging = true;

        listener.lastRawX = (int) event.getRawX();
        listener.lastRawY = (int) event.getRawY();

        if (listener.dragOffsetX == 0) {
            listener.dragOffsetX = -listener.activity.canvasWidth;
        }

        if (listener.dragOffsetY == 0) {
            listener.dragOffsetY = view.getTop();
        }

        // The view's drawing cache was turned on at ACTION_DOWN, and onTouch turns it off again at
        // drop.
        Bitmap bitmap = BitmapUtils.copyBitmap(view
                .getDrawingCache());
        listener.activity.canvasImage.setImageBitmap(bitmap);
        listener.activity.canvasImage.setVisibility(View.VISIBLE);

        if (listener.activity.canvasState == 1) {
            listener.activity.hideCanvas();
        }

        listener.activity.canvasList.postInvalidate();
    }


    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {

        // 터치된 뷰의 태그로 선택 인덱스 갱신
        if (v.getTag() != null) {
            // The tag must parse as an integer. A later release uses selectedIndex to open the
            // detail screen.
            this.activity.selectedIndex = Integer.parseInt(v.getTag().toString());
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // 1초 길게 누르면 드래그 시작
            DragStartRunnable runnable = new DragStartRunnable(this, v, event);
            longPressRunnable = runnable;
            // If the finger lifts within a second, the callback is removed below; moving alone
            // does not cancel it.
            this.activity.handler.postDelayed(runnable, 1000L);
            v.setDrawingCacheEnabled(true);
            // Cleared on each press; a drop acts on the timeline only if isEditing has become true
            // by then.
            this.activity.isEditing = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (dragging) {

            // 드래그 이미지 위치 갱신
                int cachedRawX = (int) event.getRawX();
                int cachedRawY = (int) event.getRawY();

                int diffX = lastRawX - cachedRawX;
                int diffY = lastRawY - cachedRawY;

                int boundUp = (int) AppUtils.getStatusBarHeight(activity.getWindow());

                dragOffsetX = dragOffsetX - diffX;
                dragOffsetY = dragOffsetY - diffY;

                WindowManager.LayoutParams p = (WindowManager.LayoutParams) activity.canvasImage
                        .getLayoutParams();

                p.x = (int) event.getRawX() - (activity.canvasImage.getWidth() / 2);
                p.y = (int) event.getRawY() - (activity.canvasImage.getHeight() / 2) - boundUp;
                activity.getWindowManager().updateViewLayout(activity.canvasImage, p);

                lastRawX = cachedRawX;
                lastRawY = cachedRawY;

                // 스크롤 이동 처리
                int listHeight = activity.timelineList.getHeight();

                // For a 900 pixel list, y1 is 450, y2 is 100 and y3 is 225. These are compared
                // with the raw screen y, not with a position inside the list.
                int y1 = listHeight / 2; // 전체 높이의 50%
                int y2 = listHeight / 9; // 전체 높이의 11%
                int y3 = listHeight / 4; // 전체 높이의 25%

                int scrollY = 0;
                // With height 900: y 80 scrolls by -25, y 200 by -8, y 700 by 8, and y 850 by 25.
                // Any y from 225 to 675 does not scroll.
                if (cachedRawY < y3) { // 최상단의 25%에 닿았다면
                    scrollY = cachedRawY < y2 ? -25 : -8;
                } else if (cachedRawY > listHeight - y3) { // 최하단의 25%에 닿았다면
                    scrollY = cachedRawY > listHeight - y2 ? 25 : 8;
                }

                // 필요시 리스트 스크롤
                if (scrollY != 0) {

                // 화면의 절반 높이 가져오기
                    int startPosition = y1;
                    // Uses the row at the list's vertical middle; if no row is found at that
                    // point, it tries one divider height lower.
                    int position = activity.timelineList.pointToPosition(0, startPosition);

                    if (position == ListView.INVALID_POSITION) {
                        position = activity.timelineList.pointToPosition(0, startPosition
                                + activity.timelineList.getDividerHeight());
                    }

                    View y1Child = activity.timelineList.getChildAt(position
                            - activity.timelineList.getFirstVisiblePosition());

                    if (y1Child != null) {
                        // Sets that row's top to its current top minus scrollY: top 300 and
                        // scrollY 8 give 292, so the content moves up and rows further down come
                        // into view.
                        activity.timelineList.setSelectionFromTop(position, y1Child.getTop() - scrollY);
                    }
                }
            }
        } else {

            // 드래그 이벤트 정리
            v.setDrawingCacheEnabled(false);
            // Drops a long press that has not fired yet; it has no effect if the press already
            // ran.
            activity.handler.removeCallbacks(longPressRunnable);
            if (activity.canvasImage != null) {

                activity.getWindowManager().removeView(activity.canvasImage);
                activity.canvasImage.setImageBitmap(null);
                activity.canvasImage = null;

                this.activity.canvasList.setInterceptAccept(true);

                dragging = false;
                dragOffsetX = -activity.canvasWidth;
                dragOffsetY = 0;

                activity.canvasList.postInvalidate();
                activity.timelineList.postInvalidate();

                if (this.activity.isEditing) {

                // 드롭 위치의 타임라인 아이템 처리
                    // The list takes points in its own coordinates, so its place on the screen is
                    // taken off the raw point.
                    int[] listOnScreen = new int[2];
                    activity.timelineList.getLocationOnScreen(listOnScreen);
                    int x1 = (int) event.getRawX() - listOnScreen[0];
                    int y1 = (int) event.getRawY() - listOnScreen[1];

                    int pos = activity.timelineList.pointToPosition(x1, y1);
                    // -1 means no row lies under the point, for example below the last row. The
                    // last note is then used, capped at the last list row: 12 notes and 10 rows
                    // give 9.
                    if (pos == -1) {
                        pos = activity.notes.size() - 1;

                        if (pos >= activity.timelineList.getCount()) {
                            pos = activity.timelineList.getCount() - 1;
                        }
                    }

                    com.welsalio.data.Topic selectedTopic = (com.welsalio.data.Topic) activity.timelineList
                            .getItemAtPosition(pos);
                    HomeActivity.focusNote(activity, selectedTopic);
                    HomeActivity.showNewNoteDatePicker(activity, selectedTopic);
                }

                // Set after every drop, whether or not the timeline was edited.
                this.activity.canvasSwipeListener.pendingReset = true;
            }
        }

        // 사용자 터치 상황에 따른 위치 전달
        event.setLocation((int) event.getRawX(), (int) event.getRawY());

        // 스와이프 처리를 위한 리스너에 전달
        if (this.activity.canvasState == 1) {
            // Receives the event after it was moved to raw screen coordinates, since setLocation
            // changes the event object itself.
            this.activity.canvasSwipeListener.onTouch(v, event);
        }

        // 단순 CLICK 처리를 위한 정상상황의 ACTION_UP 처리 구간
        if (event.getAction() == MotionEvent.ACTION_UP) {

        // 캔버스 등장 상태일 때만 통과
            if (this.activity.canvasState == 1 && this.dragEnabled == 1) {

            // 개인 노트 여부에 따라 상세 화면 열기
                if (this.activity.canvasMode == 0) {

                    // When canvasMode is 0, selectedIndex is passed as note_index. The other
                    // branch instead sends the topic id of everyoneNotes at selectedIndex, which
                    // must be a valid index there.
                    AppLogger.logAll("Home", "private");
                    Intent canvasIntent = new Intent(this.activity, NoteDetailActivity.class);

                    canvasIntent.putExtra("note_type", "note_type_canvas");
                    canvasIntent.putExtra("note_index", this.activity.selectedIndex);
                    this.activity.startActivity(canvasIntent);
                } else {

                    AppLogger.logAll("Home", "not private");

                    CategorizedTopic categorizedTopic = (CategorizedTopic) this.activity.everyoneNotes
                            .get(this.activity.selectedIndex);

                    Intent canvasIntent = new Intent(this.activity, NoteDetailActivity.class);

                    canvasIntent.putExtra("note_topic_id", categorizedTopic.topicId);
                    canvasIntent.putExtra("note_type", "note_type_canvas");
                    this.activity.startActivity(canvasIntent);
                }
            }
        }

        // Consuming every event, ACTION_DOWN included, keeps the gesture's move and up events
        // coming to this listener.
        return true;
    }
}
