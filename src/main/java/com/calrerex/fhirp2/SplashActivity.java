package com.calrerex.fhirp2;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.viewmodel.UserViewModel;

public class SplashActivity extends LanguageRespectActivity {
  private String TAG = "SplashActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    UserViewModel userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    final User user = userViewModel.getObservableUser().getValue();

    // A new install (no saved user) signs in first; otherwise on to MainActivity. Finishes either
    // way, so Back from the next screen does not return here.
    if (user == null)
      startActivity(new Intent(this, AuthActivity.class));
    else
      MainActivity.start(this);

    finish();
  }
}
