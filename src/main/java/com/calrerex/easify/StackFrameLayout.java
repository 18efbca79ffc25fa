package com.calrerex.easify;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.calrerex.easify.anno.ActivityBindable;
import com.calrerex.easify.utils.ActivityBinder;
import com.calrerex.easify.utils.Reflector;

/**
 * A stack of pages where index 0 is home and the last child is the visible top. Imports and pops
 * are refused while mCurrentState is not IDLE, and each animation resets it after duration + delay
 * ms.
 */
public class StackFrameLayout extends FrameLayout {

	/**
	 * Indicates that the stack has finished animation
	 */
	public final static int IDLE = 0;
	/**
	 * Indicates that the stack is animating and pushing the top stack page
	 * forward
	 */
	public final static int SHOWING = 1;
	/**
	 * Indicates that the stack is animating and removing the top stack page
	 */
	public final static int POPPING = 2;


	/**
	 * A constant for clearing home that keeps only the top view
	 *
	 * @see #setClearHomeType(int)
	 */
	public final static int CLEAR_HOME_INCLUDING_HOME = 0;
	/**
	 * A constant for clearing home that keeps 2 views, the view on 0th position and top one
	 *
	 * @see #setClearHomeType(int)
	 */
	public final static int CLEAR_HOME_EXCLUDING_HOME = 1;

	private Activity activity;
	private LayoutInflater inflater;
	private StackAnimator stackAnimator;
	private StackAnimator currentStackAnimator;

	private boolean homeSet = false;

	private StackChangeListener changeListener = null;

	private int duration = 90;
	private int delay = 0;

	private boolean ignoreIfAnimating = true;

	private int mCurrentState = IDLE;

	private int clearHomeType = CLEAR_HOME_INCLUDING_HOME;

	private Runnable changeNotifier = new Runnable() {
		@Override
		public void run() {
			if (changeListener != null)
				changeListener.onChange(StackFrameLayout.this, getStackSize());
		}
	};

	private Runnable idleSetter = new Runnable() {
		@Override
		public void run() {
			mCurrentState = IDLE;
		}
	};

	private Runnable homeCleaner = new Runnable() {
		@Override
		public void run() {
			// Removes every view between index clearHomeType and the top one. With 5 children,
			// type 0 removes indices 0 to 3 and keeps only the top. Type 1 removes indices 1 to 3
			// and keeps home and the top.
			removeViews(clearHomeType, getChildCount() - 1 - clearHomeType);
		}
	};

	public void setClearHomeType(int clearHomeType) {
		this.clearHomeType = clearHomeType;
	}

	public void setIgnoreImportIfAnimating(boolean ignoreIfAnimating) {
		this.ignoreIfAnimating = ignoreIfAnimating;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Children are asked from home upward, and the first one that returns true stops the
		// search.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof ActivityResultReceiver && ((ActivityResultReceiver) view).onActivityResult_2(requestCode, resultCode, data)) {
				return true;
			}
		}
		return false;
	}

	public boolean handlePermissionRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		for (int j = 0; j < getChildCount(); j++) {
			View view = getChildAt(j);
			if (view instanceof PermissionResultReceiver && ((PermissionResultReceiver) view).onRequestPermissionsResult(requestCode, permissions, grantResults))
				return true;
		}
		return false;
	}

	public boolean handleNewIntent(Intent intent) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof NewIntentHandler && ((NewIntentHandler) view).onNewIntent(intent))
				return true;
		}
		return false;
	}

	public interface ActivityResultReceiver {
		boolean onActivityResult_2(int requestCode, int resultCode, Intent result);
	}

	public interface PermissionResultReceiver {
		boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
	}

	public interface NewIntentHandler {
		boolean onNewIntent(Intent intent);
	}


	/**
	 * XML constructor
	 */
	public StackFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		stackAnimator = new StackAnimator() {
			@Override
			public void animateShowing(final View view, long duration, long delay, boolean back) {
				// Start values are set explicitly because a page hidden earlier keeps alpha 0 and
				// its changed scale. Forward pages shrink in from 1.2 and pages shown on a pop
				// grow from 0.8.
				view.setAlpha(0);
				view.setScaleX(back ? 0.8f: 1.2f);
				view.setScaleY(!back ? 1.2f: 0.8f);
				ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f);
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
				AnimatorSet set = new AnimatorSet();
				set.playTogether(alpha, scaleX, scaleY);
				set.setDuration(duration);
				set.setStartDelay(delay);
				set.start();
			}

			@Override
			public void animateHiding(final View view, long duration, long delay, boolean back) {
				// Forward hides shrink to 0.8, while popped pages grow to 1.4 as they fade.
				view
						.animate()
						.setStartDelay(delay)
						.alpha(0)
						.scaleX(back ? 1.4f: 0.8f)
						.scaleY(!back ? 0.8f: 1.4f)
						.setDuration(duration)
						.start();
			}
		};
	}

	/**
	 * Sets a listener to get notified on stack change.
	 *
	 * @param listener instance of {@link StackChangeListener}
	 */
	public void setStackChangeListener(StackChangeListener listener) {
		changeListener = listener;
	}

	public StackChangeListener getStackChangeListener() {
		return changeListener;
	}

	/**
	 * Lets the top view handle a back press if it implements
	 * {@link BackPressConsumer}
	 *
	 * @param pressFallbackOperation A {@link Runnable} which will be ran if view don't handle
	 * @return true if consumed by the top view or if the stack is empty
	 */
	public boolean consumesPop(Runnable pressFallbackOperation) {
		View view = last();

		// An empty stack counts as consumed.
		if (view == null) {
			return true;
		}

		return (view instanceof BackPressConsumer) && ((BackPressConsumer) view).consumeEvent(pressFallbackOperation);
	}

	/**
	 * Call to handle back press on stack and consume if possible
	 *
	 * @return true if handled, false if the stack is empty or only one unconsumed page is left
	 */
	public boolean handleBackPress() {
		boolean hasPages = getStackSize() > 0;
		// The consumer may run the fallback itself. It finishes the activity on the last page and
		// pops otherwise.
		if (hasPages && !consumesPop(new Runnable() {
			@Override
			public void run() {
				if (getStackSize() == 1) {
					activity.finish();
					return;
				}
				pop();
			}
		})) {
			// With one unconsumed page left, false lets the caller apply its own back handling.
			if (getStackSize() == 1) {
				return false;
			}
			pop();
		}
		// Returns true whenever the stack had pages, even if nothing was popped.
		return hasPages;
	}

	/**
	 * Removes everything from stack view leaves only the first view
	 */
	public void bringHomeToFront() {
		if (mCurrentState != IDLE) {
			return;
		}

		if (getChildCount() == 2) {
			pop();
		} else if (getChildCount() > 2) {
			// Middle pages are removed at once and only the top is animated away, revealing home.
			// With 5 children, views 1 to 3 go and then the top is popped.
			if (!consumesPop(new Runnable() {
				@Override
				public void run() {
					removeViews(1, getChildCount() - 2);
					pop();
				}
			})) {
				removeViews(1, getChildCount() - 2);
				pop();
			}
		}
	}

	/**
	 * Sets the home view which will not removed by stack
	 *
	 * @param layoutResID The layout resource ID
	 * @return the inflated view
	 */
	@SuppressWarnings("unchecked")
	public <T> T setHome(int layoutResID) {
		return setHome(inflater.inflate(layoutResID, this, false));
	}

	/**
	 * Sets the home view which will not removed by stack
	 *
	 * @param view The home view
	 * @return the view, or null if a home view is already set
	 */
	@SuppressWarnings("unchecked")
	public <T> T setHome(View view) {
		// A second call does nothing and returns null. The first call clears all children,
		// including any imported pages.
		if (homeSet) {
			return null;
		}

		// Clears every child, so home always ends up at index 0.
		removeAllViews();

		addView(view);

		if (activity != null) {
			bindActivity(view, activity);
		}

		homeSet = true;

		return (T) view;
	}

	/**
	 * Sets the home view which will not removed by stack
	 * The {@link View} will be replacing current home view.
	 *
	 * @param layoutResID The layout resource ID
	 * @return the inflated view
	 */
	@SuppressWarnings("unchecked")
	public <T> T replaceHome(int layoutResID) {
		View inflated = inflater.inflate(layoutResID, this, false);

		if (homeSet) {
			// Only index 0 is replaced when a home exists, so pages above it are kept.
			this.removeViewAt(0);
		}

		this.addView(inflated, 0);

		if (getChildCount() > 1) {
			// Home sits under other pages, so it stays hidden until they are popped.
			inflated.setVisibility(GONE);
		}

		if (activity != null) {
			bindActivity(inflated, activity);
		}

		homeSet = true;

		return (T) inflated;
	}

	/**
	 * Imports the layout and, after the animation, removes every view beneath it
	 *
	 * @param layoutResID The layout resource ID
	 * @return the inflated view
	 */
	@Deprecated
	public View setStack(int layoutResID) {
		View ret = importStack(layoutResID, false, false);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mCurrentState = IDLE;
				// Runs after duration + 200 ms and removes every child but the top one, home
				// included.
				removeViews(0, getChildCount() - 1);
				changeNotifier.run();
			}
		}, duration + 200);
		return ret;
	}

	public boolean isIdle() {
		return mCurrentState == IDLE;
	}

	public <T extends View> T importStack(View view) {
		return importStack(view, false);
	}

	public <T extends View> T importStack(View view, boolean immediate) {
		return importStack(view, immediate, false);
	}

	public <T extends View> T importStack(View view, boolean immediate, boolean clearPrevious) {
		// While not idle, imports are dropped and null is returned unless ignoreIfAnimating is
		// false.
		if (ignoreIfAnimating && mCurrentState != IDLE) {
			return null;
		}

		if (activity != null) {
			Easify.hideKeyboard(activity);
		}

		// Must be set before any animation starts, so a pop or another import arriving during the
		// animation is rejected until idleSetter runs.
		mCurrentState = SHOWING;

		if (activity != null) {
			bindActivity(view, activity);
		}

		if (clearPrevious) {
			if (getChildCount() > 2) {
				// Keeps home at index 0 and the current top, removing everything between. With 5
				// children, views 1 to 3 are removed.
				removeViews(1, getChildCount() - 2);
			}
			immediate = true;
		}

		if (!isEmpty()) {
			// The immediate flag is passed as the delete argument. When true, the old top is
			// removed after its animation instead of being set GONE.
			hideAnimate(getChildAt(getChildCount() - 1), delay, immediate, false);
		}

		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// On an empty stack no hideAnimate has picked an animator yet.
		if (currentStackAnimator == null) {
			currentStackAnimator = stackAnimator;
		}
		showAnimate(view, delay, false);

		notifyListener(duration + delay);
		postDelayed(idleSetter, duration + delay);

		return (T) view;
	}

	public int getCurrentState() {
		return mCurrentState;
	}

	public boolean isIgnoreIfAnimating() {
		return ignoreIfAnimating;
	}

	@Nullable
	public <T extends View> T importStack(int layoutResID) {
		return importStack(layoutResID, false);
	}

	@Nullable
	public <T extends View> T importStack(int layoutResID, boolean delete) {
		return importStack(layoutResID, delete, false);
	}

	@Nullable
	public <T extends View> T importStack(int layoutResID, boolean delete, boolean pop) {
		return importStack(layoutResID, delete, pop, false);
	}

	@Nullable
	public <T extends View> T importStack(int layoutResID, boolean delete, boolean pop, boolean clearHome) {
		return importStack(layoutResID, delete, pop, clearHome, false);
	}

	@Nullable
	public <T extends View> T importStack(int layoutResID, boolean delete, boolean pop, boolean clearHome, boolean instant) {
		if (ignoreIfAnimating && mCurrentState != IDLE) {
			return null;
		}

		if (activity != null) {
			Easify.hideKeyboard(activity);
		}

		mCurrentState = SHOWING;

		final View old = !isEmpty() ? getChildAt(getChildCount() - 1) : null;

		// With attachToRoot true the inflater returns this layout rather than the new view, so the
		// new page is read back as the last child. The old top is captured before this call for
		// the same reason.
		inflater.inflate(layoutResID, this, true);

		View showing = getChildAt(getChildCount() - 1);

		// A presenter may return null, and then the default animator is used.
		currentStackAnimator = showing instanceof StackAnimatorPresenter ? ((StackAnimatorPresenter) showing).presentAnimation(this) : stackAnimator;

		if (currentStackAnimator == null) {
			currentStackAnimator = stackAnimator;
		}

		if (activity != null) {
			bindActivity(showing, activity);
		}

		if (instant) {
			// No animation runs on this path, so onActivePage is called here, and
			// OnActiveAfterAnimationListener is not called.
			showing.setVisibility(VISIBLE);
			if (showing instanceof OnActiveListener) {
				((OnActiveListener) showing).onActivePage(this);
			}
		} else {
			// Showing must run before hideAnimate for the old page. showAnimate uses the animator
			// picked from the new page, and hideAnimate then replaces currentStackAnimator with
			// the old page's one, which drawChild uses afterwards.
			showAnimate(showing, delay, pop);
		}

		if (old != null) {
			if (pop) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Raising the outgoing page's Z keeps it drawn above the incoming page while
					// it animates away on a back move. setZ exists from Lollipop on.
					old.setZ(50f);
				}
			}

			if (instant) {
				if (delete) {
					removeView(old);
				} else {
					old.setVisibility(GONE);
				}
			} else {
				hideAnimate(old, delay, delete, pop);
			}
		}

		notifyListener(instant ? 0 : duration + delay);
		if (instant) {
			idleSetter.run();
			if (clearHome) {
				homeCleaner.run();
			}
		} else {
			postDelayed(idleSetter, duration + delay);
			if (clearHome) {
				// Posted 5 ms after the hide runnable and idleSetter, so the old page has already
				// been removed or hidden and the child count is final when the home pages are
				// cleared.
				postDelayed(homeCleaner, duration + delay + 5);
			}
		}

		return (T) showing;
	}

	/**
	 * Gets the {@link View} on the top of the stack
	 *
	 * @return the {@link View} on top
	 */
	public View last() {
		return getChildAt(getChildCount() - 1);
	}

	/**
	 * Removes the {@link View} currently on the top of the stack
	 */
	public void pop() {
		pop(true);
	}

	/**
	 * Removes the {@link View} currently on the top of the stack
	 *
	 * @param animate True for animating the {@link View} being removed
	 */
	public void pop(boolean animate) {
		if (!isIdle()) {
			return;
		}

		if (activity != null) {
			Easify.hideKeyboard(activity);
		}

		// Expects at least two children: the top and the page beneath it.
		View pop = getChildAt(getChildCount() - 1);

		View showing = getChildAt(getChildCount() - 2);

		if (!animate) {
			removeView(pop);
			showing.setVisibility(View.VISIBLE);
			// An earlier hide animation may have left the page beneath moved, faded or scaled, so these
			// values are restored before it is shown without animation.
			showing.setTranslationX(0);
			showing.setTranslationY(0);
			showing.setAlpha(1);
			showing.setScaleX(1);
			showing.setScaleY(1);
			if (showing instanceof OnActiveListener) {
				((OnActiveListener) showing).onActivePage(this);
			}
			notifyListener(0);
			return;
		}

		mCurrentState = POPPING;

		currentStackAnimator = pop instanceof StackAnimatorPresenter ? ((StackAnimatorPresenter) pop).presentAnimation(this) : stackAnimator;

		if (currentStackAnimator == null) {
			currentStackAnimator = stackAnimator;
		}

		// The popped page is hidden before the page beneath is shown. Both then use the animator
		// chosen from the popped page, because hideAnimate sets currentStackAnimator again.
		hideAnimate(pop, delay, true, true);
		showAnimate(showing, delay, true);

		// Posted after hideAnimate's removal runnable with the same delay, so it runs after the
		// popped page is removed and the reported stack size no longer counts it.
		notifyListener(duration + delay);
		postDelayed(idleSetter, duration + delay);
	}

	/**
	 * Gets whether the stack is empty. Empty means there's no home view set and no stack is imported into this view group
	 *
	 * @return true if empty
	 */
	public boolean isEmpty() {
		return getChildCount() == 0;
	}

	public int getStackSize() {
		return getChildCount();
	}

	private void notifyListener(long delay) {
		if (changeListener == null) {
			return;
		}

		postDelayed(changeNotifier, delay);
	}

	private void showAnimate(final View view, long delay, boolean back) {
		if (view == null) {
			return;
		}
		// A hardware layer is used only while animating. It is reset after delay + duration, which
		// is also when OnActiveAfterAnimationListener is called.
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		view.setVisibility(VISIBLE);

		currentStackAnimator.animateShowing(view, duration, delay, back);

		// onActivePage fires when the animation starts, not when it ends.
		if (view instanceof OnActiveListener) {
			((OnActiveListener) view).onActivePage(this);
		}

		postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setLayerType(View.LAYER_TYPE_NONE, null);
				if (view instanceof OnActiveAfterAnimationListener) {
					((OnActiveAfterAnimationListener) view).onActivePageOnAnimation(StackFrameLayout.this);
				}
			}
		}, delay + duration);
	}

	private void hideAnimate(final View view, long delay, final boolean delete, boolean back) {
		if (view == null) {
			return;
		}
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		currentStackAnimator = view instanceof StackAnimatorPresenter ? ((StackAnimatorPresenter) view).presentAnimation(this) : stackAnimator;

		if (currentStackAnimator == null) {
			currentStackAnimator = stackAnimator;
		}

		currentStackAnimator.animateHiding(view, duration, delay, back);

		postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setLayerType(View.LAYER_TYPE_NONE, null);
				// The view is removed or set GONE only after its animation has had time to finish.
				if (delete) {
					removeView(view);
				} else {
					view.setVisibility(GONE);
				}
			}
		}, duration + delay);
	}

	/**
	 * Set the duration of animation on stack pages
	 *
	 * @param duration Duration in milliseconds
	 */
	public void setStackAnimatorDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Set a delay for stack animator.
	 *
	 * @param delay Delay in milliseconds
	 */
	public void setStackAnimatorDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * Sets the animator used to animate the stack pages
	 *
	 * @param stackAnimator The {@link StackAnimator} to animate stack pages
	 */
	public void setStackAnimator(StackAnimator stackAnimator) {
		if (stackAnimator != null) {
			this.stackAnimator = stackAnimator;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (getChildCount() > 0) {
			// Children declared in XML count as home, so setHome will refuse later.
			homeSet = true;
		}
	}

	public void bindActivity(Activity activity) {
		this.activity = activity;

		for (int i = 0; i < getChildCount(); i++) {
			bindActivity(getChildAt(i), activity);
		}
	}

	private static boolean hasActivityBindableAnno(Object object) {
		return object.getClass().isAnnotationPresent(ActivityBindable.class);
	}

	/**
	 * Hands the activity to an {@link ActivityBinder}, or to the field and callback
	 * named by an {@link ActivityBindable} annotation
	 */
	public static void bindActivity(Object object, Activity activity) {
		// ActivityBinder takes precedence. Otherwise the field named by the annotation is set, and
		// then its callback method is called.
		if (object instanceof ActivityBinder) {
			((ActivityBinder) object).setActivity(activity);
			return;
		}
		ActivityBindable bindable = Reflector.getAnnotationOrNull(object, ActivityBindable.class);
		if (bindable == null) {
			return;
		}
		Reflector.bindField(object, bindable.fieldName(), activity);
		Reflector.callMethod(object, bindable.callbackMethodAfterBind());
	}

	private int drawingChildIndex = 0;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Reset after each pass so the index handed to OverChildDrawer counts children in drawing
		// order from 0.
		drawingChildIndex = 0;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Falls back to the default animator until a page has been imported or popped.
		StackAnimator animator = currentStackAnimator != null ? currentStackAnimator : stackAnimator;
		if (animator instanceof OverChildDrawer) {
			((OverChildDrawer) animator).onDrawingChild(child, drawingChildIndex, canvas);
		}
		drawingChildIndex++;
		return super.drawChild(canvas, child, drawingTime);
	}

	public interface StackChangeListener {
		/**
		 * Called when the stack changes.
		 */
		void onChange(StackFrameLayout stack, int stackSize);
	}

	/**
	 * Interface to allow receiving view to handle BACK event on behalf of {@link StackFrameLayout}
	 */
	public interface BackPressConsumer {
		/**
		 * Called by {@link StackFrameLayout} when it need to get the {@link StackFrameLayout} to call application default action on press back
		 *
		 * @param defaultOp {@link Runnable} instance of operation that is preferred to be done
		 * @return true if the view consumed the event
		 */
		boolean consumeEvent(Runnable defaultOp);
	}

	/**
	 * Interface which will be called when the view becomes the active page
	 */
	public interface OnActiveListener {
		void onActivePage(StackFrameLayout frameLayout);
	}

	/**
	 * Interface that will be called after animation done
	 */
	public interface OnActiveAfterAnimationListener extends OnActiveListener {
		void onActivePageOnAnimation(StackFrameLayout frameLayout);
	}

	/**
	 * Defines an interface to animate every page of {@link StackFrameLayout}
	 */
	public interface StackAnimator {

		/**
		 * Animates a page showing up
		 *
		 * @param showing   The child in foreground
		 * @param duration  Duration of the animation
		 * @param delay     Delay in milliseconds
		 * @param fromRight Whether the animation runs backwards, as on a pop
		 */
		void animateShowing(View showing, long duration, long delay, boolean fromRight);

		/**
		 * Animates a page hiding cause it's beneath other pages
		 *
		 * @param hiding       The child in background
		 * @param duration   Duration of animation
		 * @param delay      How long to wait before starting the animation
		 * @param toLeft Whether the animation runs backwards, as on a pop
		 */
		void animateHiding(View hiding, long duration, long delay, boolean toLeft);

	}

	/**
	 * Interface for pages that provide their own {@link StackAnimator} instead of the default one
	 */
	public interface StackAnimatorPresenter {
		StackAnimator presentAnimation(StackFrameLayout frameLayout);
	}

	/**
	 * Defines an interface to draw over every page of {@link StackFrameLayout}
	 */
	public interface OverChildDrawer {
		/**
		 * Called by {@link StackFrameLayout} to draw something before each page is drawn
		 *
		 * @param child      The {@link View} which was going to be drawn
		 * @param childIndex index of the child
		 * @param canvas     The {@link Canvas} to draw
		 */
		void onDrawingChild(View child, int childIndex, Canvas canvas);
	}

	/**
	 * Defines an interface to draw custom animator over each page of {@link StackFrameLayout}
	 */
	public interface OverChildDrawerStackAnimator extends StackAnimator, OverChildDrawer {
	}

	/**
	 * Interface which will give {@link CharSequence} title to stack page
	 * So that you can provide a dynamic title for a stack page
	 */
	public interface TitlePresenter {
		CharSequence getTitle(Context context);
	}

	public static abstract class StackTransformer implements StackAnimator {

		private Interpolator interpolator = new LinearInterpolator();

		public StackTransformer setInterpolator(Interpolator interpolator) {
			this.interpolator = interpolator;
			return this;
		}

		@Override
		public void animateShowing(final View showing, long duration, long delay, final boolean fromRight) {
			// Showing runs the position from 1 or -1 to 0. With fromRight true, the new page goes
			// 1 → 0 and the hidden one 0 → -1.
			ValueAnimator va = ValueAnimator.ofFloat(fromRight ? 1f : -1f, 0f);
			va.setDuration(duration)
					.setStartDelay(delay);
			va.setInterpolator(interpolator);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					transformPage(showing, (Float) animation.getAnimatedValue(), true, fromRight);
				}
			});
			va.start();
		}

		@Override
		public void animateHiding(final View hiding, long duration, long delay, final boolean fromRight) {
			ValueAnimator va = ValueAnimator.ofFloat(0f, fromRight ? -1f : 1f);
			va.setDuration(duration)
					.setStartDelay(delay);
			va.setInterpolator(interpolator);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					transformPage(hiding, (Float) animation.getAnimatedValue(), false, fromRight);
				}
			});
			va.start();
		}

		/**
		 * Transforms each page when animating, should be override to apply custom animation
		 *
		 * @param page       The {@link View} to transform
		 * @param position   From -1 or 1 to 0 for showing, from 0 to -1 or 1 for hiding
		 * @param isShowing  true for the showing page, false for the hiding one
		 * @param fromRightOrToLeft Whether the animation runs backwards
		 */
		public abstract void transformPage(View page, float position, boolean isShowing, boolean fromRightOrToLeft);

	}

	/**
	 * {@link StackFrameLayout.StackTransformer} that provides an easy way to add shadow
	 * to animate on pop/import
	 */
	public static abstract class ShadowStackTransformer extends StackTransformer implements OverChildDrawer {
		protected StackAnimShadowDrawer shadowDrawer = new StackAnimShadowDrawer();

		public ShadowStackTransformer() {
		}

		public ShadowStackTransformer(int maxShadow) {
			shadowDrawer = new StackAnimShadowDrawer(maxShadow);
		}

		@Override
		public void onDrawingChild(View child, int childIndex, Canvas canvas) {
			shadowDrawer.onDrawingChild(child, childIndex, canvas);
		}

		@Override
		public void transformPage(View page, float position, boolean isShowing, boolean fromRightOrToLeft) {

		}
	}

	/**
	 * Draws a shadow on top of each page
	 */
	public static class StackAnimShadowDrawer {

		private float progress = 0f;
		private int maxShadow = 210;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		{
			paint.setColor(Color.BLACK);
		}

		public StackAnimShadowDrawer() {
		}

		public StackAnimShadowDrawer(int maxShadow) {
			this.maxShadow = maxShadow;
		}

		public void onDrawingChild(View child, int childIndex, Canvas canvas) {
			paint.setAlpha((int) (progress * maxShadow));
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
		}

		public void setProgress(float progress) {
			this.progress = progress;
		}

		public float getProgress() {
			return progress;
		}

	}

	public static class iOsStackAnimator
			implements OverChildDrawerStackAnimator {
		private TimeInterpolator interpolator = new DecelerateInterpolator();

		private float howMuchHide = Easify.dp(120);

		private float minimumAlpha = 0.96f;

		private StackFrameLayout contentPanel;

		private float progress = 0f;

		private boolean vertical;

		private int maxShadow = 210;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		{
			paint.setColor(Color.BLACK);
		}

		/**
		 * @param contentPanel The stack which is invalidated while animating to redraw the shadow
		 */
		public iOsStackAnimator(StackFrameLayout contentPanel) {
			this.contentPanel = contentPanel;
		}

		public void setHideAmount(float amount) {
			this.howMuchHide = amount;
		}

		public void setInterpolator(TimeInterpolator interpolator) {
			this.interpolator = interpolator;
		}

		public iOsStackAnimator setVertical(boolean vertical) {
			this.vertical = vertical;
			return this;
		}

		public iOsStackAnimator makeItCool() {
			setHideAmount(Easify.dp(40));
			setInterpolator(new FastOutSlowInInterpolator());
			setMaxShadow(120);
			return this;
		}

		@Override
		public void animateShowing(final View showing, long duration, long delay, final boolean back) {
			// Forward moves run progress from 0 to 1 and back moves run it from 1 to 0, so the
			// shadow deepens as a page is pushed and fades on a pop.
			this.progress = back ? 1f : 0f;

			ObjectAnimator mover = null;
			ObjectAnimator fader = null;
			if (back) {
				if (vertical) {
					showing.setTranslationX(0);
					showing.setTranslationY(0);
					// A translation from 0 to 0 moves nothing, but it still gives the set an
					// animator whose updates drive progress and the shadow.
					mover = ObjectAnimator.ofFloat(showing, "translationY", 0f, 0f);
				} else {
					// Back move: the page beneath returns from the offset it was pushed to when
					// hidden.
					showing.setTranslationX(howMuchHide);
					mover = ObjectAnimator.ofFloat(showing, "translationX", howMuchHide, 0);
				}
			} else {
				if (vertical) {
					showing.setTranslationY(contentPanel.getHeight());
					mover = ObjectAnimator.ofFloat(showing, "translationY", contentPanel.getHeight(), 0);
				} else {
					// Forward move: the new page slides in from a full width to the left.
					showing.setTranslationX(-contentPanel.getWidth());
					mover = ObjectAnimator.ofFloat(showing, "translationX", -contentPanel.getWidth(), 0);
				}
				fader = ObjectAnimator.ofFloat(showing, "alpha", minimumAlpha, 1);
			}
			mover.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					iOsStackAnimator.this.progress = back ? 1f - animation.getAnimatedFraction() : animation.getAnimatedFraction();
					contentPanel.invalidate();
				}
			});

			AnimatorSet set = new AnimatorSet();
			if (fader != null) {
				set.playTogether(mover, fader);
			} else {
				set.play(mover);
			}
			set.setDuration(duration);
			set.setInterpolator(interpolator);
			set.setStartDelay(delay);
			set.start();
		}

		@Override
		public void animateHiding(final View hiding, long duration, long delay, final boolean back) {
			this.progress = back ? 1f : 0f;

			ObjectAnimator mover = null;
			ObjectAnimator fader = null;
			if (back) {
				if (vertical) {
					mover = ObjectAnimator.ofFloat(hiding, "translationY", contentPanel.getHeight());
					fader = ObjectAnimator.ofFloat(hiding, "alpha", minimumAlpha);
				} else {
					// A popped page slides a full width left and fades to minimumAlpha.
					mover = ObjectAnimator.ofFloat(hiding, "translationX", -contentPanel.getWidth());
					fader = ObjectAnimator.ofFloat(hiding, "alpha", minimumAlpha);
				}
			} else {
				if (vertical) {
					mover = ObjectAnimator.ofFloat(hiding, "translationY", 0f, 0f);
				} else {
					mover = ObjectAnimator.ofFloat(hiding, "translationX", 0, howMuchHide);
				}
			}

			AnimatorSet set = new AnimatorSet();
			if (fader != null) {
				set.playTogether(mover, fader);
			} else {
				set.play(mover);
			}
			set.setDuration(duration);
			set.setInterpolator(interpolator);
			set.setStartDelay(delay);
			// Progress is driven from the hiding animation only when a single child exists at this
			// moment. Otherwise the showing animation, started alongside, updates progress and
			// invalidates the stack.
			if (contentPanel.getStackSize() == 1) {
				mover.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						iOsStackAnimator.this.progress = back ? 1f - animation.getAnimatedFraction() : animation.getAnimatedFraction();
						contentPanel.invalidate();
					}
				});
			}
			set.start();
		}

		public iOsStackAnimator setMaxShadow(int maxShadow) {
			this.maxShadow = maxShadow;
			return this;
		}

		@Override
		public void onDrawingChild(View child, int childIndex, Canvas canvas) {
			// Shadow alpha is progress times maxShadow, e.g. 0.5 × 210 = 105. With progress kept
			// in 0..1, maxShadow should stay within 0..255 for Paint.
			paint.setAlpha((int) (progress * maxShadow));
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
		}

	}
}
