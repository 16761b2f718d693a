package com.welsalio;

public final class StyleableAttrs {

    /**
     * Attribute ids ordered to match the index constants below, for reading styled attributes.
     */
    public static final int[] AdjustImageView = new int[] {2130771968, 2130771969};
    /**
     * Each index constant is a position in the array just above and must follow its order.
     */
    public static final int AdjustImageView_adjust_horizontal = 0;
    public static final int AdjustImageView_adjust_vertical = 1;

    /**
     * Keep these ids and the ProgressBar index constants in the same order.
     */
    public static final int[] ProgressBar = new int[] {16843039, 16843040,
            16843062, 16843063, 16843064,
            16843068, 16843071, 16843072};
    public static final int ProgressBar_android_maxWidth = 0;
    public static final int ProgressBar_android_maxHeight = 1;
    public static final int ProgressBar_android_max = 2;
    public static final int ProgressBar_android_progress = 3;
    public static final int ProgressBar_android_secondaryProgress = 4;
    public static final int ProgressBar_android_progressDrawable = 5;
    public static final int ProgressBar_android_minWidth = 6;
    public static final int ProgressBar_android_minHeight = 7;

    public static final int[] SeekBar = new int[] {16843074, 16843075};
    public static final int SeekBar_android_thumb = 0;
    public static final int SeekBar_android_thumbOffset = 1;

    public static final int[] Theme = new int[] {16842803};
    public static final int Theme_android_disabledAlpha = 0;

}
