/*
 * Base activity that adds a single-toast helper, a one-button dialog shortcut and runtime
 * permission checks. It keeps at most one custom toast in currentToast: showing a new one cancels
 * the previous one, any touch on the activity cancels it, and onDestroy cancels it unless
 * doNotDestroyToast was called first. areAllPermissionsGranted returns true below API 23 and
 * otherwise asks checkPermission for each permission in turn.
 */
package com.calrerex.templates;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.partotemplates.R;

public class BaseAppCompatActivity extends AppCompatActivity {



    /**
     * Cleared by doNotDestroyToast so that a toast still showing when the activity is destroyed
     * stays up.
     */
    private boolean destroyToast = true;
    private Toast currentToast;
    public void doNotDestroyToast() {
        destroyToast = false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch dismisses the toast before normal dispatch, and clearing the field means
        // later cancels skip a toast that is already gone.
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(destroyToast){
            if(currentToast!=null){
                currentToast.cancel();
            }
        }
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void toast(CharSequence message){
        if(currentToast!=null){
            currentToast.cancel();
        }
        // Inflated without a parent; the message goes into the R.id.title text view of the toast
        // layout.
        View toast = getLayoutInflater()
                .inflate(R.layout.toast, null);
        ((TextView)toast.findViewById(R.id.title)).setText(message);

        Toast t = new Toast(getApplicationContext());
        t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(toast);
        t.show();
        currentToast = t;
    }


    /**
     * A null or empty title falls back to the app name; the No button is hidden and Yes is
     * relabelled Ok.
     */
    @Deprecated
    public YesNoDialog showDialoogMessage(final CharSequence title, CharSequence message, YesNoDialog.DialogListener listener){
        final CharSequence myTitle;
        if(TextUtils.isEmpty(title))
            myTitle = getString(R.string.app_name);
        else myTitle = title;

        YesNoDialog dialog = new YesNoDialog(this,myTitle,message,listener);
        dialog.hideNo();
        dialog.yes.setText(R.string.Ok);
        dialog.show();
        return dialog;
    }

    public void requestPermissions(int requestCode, String ... permissions) {

        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
    public boolean areAllPermissionsGranted(String... permissions) {
        // Below API 23 permissions are granted at install time, so there is nothing to check at
        // run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return hasAllPermissions(permissions, PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns false at the first permission whose result differs from permissionType; an empty
     * array returns true, so areAllPermissionsGranted() with no arguments is true.
     */
    private boolean hasAllPermissions(String[] permissions, int permissionType) {
        int permission_count = permissions.length;
        for (int i = 0; i < permission_count; i++) {
            String permission = permissions[i];
            int result = checkPermission(permission, Process.myPid(), Process.myUid());
            if (result != permissionType) {
                return false;
            }
        }
        return true;
    }

}
