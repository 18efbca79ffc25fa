package rbt.viewbuilder;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calrerex.easify.Easify;

/**
 * Builds layout params from dp-style values. The padding arguments become margins, not padding.
 */
public class ParamsHelper {

    /**
     * hPadding is used for both left and right margins, and vPadding for both top and bottom.
     */
    public static LinearLayout.LayoutParams linear(int width, int height, int gravity, float weight, int hPadding, int vPadding) {
        return linear(width, height, gravity, weight, hPadding, vPadding, hPadding, vPadding);
    }

    public static LinearLayout.LayoutParams linear(int width, int height, float weight) {
        return linear(width, height, 0, weight);
    }

    public static LinearLayout.LayoutParams linear(int width, int height, int gravity, float weight) {
        return linear(width, height, gravity, weight, 0);
    }

    public static LinearLayout.LayoutParams linear(int width, int height) {
        return linear(width, height, 0);
    }

    public static LinearLayout.LayoutParams linear(int width, int height, int gravity) {
        return linear(width, height, gravity, 0, 0, 0);
    }

    public static LinearLayout.LayoutParams linear(int width, int height, int gravity, float weight, int padding) {
        return linear(width, height, gravity, weight, padding, padding, padding, padding);
    }

    /**
     * Only positive values go through Easify.dp. Zero and the negative constants MATCH_PARENT (-1)
     * and WRAP_CONTENT (-2) pass through unchanged. For example, linear(-1, 48) keeps width -1 and
     * converts only the 48. Gravity 0 is written as -1, so the child takes its parent's gravity.
     */
    public static LinearLayout.LayoutParams linear(int width, int height, int gravity, float weight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        width = width > 0 ? Easify.dp(width) : width;
        height = height > 0 ? Easify.dp(height) : height;

        paddingTop = paddingTop > 0 ? Easify.dp(paddingTop) : paddingTop;
        paddingLeft = paddingLeft > 0 ? Easify.dp(paddingLeft) : paddingLeft;
        paddingRight = paddingRight > 0 ? Easify.dp(paddingRight) : paddingRight;
        paddingBottom = paddingBottom > 0 ? Easify.dp(paddingBottom) : paddingBottom;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, weight);
        params.leftMargin = paddingLeft;
        params.rightMargin = paddingRight;
        params.gravity = gravity == 0 ? -1 : gravity;
        params.topMargin = paddingTop;
        params.bottomMargin = paddingBottom;
        return params;
    }

    /**
     * paddingLeft also becomes the right margin, and paddingTop also becomes the bottom margin.
     */
    public static FrameLayout.LayoutParams frame(int width, int height, int gravity, int paddingLeft, int paddingTop) {
        return frame(width, height, gravity, paddingLeft, paddingTop, paddingLeft, paddingTop);
    }

    public static FrameLayout.LayoutParams frame(int width, int height, int gravity, int padding) {
        return frame(width, height, gravity, padding, padding, padding, padding);
    }

    public static FrameLayout.LayoutParams frame(int width, int height, int gravity) {
        return frame(width, height, gravity, 0, 0);
    }

    public static FrameLayout.LayoutParams frame(int width, int height) {
        return frame(width, height, 0);
    }

    /**
     * The same conversion rule applies as in linear: only positive sizes and margins go through
     * Easify.dp.
     */
    public static FrameLayout.LayoutParams frame(int width, int height, int gravity, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        width = width > 0 ? Easify.dp(width) : width;
        height = height > 0 ? Easify.dp(height) : height;

        paddingTop = paddingTop > 0 ? Easify.dp(paddingTop) : paddingTop;
        paddingLeft = paddingLeft > 0 ? Easify.dp(paddingLeft) : paddingLeft;
        paddingRight = paddingRight > 0 ? Easify.dp(paddingRight) : paddingRight;
        paddingBottom = paddingBottom > 0 ? Easify.dp(paddingBottom) : paddingBottom;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        params.leftMargin = paddingLeft;
        params.rightMargin = paddingRight;
        params.topMargin = paddingTop;
        params.bottomMargin = paddingBottom;
        return params;
    }

    /**
     * The cast is unchecked, so a wrong type surfaces only as a ClassCastException where the
     * caller assigns the result.
     */
    public static <T extends ViewGroup.LayoutParams> T castParams(ViewGroup.LayoutParams params) {
        return (T) params;
    }

}
