/*
 * Shows the calrerex layout and fades in the logo and then the text image, one after the other.
 * Tapping the text image opens a web address with ACTION_VIEW. RunQueueAnimation first hides every
 * view, then schedules each one on a Handler at delay*(index+1). The num field is the shared loop
 * counter and is reset before each loop.
 */
package com.calrerex.templates;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.partotemplates.R;

public class CalreRexDialogActivity extends AppCompatActivity {

    int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calrerex);

        ImageView logo = findViewById(R.id.logo);
        ImageView text = findViewById(R.id.text);
        ImageView[] views = {logo,text};
        num = 0;
        RunQueueAnimation(views, R.anim.fadein, 400);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException if no installed app handles the
                // view intent.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData( Uri.parse("http://www.vendor.example"));
                startActivity(intent);
            }
        });
    }

    public void RunQueueAnimation(final View[] layouts, final int anim, int delay) {
        num = 0;
        while(layouts.length>num) {
            layouts[num].setVisibility(View.INVISIBLE);
            num++;
        }
        num = 0;

        while (num < layouts.length) {
            // A Handler built without arguments uses the calling thread's Looper, here the main
            // thread from onCreate.
            Handler handler = new Handler();
            // The runnable runs later, when num has already reached layouts.length, so it needs
            // its own copy of the index.
            final int index = num;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each view loads its own Animation instance, so the views do not share
                    // animation state.
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), anim);
                    animation.reset();
                    layouts[index].setVisibility(View.VISIBLE);
                    layouts[index].startAnimation(animation);
                }
            }, delay*(num+1));
            num++;
        }
    }
}
