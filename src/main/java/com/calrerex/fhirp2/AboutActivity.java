/*
 * Shows the about screen: inflates its layout, gives the toolbar a back icon, makes the toolbar's
 * rightIcon close the activity, and titles it with the app name.
 */
package com.calrerex.fhirp2;

import android.os.Bundle;

import com.calrerex.fhirp2.ui.widget.MyToolbar;

import lib.remi.widget.ListPage;

public class AboutActivity extends LanguageRespectActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);

    MyToolbar toolbar = (MyToolbar) findViewById(R.id.toolbar);
    toolbar.showBackIcon();

    toolbar.rightIcon.setOnClickListener(v -> finish());

    toolbar.setTitle(R.string.app_name);

    ListPage page = (ListPage)findViewById(R.id.listPage);
  }
}
