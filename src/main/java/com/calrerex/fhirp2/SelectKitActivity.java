/*
 * Lets a signed-in user pick a kit and buy it. Without a saved user it redirects to SplashActivity
 * and stops. PayMan is created with a listener that handles the purchase outcome. Kits are then
 * fetched from the server and bound, one holder per kit, straight into kitsContainer, and the
 * activate button buys whichever kit was tapped last (the first by default). PayMan also receives
 * the launching intent, later intents, onResume and activity results, so a payment flow that
 * returns through any of these can finish. On success the new active kit is saved on the user and
 * pushed to the view model before the result dialog offers to continue to MainActivity.
 */
package com.calrerex.fhirp2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.calrerex.fhirp2.adapter.KitAdapter;
import com.calrerex.fhirp2.adapter.itemmanager.KitManager;
import com.calrerex.fhirp2.adapter.viewholder.KitViewHolder;
import com.calrerex.fhirp2.pay.PayMan;
import com.calrerex.fhirp2.pay.PayStatusListener;
import com.calrerex.fhirp2.service.model.ActiveKit;
import com.calrerex.fhirp2.service.model.Kit;
import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.ui.widget.MyToolbar;
import com.calrerex.fhirp2.utils.Constants;
import com.calrerex.fhirp2.viewmodel.UserViewModel;
import com.calrerex.templates.YesNoDialog;
import com.calrerex.templates.retro.SafeBodyCallback;
import com.calrerex.templates.ui.FancyButton;

import java.util.List;

import lib.remi.adapter.AdapterStates;
import lib.remi.widget.ListPage;

public class SelectKitActivity extends LanguageRespectActivity {
  ListPage listPage;
  FancyButton activate;
  FrameLayout activateLoadingPanel;
  LinearLayout kitsContainer;
  PayMan payMan;

  private Dialog progressDialog;
  private User user;
  private MyToolbar toolbar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    UserViewModel userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    user = userViewModel.getObservableUser().getValue();
    // Returning here skips all setup, so the code below may assume user is not null.
    if (user == null) {
      startActivity(new Intent(this, SplashActivity.class));
      finish();
      return;
    }

    payMan = PayMan.getPayMan(this, new PayStatusListener() {
      @Override
      public void onKitPurchaseSuccess(ActiveKit activeKit, String title, String message, Intent intent) {
        // The kit is saved on the user and also set in the view model, so other observers of the
        // user see the new kit.
        user.activeKit = activeKit;
        user.save();
        ViewModelProviders.of(SelectKitActivity.this)
            .get(UserViewModel.class).setUser(user);
        showDialog(title, message, Activity.RESULT_OK);
      }

      @Override
      public void onKitPurchaseFail(String title, String message, Intent intent) {
        showDialog(title, message, Activity.RESULT_CANCELED);
      }

      @Override
      public void onError(CharSequence message, int requestCode, Throwable t) {
        // Errors always count as cancelled, so the activate button is re-enabled.
        showDialog(getString(R.string.app_name), message.toString(), Activity.RESULT_CANCELED);
      }

      // On failure the loading panel is hidden and activate re-enabled for another try. On success
      // both stay as they were, so the kit cannot be bought twice. A null title becomes the app
      // name. A null message becomes Error when cancelled, or purchaseWasSuccessful on success.
      // The dialog cannot be cancelled, so the user must press a button: Yes after success opens
      // MainActivity and finishes this screen, and Yes after failure only closes the dialog.
      private void showDialog(String title, String message, int result) {
        if (result != Activity.RESULT_OK) {
          activateLoadingPanel.setVisibility(View.GONE);
          activate.setEnabled(true);
        }
        dismissDialog();
        if (title == null) {
          title = getString(R.string.app_name);
        }
        if (message == null) {
          if (result == Activity.RESULT_CANCELED) {
            message = getString(R.string.Error);
          } else {
            message = getString(R.string.purchaseWasSuccessful);
          }
        }
        new YesNoDialog.Builder(SelectKitActivity.this, title, message, new YesNoDialog.DialogListener() {
          @Override
          public void onYes(YesNoDialog dialog) {
            if (result == Activity.RESULT_CANCELED)
              return;
            MainActivity.start(SelectKitActivity.this);
            finish();
          }

          @Override
          public void onNo(YesNoDialog dialog) {

          }
        }).setNotCancelable().show();
      }
    }, "com.calrerex.fhirp.ACTION_SUBSCRIBE_INITIAL");
    setContentView(R.layout.activity_select_kit);
    listPage = findViewById(R.id.listPage);
    activate = findViewById(R.id.activate);
    activateLoadingPanel = findViewById(R.id.activateLoadingPanel);
    toolbar = findViewById(R.id.toolbar);
    kitsContainer = findViewById(R.id.kitsContainer);
    toolbar.setTitle(R.string.activateKit);
    toolbar.title.setGravity(Gravity.CENTER);
    // Loading state is shown until the callback, which also reports its states to listPage through
    // setStateObserver below.
    listPage.onStateChanged(AdapterStates.LOADING);

    SafeBodyCallback<List<Kit>> callback = new SafeBodyCallback<List<Kit>>(false) {
      // The kit the activate button will buy. It is replaced on each item click and read only when
      // activate is pressed.
      Kit selectedKit;

      @Override
      public void onSuccess(@NonNull List<Kit> kits) {
        // Preselects the first kit; an empty list leaves listPage in its empty state, with the
        // activate button still hidden.
        if (kits.isEmpty()) {
          listPage.onStateChanged(AdapterStates.EMPTY);
          return;
        }
        selectedKit = kits.get(0);
        // Once kits arrive they are shown in kitsContainer, not in listPage, which is hidden.
        listPage.setVisibility(View.GONE);
        final KitAdapter adapter = new KitAdapter("default", true) {
          @Override
          public void onItemClick(KitViewHolder holder, int position, Kit item) {
            selectedKit = item;
          }
        };
        // Holders are added to kitsContainer in list order, so a holder's child index equals its
        // kit's index in kits; for example, the third added view reports position 2.
        KitManager kitManager = new KitManager(adapter) {
          @Override
          public int getHolderPosition(KitViewHolder holder) {
            return kitsContainer.indexOfChild(holder.itemView);
          }
        };
        adapter.addAll(kits);
        activate.setOnClickListener(view -> {
          activate.setEnabled(false);
          activateLoadingPanel.setVisibility(View.VISIBLE);
          payMan.purchase(selectedKit);
        });
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < kits.size(); i++) {
          Kit item = kits.get(i);
          // Each holder is created, bound to position i and added by hand, because the container
          // is a plain LinearLayout rather than a list view.
          KitViewHolder holder = kitManager.createViewHolder(kitsContainer, inflater, 3);
          kitManager.bindViewHolder(holder, i, item);
          kitsContainer.addView(holder.itemView);
        }
        activate.setVisibility(View.VISIBLE);
        kitsContainer.setVisibility(View.VISIBLE);
      }
    };
    callback.setStateObserver(listPage);
    // oneTime is sent as 1 only when Constants.isUnlimitedSubVersion() is true, otherwise 0;
    // isInitial is always 1.
    ServiceFactory.create()
        .getKits("default",
            ServiceFactory.map()
                .add("oneTime", Constants.isUnlimitedSubVersion() ? 1 : 0)
                .add("isInitial", 1)
        ).enqueue(callback);
    // The launching intent goes to PayMan as well, the same as intents delivered later through
    // onNewIntent.
    Intent intent = getIntent();
    if (intent != null) {
      payMan.onNewIntent(intent);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    payMan.onResume();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    payMan.onNewIntent(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // PayMan gets the first chance at the result; when it reports the result as handled, super is
    // skipped.
    if (payMan.onActivityResult_2(requestCode, resultCode, data))
      return;
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismissDialog();
  }

  private void dismissDialog() {
    if (progressDialog != null)
      progressDialog.dismiss();
  }
}
