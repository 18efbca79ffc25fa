/*
 * Turns a one-finger drag into a clockwise angle around the centre of a view and reports it
 * through overridable hooks. onInterceptTouchEvent lets a parent take the gesture from its
 * children once the finger passes the paging touch slop, while onTouch handles the gesture itself.
 * The start angle is set at ACTION_DOWN, or when interception starts the drag, and each move
 * reports the angle turned since then. Angles use screen coordinates, so 0 degrees points right
 * and values increase clockwise.
 */
package com.calrerex.templates.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calrerex.easify.Easify;

public class TouchRotator implements View.OnTouchListener {

    private float mLastMotionX;
    private float mLastMotionY;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float rotX, rotY;
    private float centerX, centerY;
    private float mTouchSlop;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    private float startRot;
    private boolean isBeingDragged = false;

    private int[] locationInScreen = new int[2];

    public TouchRotator(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledPagingTouchSlop();
    }

    /**
     * Returning false makes onTouch ignore the event and return false.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * target is the absolute start angle, in [0, 360).
     */
    public void onTouchBegun(MotionEvent event, float target) {}

    /**
     * target is the clockwise angle turned since the start, in [0, 360).
     */
    public void onFingerMove(MotionEvent event, float target) {}

    public void onActionUp(MotionEvent event) {}

    public void onActionCancel(MotionEvent event) {}

    public boolean onInterceptTouchEvent(View view, MotionEvent ev) {
        Easify.log("rotatorEvent", "intercept Action:: " + ev.getAction());
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // Up and cancel end any drag and never take the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }

        // Once dragging starts, every further event is taken.
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final int activePointerId = mActivePointerId;
                // Moves that arrive without a recorded ACTION_DOWN are skipped.
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    final float x = ev.getX(pointerIndex);
                    // Both differences are measured from the ACTION_DOWN point, since the last and
                    // initial positions are only set there and when a drag starts.
                    final float xDiff = Math.abs(x - mLastMotionX);
                    final float y = ev.getY(pointerIndex);
                    final float yDiff = Math.abs(y - mInitialMotionY);
                    if (xDiff > mTouchSlop || yDiff > mTouchSlop) {
                        // The drag, and so the start angle, begins where the slop was crossed, not
                        // where the finger went down.
                        handleTouchStarted(view, ev);

                        isBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = mInitialMotionX = ev.getX();
                mLastMotionY = mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;

        }

        return isBeingDragged;
    }

    /**
     * Records the touch's start angle around the view centre and reports it through onTouchBegun.
     */
    private void handleTouchStarted(View view, MotionEvent ev) {
        mLastMotionX = mInitialMotionX = ev.getX();
        mLastMotionY = mInitialMotionY = ev.getY();
        mActivePointerId = ev.getPointerId(0);

        view.getLocationOnScreen(locationInScreen);

        rotX = ev.getRawX();
        rotY = ev.getRawY();

        // Raw X and Y are in screen coordinates, so the centre adds the view's screen position.
        centerX = view.getWidth() * 0.5f + locationInScreen[0];
        centerY = view.getHeight() * 0.5f + locationInScreen[1];

        // Example: a touch straight above the centre gives atan2 of -90, shifted to 270, while one
        // straight below gives 90.
        float rot = (float) Math.toDegrees(Math.atan2(rotY - centerY, rotX - centerX));
        if (rot < 0) {
            rot = rot + 360f;
        }

        rot %= 360f;

        startRot = rot;

        onTouchBegun(ev, startRot);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Easify.log("rotatorEvent", "Action:: " + event.getAction());
        if (!handleTouchEvent(event))
            return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchStarted(v, event);
                break;
            case MotionEvent.ACTION_MOVE:
                rotX = event.getRawX();
                rotY = event.getRawY();

                float tRot = (float) Math.toDegrees(Math.atan2(rotY - centerY, rotX - centerX));
                if (tRot < 0f) {
                    tRot = tRot + 360f;
                }

                tRot %= 360f;
                // Makes the angle relative and wraps it into [0, 360). Example: a start of 270
                // (above) and the finger now right of the centre (0) give -270 + 360 = 90, a
                // quarter turn clockwise.
                tRot = tRot - startRot;
                if (tRot < 0) {
                    tRot = tRot + 360f;
                }

                tRot %= 360f;

                onFingerMove(event, tRot);
                break;
            case MotionEvent.ACTION_CANCEL:
                onActionCancel(event);
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                isBeingDragged = false;
                break;
        }

        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
