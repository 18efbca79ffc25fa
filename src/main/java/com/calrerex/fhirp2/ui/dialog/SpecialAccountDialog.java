/*
 * Abstract dialog that loads the "special_account" kit list from the server and builds one row per
 * kit. A tapped kit is either handed to the subclass through onKitClicked or, in gift mode, used
 * for a discount-code check. Gift mode is not stored as a flag: it is read from whether
 * selectPackage is visible, which the gift-code button turns on and the discount panel's close
 * button turns off. A successful code check stores the returned active kit on the current user,
 * persists it, republishes it through UserViewModel, then closes the dialog. ListPage starts in
 * the loading state and is registered as the kit request's state observer.
 */
package com.calrerex.fhirp2.ui.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.calrerex.easify.IranSansEditText;
import com.calrerex.easify.IranSansTextView;
import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.adapter.KitAdapter;
import com.calrerex.fhirp2.adapter.itemmanager.KitManager;
import com.calrerex.fhirp2.adapter.viewholder.KitViewHolder;
import com.calrerex.fhirp2.service.model.CheckDiscountResopnse;
import com.calrerex.fhirp2.service.model.Kit;
import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.utils.Constants;
import com.calrerex.fhirp2.viewmodel.UserViewModel;
import com.calrerex.templates.BaseAppCompatActivity;
import com.calrerex.templates.retro.SafeBodyCallback;
import com.calrerex.templates.ui.FancyButton;

import java.util.List;

import lib.remi.adapter.AdapterStates;
import lib.remi.widget.ListPage;

public abstract class SpecialAccountDialog extends Dialog {
    private IranSansTextView title;
    private IranSansTextView message;
    private LinearLayout kitsContainer;
    private IranSansTextView hint;
    private View giftCode;
    private LinearLayout discountPanel;
    private ImageView closeDiscountPanel;
    private IranSansEditText discountInput;
    private FancyButton enterDiscountCode;
    private Kit selectedKit;
    private ListPage listPage;

    private View selectPackage;
    private FancyButton exit;

    /**
     * Derived from view state instead of a field, so any change to selectPackage's visibility also
     * changes how kit taps behave.
     */
    private boolean isInGiftMode() {
        return selectPackage.getVisibility() == View.VISIBLE;
    }

    public SpecialAccountDialog(@NonNull final BaseAppCompatActivity activity) {
        super( activity );
        Window wd = getWindow();
        if ( wd != null ) {
            wd.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView( R.layout.dialog_special_account );
        // initView binds the discount views, and it must run before the listeners below use
        // closeDiscountPanel and enterDiscountCode.
        initView();

        kitsContainer = findViewById( R.id.kitsContainer );
        listPage = findViewById( R.id.listPage );
        selectPackage = findViewById( R.id.selectPackage );
        giftCode = findViewById( R.id.giftCode );

        listPage.onStateChanged( AdapterStates.LOADING );
        SafeBodyCallback<List<Kit>> rb = new SafeBodyCallback<List<Kit>>(){
            @Override
            public void onSuccess(@NonNull List<Kit> response) {
                // No kits leave listPage in its empty state.
                if ( response.isEmpty() ) {
                    listPage.onStateChanged( AdapterStates.EMPTY );
                    return;
                }
                // The first kit is preselected so selectedKit is set as soon as the list loads.
                // The discount check reads selectedKit.id.
                selectedKit = response.get(0);
                listPage.setVisibility( View.GONE );
                // The adapter holds the items and the click handling, but it does not attach rows
                // itself. The loop below creates and binds one holder per kit and adds it to
                // kitsContainer.
                KitAdapter adapter = new KitAdapter("special_account" , false){
                    @Override
                    public void onItemClick(KitViewHolder holder, int offset, Kit item) {
                        selectedKit = item;
                        // In gift mode, a tap swaps the kit list for the discount panel instead of
                        // notifying the subclass. The tapped kit becomes the one the code is
                        // checked against.
                        if ( isInGiftMode() ) {
                            discountPanel.setVisibility( View.VISIBLE);
                            kitsContainer.setVisibility( View.GONE);
                        } else {
                            onKitClicked(item);
                        }
                    }
                };
                KitManager manager = new KitManager(adapter) {
                    @Override
                    public int getHolderPosition(KitViewHolder holder) {
                        // The position is the row's index in kitsContainer. This matches the list
                        // index because rows are added in response order, so the third kit is at
                        // index 2.
                        return kitsContainer.indexOfChild(holder.itemView);
                    }
                };
                adapter.addAll( response );
                LayoutInflater inflater = SpecialAccountDialog.this.getLayoutInflater();
                for ( int i = 0 ; i < response.size() ; i++ ) {
                    Kit item = response.get(i);
                    KitViewHolder holder = manager.createViewHolder(kitsContainer, inflater , 3 );
                    manager.bindViewHolder(holder,i,item);
                    kitsContainer.addView( holder.itemView );
                }
                kitsContainer.setVisibility( View.VISIBLE );
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                super.onError(t, errorMessage);
            }
        };
        // listPage was already set to LOADING above. Registering it as observer lets the callback
        // update its state from the request's outcome.
        rb.setStateObserver(listPage);
        ServiceFactory
                .create()
                .getKits("special_account",
                        ServiceFactory.map()
                                .add("oneTime",Constants.isUnlimitedSubVersion() ? 1 : 0)
                                .add("isInitial",0))
                .enqueue( rb );

        findViewById( R.id.exit ).setOnClickListener(view -> dismiss());
        // Enters gift mode: selectPackage becomes visible and the gift button hides, so the next
        // kit tap opens the discount panel.
        giftCode.setOnClickListener( v -> {
            selectPackage.setVisibility(View.VISIBLE);
            giftCode.setVisibility(View.GONE);
        });
        // Leaves gift mode by making selectPackage INVISIBLE, which isInGiftMode reads as false.
        // It also brings back the gift button and the kit list.
        closeDiscountPanel.setOnClickListener( v -> {
            discountPanel.setVisibility(View.GONE);
            giftCode.setVisibility(View.VISIBLE);
            selectPackage.setVisibility(View.INVISIBLE);
            kitsContainer.setVisibility(View.VISIBLE);
        });
        enterDiscountCode.setOnClickListener( v -> {
            // Empty or whitespace-only codes are ignored. For example, "  " has length 2 but trims
            // to 0, so no request is sent.
            if ( discountInput.length() == 0 || discountInput.getText().toString().trim().length() == 0 )return;
            ServiceFactory
                    .create()
                    .checkDiscountCode(selectedKit.id,discountInput.getText().toString().trim(),ServiceFactory.map())
                    .enqueue(new SafeBodyCallback<CheckDiscountResopnse>() {
                        @Override
                        public void onSuccess(@NonNull CheckDiscountResopnse response) {
                            // The user is the ViewModel's current value. If none is loaded, the
                            // returned kit is not stored, but the dialog still closes.
                            UserViewModel viewModel = ViewModelProviders.of(activity).get( UserViewModel.class );
                            User user = viewModel.getObservableUser().getValue();
                            if ( user != null ) {
                                user.activeKit = response.activeKit;
                                user.save();
                                viewModel.setUser( user );
                            }
                            SpecialAccountDialog.this.dismiss();
                        }

                        @Override
                        public void onDone(boolean fromWeb) {
                            super.onDone(fromWeb);
                            // Passing null as the fallback means a toast appears only when
                            // getBodyErrorMessage returns a non-null message.
                            String bme = getBodyErrorMessage(null);
                            if ( bme != null ) {
                                activity.toast(bme);
                            }
                        }
                    }.showProgressDialog(activity));
        });
    }

    private void initView() {
        title = findViewById( R.id.title );
        message = findViewById( R.id.message );
        hint = findViewById( R.id.hint );
        exit = findViewById( R.id.exit );
        discountPanel = findViewById( R.id.discountPanel );
        closeDiscountPanel = findViewById( R.id.closeDiscountPanel );
        discountInput = findViewById( R.id.discountInput );
        enterDiscountCode = findViewById( R.id.enterDiscountCode );
    }

    /**
     * Called for kit taps outside gift mode. The subclass decides what choosing a kit does.
     */
    public abstract void onKitClicked(Kit item);
}
