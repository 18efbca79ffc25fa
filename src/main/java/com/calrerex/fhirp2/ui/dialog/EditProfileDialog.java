/*
 * Dialog that lets the signed-in user rename themselves or log out. Save sends the trimmed name to
 * the server; on success it writes the name into the stored user and republishes it through
 * UserViewModel, so observers such as the drawer header refresh. While a save is running, a
 * loading ListPage covers the form and the dialog cannot be cancelled, and onDone restores both.
 * Logout confirms first, calls the server and restarts at the splash screen. onCreate stretches
 * the window to full width.
 */
package com.calrerex.fhirp2.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.calrerex.easify.Easify;
import com.calrerex.easify.IranSansEditText;
import com.calrerex.easify.IranSansTextView;
import com.calrerex.fhirp2.MainActivity;
import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.SplashActivity;
import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.viewmodel.UserViewModel;
import com.calrerex.templates.YesNoDialog;
import com.calrerex.templates.retro.NeoResponse;
import com.calrerex.templates.retro.SafeBodyCallback;

import lib.remi.adapter.AdapterStates;
import lib.remi.widget.ListPage;

/**
 * Dialog for renaming the user. The constructor reads activity.getSignedInUser() at once, so a user must
 * exist when the dialog is created. The phone is only shown; only the display name is sent on
 * save.
 */
public class EditProfileDialog extends Dialog {
    private IranSansTextView title;
    private IranSansTextView displayNameIndicator;
    private IranSansEditText displayNameInput;
    private IranSansTextView phoneIndicator;
    private IranSansTextView phoneInput;
    ListPage listPage;

    public EditProfileDialog(@NonNull MainActivity activity) {
        super(activity);
        // requestFeature has to run before setContentView, which is why the title bar is removed
        // here in the constructor.
        Window wd = getWindow();
        if ( wd != null ) {
            wd.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView( R.layout.dialog_edit_profile );
        title = findViewById( R.id.title );
        displayNameIndicator = findViewById( R.id.displayNameIndicator );
        displayNameInput = findViewById( R.id.displayNameInput );
        phoneIndicator = findViewById( R.id.phoneIndicator );
        phoneInput = findViewById( R.id.phoneInput );
        listPage = findViewById( R.id.listPage );


        User user = activity.getSignedInUser();
        phoneInput.setText( user.phone );
        displayNameInput.setText( user.displayName );
        // Puts the cursor after the existing name, so typing appends to it.
        displayNameInput.setSelection( displayNameInput.length() );

        findViewById( R.id.save ).setOnClickListener( v -> {
            String newName = displayNameInput.getText().toString().trim();
            // Names shorter than two characters after trimming are dropped silently, with no
            // request and no message. For example, "  a " trims to "a" and nothing happens.
            if ( newName.length() < 2 ) {
                return;
            }
            Easify.hideKeyboard( displayNameInput );
            listPage.setVisibility( View.VISIBLE );
            listPage.onStateChanged( AdapterStates.LOADING );
            // Blocks back and outside-tap dismissal while the request is in flight. onDone turns
            // cancelling back on.
            setCancelable( false );
            ServiceFactory
                    .create()
                    .saveInfo( "saveInfo" , newName , ServiceFactory.map() )
                    .enqueue(new SafeBodyCallback<NeoResponse>(false){
                        @Override
                        public void onSuccess(@NonNull NeoResponse response) {
                            activity.toast(getBodyErrorMessage(activity.getString(R.string.changesSaved)));
                            // Updates the same user object read in the constructor, persists it,
                            // then republishes it through UserViewModel so every observer of the
                            // shared user sees the new name.
                            user.displayName = newName;
                            user.save();
                            ViewModelProviders.of(activity).get(UserViewModel.class).setUser(user);
                            EditProfileDialog.this.dismiss();
                        }

                        @Override
                        public void onDone(boolean fromWeb) {
                            super.onDone(fromWeb);
                            listPage.setVisibility( View.GONE );
                            listPage.onStateChanged( AdapterStates.IDLE );
                            EditProfileDialog.this.setCancelable( true );
                            if ( !fromWeb ) {
                                activity.toast( getBodyErrorMessage(activity.getString( R.string.Error ) ) );
                            }
                        }
                    } );
        } );

        findViewById( R.id.exitAccount ).setOnClickListener( v -> new YesNoDialog.Builder(activity,R.string.exitAccount,R.string.sureLogout)
                .setDialogListener(new YesNoDialog.DialogListener(){
                    @Override
                    public void onYes(YesNoDialog dialog) {
                        ServiceFactory.create().logout( ServiceFactory.map() )
                                .enqueue(new SafeBodyCallback<NeoResponse>(){
                                    @Override
                                    public void onSuccess(@NonNull NeoResponse response) {
                                        // The dialog is dismissed first so it does not outlive the
                                        // activity that finish() closes a few lines later.
                                        EditProfileDialog.this.dismiss();
                                        // Unlike the save path, this looks the signed-in user up
                                        // again instead of using the constructor's copy.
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
    }

    /**
     * Runs when the dialog is first shown, after the constructor has set the content. On Lollipop
     * and later it lets the window draw system-bar backgrounds. On every version it makes the
     * dialog full width, with its height fitted to the content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window wd = getWindow();
        if ( wd != null ) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                wd.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
                wd.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            }
            wd.setLayout( WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.WRAP_CONTENT );
        }
    }
}
