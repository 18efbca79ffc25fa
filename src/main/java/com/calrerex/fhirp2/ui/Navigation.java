/*
 * Drawer panel view that shows the signed-in user's name and phone and routes taps to content
 * screens, a dialog activity and logout. onFinishInflate looks up the child views and wires the
 * click listeners. Those listeners read the activity field, which only setActivity assigns, so
 * setActivity must be called before the user can tap anything. setActivity also subscribes to the
 * shared UserViewModel so the header follows user changes, and sets the layout direction from the
 * selected language. Logout asks for confirmation, calls the server, and only on success clears
 * the stored user and restarts at the splash screen.
 */
package com.calrerex.fhirp2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.calrerex.easify.IranSansTextView;
import com.calrerex.easify.Theme;
import com.calrerex.easify.utils.ActivityBinder;
import com.calrerex.fhirp2.ContentActivity;
import com.calrerex.fhirp2.MainActivity;
import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.SplashActivity;
import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.viewmodel.UserViewModel;
import com.calrerex.templates.CalreRexDialogActivity;
import com.calrerex.templates.YesNoDialog;
import com.calrerex.templates.retro.NeoResponse;
import com.calrerex.templates.retro.SafeBodyCallback;

public class Navigation extends LinearLayout implements ActivityBinder<MainActivity> {
    private Navigation navigation;
    private IranSansTextView displayName;
    private IranSansTextView phoneNumber;
    private FrameLayout navAboutUs;
    private FrameLayout navContactUs;
    private TextView activePackageName;
    private TextView expiresAt;
    private TextView expiresAtIndicator;
    private TextView activeKitDesc;
    private View activeKitPanel;
    private TextView noActiveKitPanel;
    /**
     * Assigned only in setActivity. Every click listener and each drawer-closing call reads it, so
     * it must be set before any interaction.
     */
    MainActivity activity;

    public Navigation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        navigation = findViewById(R.id.navigation);
        displayName = findViewById(R.id.displayName);
        phoneNumber = findViewById(R.id.phoneNumber);
        navAboutUs = findViewById(R.id.navAboutUs);
        navContactUs = findViewById(R.id.navContactUs);
        activePackageName = findViewById(R.id.activePackageName);
        expiresAt = findViewById(R.id.expiresAt);
        expiresAtIndicator = findViewById(R.id.expiresAtIndicator);
        activeKitDesc = findViewById(R.id.activeKitDesc);
        activeKitPanel = findViewById(R.id.activeKitPanel);
        noActiveKitPanel = findViewById(R.id.noActiveKitPanel);

        // Both drawer entries get the same selector background and differ only in the
        // ContentActivity section they open. Index 0 opens about-us and index 1 opens contact-us,
        // matching the array order.
        View[] items = {navAboutUs,navContactUs};
        for ( int i = 0 ; i < items.length ; i++ ) {
            items[i].setBackground( Theme.createSelectorDrawable(Color.BLACK,2) );
        }
        items[0].setOnClickListener( v -> {
            ContentActivity.start(activity,ContentActivity.ABOUT_US);
            // closeDrawer is given this view, so Navigation must be the drawer child of
            // activity.drawerLayout for the drawer to close after navigating.
            activity.drawerLayout.closeDrawer(this);
        });
        items[1].setOnClickListener( v -> {
            ContentActivity.start(activity,ContentActivity.CONTACT_US);
            activity.drawerLayout.closeDrawer(this);
        });
        // Logout runs only after the user confirms in the yes/no dialog. Choosing no does nothing,
        // because onNo is empty.
        findViewById(R.id.exitAccount).setOnClickListener( v -> new YesNoDialog.Builder(activity,R.string.exitAccount,R.string.sureLogout)
                .setDialogListener(new YesNoDialog.DialogListener(){
                    @Override
                    public void onYes(YesNoDialog dialog) {
                        ServiceFactory.create().logout( ServiceFactory.map() )
                                .enqueue(new SafeBodyCallback<NeoResponse>(){
                                    @Override
                                    public void onSuccess(@NonNull NeoResponse response) {
                                        // The stored user is deleted only after the server accepts
                                        // the logout, so a failed request leaves the local session
                                        // in place and only shows an error toast. Starting
                                        // SplashActivity and then finishing MainActivity restarts
                                        // the app flow without a signed-in user.
                                        activity.getSignedInUser().delete();
                                        Intent i = new Intent(activity , SplashActivity.class);
                                        activity.startActivity(i);
                                        activity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable t, String errorMessage) {
                                        super.onError(t, errorMessage);
                                        activity.toast( R.string.Error );
                                    }
                                }.showProgressDialog(activity));
                    }

                    @Override
                    public void onNo(YesNoDialog dialog) {

                    }
                })
                .setAsYesNo().show()
        );

        View partoDialog = findViewById( R.id.partoDialog );
        partoDialog.setOnClickListener(v -> activity.startActivity( new Intent(activity, CalreRexDialogActivity.class)));

        // The selector background on partoDialog is applied only from Lollipop on. Older versions
        // keep the background from the layout.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            partoDialog.setBackground( Theme.createSelectorDrawable(Color.BLACK, 2) );
        }
    }

    @Override
    public void setActivity(MainActivity activity) {
        this.activity = activity;
        // Observed with the activity as lifecycle owner, so updates follow that activity's
        // lifecycle. A null user leaves the previous name and phone on screen. Each non-null user
        // hides both kit panels.
        ViewModelProviders.of(activity).get(UserViewModel.class).getObservableUser().observe( activity, user -> {
            if (null != user) {
                displayName.setText( user.displayName );
                phoneNumber.setText( user.phone );
                activeKitPanel.setVisibility(GONE);
                noActiveKitPanel.setVisibility(GONE);
            }
        });
        // Layout direction can only be set from API 17 on. When no language is selected, the early
        // return keeps the direction the layout already has.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            Language selectedLanguage = Language.getSelectedLanguage();
            if ( selectedLanguage == null )return;
            setLayoutDirection( selectedLanguage.isRtl() ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR );
        }
    }
}
