/*
 * Activity that passes back presses, activity results, new intents and permission results to a
 * StackFrameLayout. A back press goes first to the stack layout, then closes an open right or left
 * drawer, then goes to GoBack's press-again-to-exit check. A subclass has to assign stackLayout
 * before setupStackLayout and before any of these callbacks arrive, because each of them
 * dereferences it.
 */
package com.calrerex.templates;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.partotemplates.R;
import com.calrerex.easify.GoBack;
import com.calrerex.easify.StackFrameLayout;

public class StackLayoutActivity extends BaseAppCompatActivity {

    public GoBack goBack;
    public StackFrameLayout stackLayout;
    private DrawerLayout drawerLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GoBack's toast is pointed at the base toast helper so the PressAgainExit message uses
        // the single-toast handling.
        goBack = new GoBack(this){
            @Override
            public void toast() {
                StackLayoutActivity.this.toast(R.string.PressAgainExit);
            }
        };
    }


    /**
     * Applies duration, delay, animator and listener before bindActivity, and makes imports be
     * ignored while an animation is running.
     */
    public void setupStackLayout(int duration, int delay, StackFrameLayout.StackAnimator animator, StackFrameLayout.StackChangeListener stackChangeListener){
        stackLayout.setIgnoreImportIfAnimating(true);
        stackLayout.setStackAnimatorDuration(duration);
        stackLayout.setStackAnimatorDelay(delay);
        stackLayout.setStackAnimator(animator);
        stackLayout.setStackChangeListener(stackChangeListener);
        stackLayout.bindActivity(this);
    }



    @Nullable
    public <T extends View> T importStack(int layoutResID, boolean addToStack){
        // The stack layout receives the negation of addToStack.
        return stackLayout.importStack(layoutResID, !addToStack);
    }

    @Nullable
    public <T extends View> T importStack(int layoutResID, boolean UseSwipe, boolean addToStack){
        // Both UseSwipe and addToStack are negated, with two false flags passed between them.
        return stackLayout.importStack(layoutResID, !addToStack, false, false, !UseSwipe);
    }

    public void setDrawerLayout(DrawerLayout drawerLayout){
        this.drawerLayout = drawerLayout;
    }
    public DrawerLayout getDrawerLayout(){
        return drawerLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The default handling runs only when the stack layout reports the result as not handled.
        if(!stackLayout.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Neither super.onNewIntent nor setIntent is called, so getIntent() keeps returning the
        // earlier intent.
        stackLayout.handleNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result goes to the stack layout; super is not called.
        stackLayout.handlePermissionRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if(stackLayout.handleBackPress()){
                return;
        }

        // Drawers are checked only when the stack layout did not handle the back press, and only
        // one drawer closes per press, the right one first.
        DrawerLayout d = getDrawerLayout();
        if(d != null){
            if(d.isDrawerOpen(Gravity.RIGHT)){
                d.closeDrawer(Gravity.RIGHT);
                return;
            } else if(d.isDrawerOpen(Gravity.LEFT)){
                d.closeDrawer(Gravity.LEFT);
                return;
            }
        }

        // When consume() returns true the activity stays and shows the toast; otherwise the
        // default back behaviour runs.
        if(goBack.consume()){
            goBack.toast();
        } else {
            super.onBackPressed();
        }
    }

}
