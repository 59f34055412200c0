/*
 * Mirrors Android styleable declarations. Each int array lists the attribute resource ids a custom
 * view reads, and each companion constant is the position of one attribute within its array, the
 * index used when reading values from a TypedArray obtained with that array.
 */
package com.dradaza.activity;

/**
 * Styleable attribute arrays and their indices.
 */
public final class StyleableIds {

    /**
     * A single-attribute array, so its only index constant is 0.
     */
    public static final int[] CustomTheme = {
            R.attr.gifViewStyle
    };
    public static final int CustomTheme_gifViewStyle = 0;
    /**
     * gif sits at index 0 and paused at index 1, matching the two constants below.
     */
    public static final int[] GifView = {
            R.attr.gif, R.attr.paused
    };
    public static final int GifView_gif = 0;
    public static final int GifView_paused = 1;
    /**
     * The index constants below follow this array's order, not their own listing order. For
     * example, progress_text_size is the fifth entry, so its index is 4.
     */
    public static final int[] HorizontalProgressBarWithNumber = {
            R.attr.progress_unreached_color, R.attr.progress_reached_color,
            R.attr.progress_reached_bar_height,
            R.attr.progress_unreached_bar_height,
            R.attr.progress_text_size, R.attr.progress_text_color,
            R.attr.progress_text_offset, R.attr.progress_text_visibility
    };
    public static final int HorizontalProgressBarWithNumber_progress_reached_bar_height = 2;
    public static final int HorizontalProgressBarWithNumber_progress_reached_color = 1;
    public static final int HorizontalProgressBarWithNumber_progress_text_color = 5;
    public static final int HorizontalProgressBarWithNumber_progress_text_offset = 6;
    public static final int HorizontalProgressBarWithNumber_progress_text_size = 4;
    public static final int HorizontalProgressBarWithNumber_progress_text_visibility = 7;
    public static final int HorizontalProgressBarWithNumber_progress_unreached_bar_height = 3;
    public static final int HorizontalProgressBarWithNumber_progress_unreached_color = 0;
    public static final int[] LockPatternView = {
            R.attr.aspect
    };
    public static final int LockPatternView_aspect = 0;
    /**
     * borderWidth is entry 0 and passwordRadius is entry 6. The matching index constants appear
     * after the constructor, not next to the array.
     */
    public static final int[] PasswordInputView = {
            R.attr.borderWidth, R.attr.borderColor, R.attr.borderRadius,
            R.attr.passwordLength, R.attr.passwordWidth,
            R.attr.passwordColor, R.attr.passwordRadius
    };

    /**
     * A public no-argument constructor. Every member is static, so an instance carries no data.
     */
    public StyleableIds() {
    }

    public static final int PasswordInputView_borderColor = 1;
    public static final int PasswordInputView_borderRadius = 2;
    public static final int PasswordInputView_borderWidth = 0;
    public static final int PasswordInputView_passwordColor = 5;
    public static final int PasswordInputView_passwordLength = 3;
    public static final int PasswordInputView_passwordRadius = 6;
    public static final int PasswordInputView_passwordWidth = 4;
    public static final int[] RoundProgressBarWidthNumber = {
            R.attr.radius
    };
    /**
     * radius is the only entry of its array, so its index is 0.
     */
    public static final int RoundProgressBarWidthNumber_radius = 0;
    /* Styleable id used for time text view customise attributes. */
    public static final int[] TimeTextView = {
    };
}
