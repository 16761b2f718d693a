/*
 * Reacts to drag-and-drop in the home timeline list. A drag start remembers the dragged Topic,
 * sets isCanvasAnimating and drumIndex, and vibrates; each move updates drumIndex; the drop clears
 * both and opens HomeActivity.showRescheduleDatePicker with the destination row's scheduled date.
 * While isCanvasAnimating is true, HomeScrollStateListener neither shows nor hides the canvas.
 */
package com.welsalio;

import android.content.Context;
import android.os.Vibrator;

import com.welsalio.custom.DragSortController;

final class HomeDragSortController extends DragSortController {

    // 화면 참조
    final HomeActivity activity;

    // 드래그 대상 락업
    private com.welsalio.data.Topic item;


    /**
     * 생성자
     */
    HomeDragSortController(final HomeActivity activity) {

        super();

        this.activity = activity;
    }


    /**
     * 드래그 시작시 처리
     */
    @Override
    public final int onDragStart(final int position) {

        this.item = (com.welsalio.data.Topic) this.activity.timelineList
                .getItemAtPosition(position);
        this.activity.isCanvasAnimating = true;
        this.activity.drumIndex = position;
        // invalidateViews redraws every visible row with the new drumIndex.
        this.activity.timelineList.invalidateViews();

        // 시작시 진동 수행
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        return position;
    }


    /**
     * 드래그 이동시 처리
     */
    @Override
    public final int onDragMove(final int startPosition, final int destPosition) {

        int position = startPosition;
        // Only a real move to a valid row changes anything. Start 3 and dest 5 return 5; dest -1
        // or dest 3 returns 3 unchanged.
        if (startPosition >= 0 && destPosition >= 0 && startPosition != destPosition) {
            position = destPosition;
            this.activity.drumIndex = position;
            this.activity.timelineList.invalidateViews();
        }

        return position;
    }


    /**
     * 드래그 종료시 처리
     */
    @Override
    public final boolean onDragEnd(final int startPosition, final int destPosition) {

        // UI 환경 정리
        this.activity.isCanvasAnimating = false;
        this.activity.drumIndex = -1;
        this.activity.timelineList.invalidateViews();

        // 시간 정보 추출
        com.welsalio.data.Topic destItem = (com.welsalio.data.Topic) this.activity.timelineList
                .getItemAtPosition(destPosition);
        String destDate = destItem.scheduledDate;

        // scheduledDate must hold three numeric fields separated by "/", which are passed in
        // order. Fewer fields throw ArrayIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        String[] destDates = destDate.split("/");

        // 타임라인 이동 정보 저장
        HomeActivity.showRescheduleDatePicker(this.activity, this.item, Integer.parseInt(destDates[0]),
                Integer.parseInt(destDates[1]), Integer.parseInt(destDates[2]));

        return super.onDragEnd(startPosition, destPosition);
    }
}
