/*
 * Static factories for LinearLayout and FrameLayout params. The shorter overloads fill in gravity,
 * weight or margins with zero, or repeat a single margin value. Each one ends in one of the two
 * full methods, which convert the positive sizes and margins and then copy them in.
 */
package rbt.viewbuilder;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calrerex.easify.Easify;

/**
 * Builds layout params, margins included, from dp-style values.
 */
public class ParamsHelper {

    /**
     * hMargin is used for both left and right margins, and vMargin for both top and bottom.
     */
    public static LinearLayout.LayoutParams linear(int width, int height, int gravity, float weight, int hMargin, int vMargin) {
        return linear(width, height, gravity, weight, hMargin, vMargin, hMargin, vMargin);
    }

    public static LinearLayout.LayoutParams linear(int width, int height, float weight) {
        // Gravity 0 and weight 0, with no margins.
        return linear(width, height, 0, weight);
    }

    public static LinearLayout.LayoutParams linear(int width, int height, int gravity, float weight) {
        return linear(width, height, gravity, weight, 0);
    }

    public static LinearLayout.LayoutParams linear(int width, int height) {
        // Equivalent to linear(width, height, 0, 0, 0, 0, 0, 0): no gravity, no weight and no
        // margins.
        return linear(width, height, 0);
    }

    public static LinearLayout.LayoutParams linear(int width, int height, int gravity) {
        return linear(width, height, gravity, 0, 0, 0);
    }

    /**
     * One margin on all four sides, for example 8 gives 8dp on each side once converted.
     */
    public static LinearLayout.LayoutParams linear(int width, int height, int gravity, float weight, int margin) {
        return linear(width, height, gravity, weight, margin, margin, margin, margin);
    }

    /**
     * Only positive values go through Easify.dp. Zero and the negative constants MATCH_PARENT (-1)
     * and WRAP_CONTENT (-2) pass through unchanged. For example, linear(-1, 48) keeps width -1 and
     * converts only the 48. Gravity 0 is written as -1, so the child takes its parent's gravity.
     */
    public static LinearLayout.LayoutParams linear(int width, int height, int gravity, float weight, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        width = width > 0 ? Easify.dp(width) : width;
        height = height > 0 ? Easify.dp(height) : height;

        // Negative margins are kept as raw pixels, so for example a marginLeft of -4 becomes -4px,
        // not -4dp.
        marginTop = marginTop > 0 ? Easify.dp(marginTop) : marginTop;
        marginLeft = marginLeft > 0 ? Easify.dp(marginLeft) : marginLeft;
        marginRight = marginRight > 0 ? Easify.dp(marginRight) : marginRight;
        marginBottom = marginBottom > 0 ? Easify.dp(marginBottom) : marginBottom;

        // Weight goes into the constructor; a weight of 0 leaves the child sized only by width and
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, weight);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        params.gravity = gravity == 0 ? -1 : gravity;
        params.topMargin = marginTop;
        params.bottomMargin = marginBottom;
        return params;
    }

    /**
     * marginLeft also becomes the right margin, and marginTop also becomes the bottom margin.
     */
    public static FrameLayout.LayoutParams frame(int width, int height, int gravity, int marginLeft, int marginTop) {
        return frame(width, height, gravity, marginLeft, marginTop, marginLeft, marginTop);
    }

    public static FrameLayout.LayoutParams frame(int width, int height, int gravity, int margin) {
        // One margin on all four sides, with sizes and margins converted as in the full overload.
        return frame(width, height, gravity, margin, margin, margin, margin);
    }

    public static FrameLayout.LayoutParams frame(int width, int height, int gravity) {
        return frame(width, height, gravity, 0, 0);
    }

    public static FrameLayout.LayoutParams frame(int width, int height) {
        // Gravity 0 and no margins.
        return frame(width, height, 0);
    }

    public static FrameLayout.LayoutParams frame(int width, int height, int gravity, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        width = width > 0 ? Easify.dp(width) : width;
        height = height > 0 ? Easify.dp(height) : height;

        marginTop = marginTop > 0 ? Easify.dp(marginTop) : marginTop;
        marginLeft = marginLeft > 0 ? Easify.dp(marginLeft) : marginLeft;
        marginRight = marginRight > 0 ? Easify.dp(marginRight) : marginRight;
        marginBottom = marginBottom > 0 ? Easify.dp(marginBottom) : marginBottom;

        // Unlike linear, gravity is passed on unchanged, 0 included.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        params.topMargin = marginTop;
        params.bottomMargin = marginBottom;
        return params;
    }

    /**
     * The cast is unchecked, so a wrong target type throws ClassCastException where the caller
     * assigns the result. For example, assigning FrameLayout params to a LinearLayout.LayoutParams
     * variable fails at that point.
     */
    public static <T extends ViewGroup.LayoutParams> T castParams(ViewGroup.LayoutParams params) {
        return (T) params;
    }

}
