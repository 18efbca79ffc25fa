package com.calrerex.easify;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Static helpers shared by the libraries and the app. init must run first (PartoEasifierApp does it
 * in onCreate): it loads the typefaces and sets androidId. uiHandler posts to the main looper. prefs
 * is assigned by the application itself.
 */
public class Easify {

    private static final char[] PERSIAN_DIGITS = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

    public static Typeface boldIranSans;
    public static Typeface lightIranSans;
    public static Typeface mediumIranSans;

    public static String androidId;

    public static Handler uiHandler = new Handler(Looper.getMainLooper());

    public static SharedPreferences prefs;

    private static Context appContext;

    private Easify() {
    }

    /**
     * The font arguments are asset paths, e.g. "fonts/IRANSans-Light-web.ttf".
     */
    public static void init(Application app, String lightFont, String mediumFont, String boldFont) {
        appContext = app;
        lightIranSans = Typeface.createFromAsset(app.getAssets(), lightFont);
        mediumIranSans = Typeface.createFromAsset(app.getAssets(), mediumFont);
        boldIranSans = Typeface.createFromAsset(app.getAssets(), boldFont);
        androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Density of the initialised application, or of the system before init.
     */
    private static float density() {
        Resources resources = appContext != null ? appContext.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().density;
    }

    public static int dp(float value) {
        return Math.round(value * density());
    }

    public static int dp(int value) {
        return dp((float) value);
    }

    /**
     * Lowercase hex of the MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces the Latin digits 0-9 with Persian digits; every other character stays.
     */
    public static String toPersian(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = PERSIAN_DIGITS[chars[i] - '0'];
            }
        }
        return new String(chars);
    }

    /**
     * 12000 gives "۱۲,۰۰۰ تومان".
     */
    public static String toPersianNumberFormatTooman(int price) {
        return toPersian(String.format(Locale.US, "%,d", price)) + " تومان";
    }

    /**
     * Applies span over the first occurrence of part inside full; if part does not occur, the
     * text has no span.
     */
    public static CharSequence spanString(String full, String part, ForegroundColorSpan span) {
        SpannableString spannable = new SpannableString(full);
        int start = part == null ? -1 : full.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private static int getFrameworkDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getFrameworkDimension(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getFrameworkDimension(context, "navigation_bar_height");
    }

    /**
     * The bottom system window inset: the keyboard height while it is shown.
     */
    public static int getWindowInsetBottomPadding(Context context, WindowInsets insets) {
        return insets.getSystemWindowInsetBottom();
    }

    /**
     * Drawing behind the status bar needs API 21.
     */
    public static boolean doesSupportStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Read from the framework's config_showNavigationBar; without it, a device with no permanent
     * menu key is taken to have one.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static boolean isViewDetached(View view) {
        return view == null || !view.isAttachedToWindow();
    }

    public static boolean isDivisible(float value, int divisor) {
        return value % divisor == 0;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void openWebsite(FragmentActivity activity, String url) {
        startSafe(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String address) {
        startSafe(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    /**
     * Starts the intent; nothing happens when no activity can handle it.
     */
    public static void startSafe(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log("Easify", "no activity for " + intent);
        }
    }
}
