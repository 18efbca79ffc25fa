/*
 * ViewPager listener that animates the label color of tab custom views. On each page change the
 * newly selected tab fades to colorSelected and the previous tab fades to colorInactive over 260
 * ms. It tracks previousPage, which starts at the pager's current item, and keeps one
 * ValueAnimator per tab view, so a tab changed again mid-fade starts from the color it currently
 * shows. Each tab needs a custom view that contains android.R.id.text1.
 */
package com.calrerex.templates;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class TabColorChanger implements ViewPager.OnPageChangeListener{

    private int previousPage = 0;
    /**
     * Public ARGB colors; a change takes effect from the next animation onward.
     */
    public int colorSelected = 0xFFFFFFFF;
    public int colorInactive = 0xFFECC1B8;
    private ViewPager pager;
    private TabLayout tabLayout;
    private HashMap<View, ValueAnimator> animations = new HashMap<>();
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();


    public TabColorChanger(ViewPager viewPager, TabLayout tabLayout){
        pager = viewPager;
        this.tabLayout = tabLayout;
        previousPage = viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the page that is already current starts no animation.
        if(previousPage==position){
            return;
        }

        animate(tabLayout.getTabAt(position).getCustomView(),true);
        animate(tabLayout.getTabAt(previousPage).getCustomView(),false);
        previousPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void animate(final View view, boolean isActive){
        final TextView textView1 = view.findViewById(android.R.id.text1);
        int oldColor = textView1.getCurrentTextColor();
        int newColor;

        if(!isActive){
            newColor = colorInactive;
        } else {
            newColor = colorSelected;
        }

        ValueAnimator animation = animations.get(view);

        // The first animation for a view starts from the text color it currently has.
        if(animation==null){
            animation = ValueAnimator.ofInt(oldColor, newColor);
        } else {
            int old = oldColor;
            // While a previous fade is running, the new one starts from its current value, so
            // reversing halfway does not jump back to the old end color.
            if(animation.isRunning()){
                old = (int)animation.getAnimatedValue();
            }

            animation.cancel();

            animation = ValueAnimator.ofInt(old, newColor);
        }
        // ArgbEvaluator blends each color channel separately; a plain ofInt would blend the packed
        // integer and pass through unrelated colors.
        animation.setEvaluator(colorEvaluator);
        animation.setDuration(260);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView1.setTextColor(((Integer)animation.getAnimatedValue()));
            }

        });

        animation.start();
        // Replaces the stored animator for this view, so the next call can read or cancel the one
        // that is running.
        animations.put(view, animation);
    }

}
