/*
 * Holds styleable attribute tables: each int array lists attribute IDs, and each constant after it
 * is an index into that array.
 */
package com.welsalio;

public final class StyleableAttrs {

    /**
     * The arrays and index constants must stay in step when entries are added, removed or
     * reordered.
     */
    public static final int[] AdjustImageView = new int[] {R.attr.adjust_horizontal, R.attr.adjust_vertical};
    public static final int AdjustImageView_adjust_horizontal = 0;
    public static final int AdjustImageView_adjust_vertical = 1;

    public static final int[] ProgressBar = new int[] {android.R.attr.maxWidth, android.R.attr.maxHeight,
            android.R.attr.max, android.R.attr.progress, android.R.attr.secondaryProgress,
            android.R.attr.progressDrawable, android.R.attr.minWidth, android.R.attr.minHeight};
    /**
     * Each constant is the position of its attribute in the array above, e.g.
     * ProgressBar_android_max = 2 picks android.R.attr.max, the third entry.
     */
    public static final int ProgressBar_android_maxWidth = 0;
    public static final int ProgressBar_android_maxHeight = 1;
    public static final int ProgressBar_android_max = 2;
    public static final int ProgressBar_android_progress = 3;
    public static final int ProgressBar_android_secondaryProgress = 4;
    public static final int ProgressBar_android_progressDrawable = 5;
    public static final int ProgressBar_android_minWidth = 6;
    public static final int ProgressBar_android_minHeight = 7;

    public static final int[] SeekBar = new int[] {android.R.attr.thumb, android.R.attr.thumbOffset};
    public static final int SeekBar_android_thumb = 0;
    public static final int SeekBar_android_thumbOffset = 1;

    public static final int[] Theme = new int[] {android.R.attr.disabledAlpha};
    public static final int Theme_android_disabledAlpha = 0;

}
