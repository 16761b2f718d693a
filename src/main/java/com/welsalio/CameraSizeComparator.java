package com.welsalio;

import android.hardware.Camera;

import java.util.Comparator;

/** The Class CameraSizeComparator. */
final class CameraSizeComparator implements Comparator<Object> {

    /** The activity. */
    final QrActivity activity;

    /**
     * Instantiates a new camera size comparator.
     * 
     * @param qrActivity the qr activity
     */
    CameraSizeComparator(QrActivity qrActivity) {
        this.activity = qrActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public final int compare(Object obj1, Object obj2) {
        Camera.Size size1 = (Camera.Size) obj1;
        Camera.Size size2 = (Camera.Size) obj2;
        // Compares by pixel area; 1920x1080 gives 2073600.
        int sizePx1 = size1.width * size1.height;
        int sizePx2 = size2.width * size2.height;
        // Sorts by area, largest first; sizes with equal area compare as equal.
        return sizePx2 < sizePx1 ? -1 : sizePx2 > sizePx1 ? 1 : 0;
    }
}
