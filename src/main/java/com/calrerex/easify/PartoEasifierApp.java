/*
 * Application subclass that, at process start, stores itself in a static field, passes three font
 * asset paths to Easify.init and derives daneshmandCode with Easify.md5.
 */
package com.calrerex.easify;

import android.app.Application;
import android.os.StrictMode;
import android.util.Log;

public class PartoEasifierApp extends Application {
    public String lightFont = "fonts/IRANSans-Light-web.ttf", boldFont = "fonts/IRANSans-Bold-web.ttf";

    public static PartoEasifierApp applicationContext;

    public static String daneshmandCode;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        Easify.init(this, lightFont, "fonts/IRANSansMobile_Medium.ttf", boldFont);

        // getMd5Value is appended to Easify.androidId before hashing, so a subclass can override
        // it to change the result.
        daneshmandCode = Easify.md5(Easify.androidId+getMd5Value());
        Log.v("md5","andId "+Easify.androidId);
        Log.v("md5","mdf "+daneshmandCode);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public String getMd5Value() {
        return "";
    }
}
