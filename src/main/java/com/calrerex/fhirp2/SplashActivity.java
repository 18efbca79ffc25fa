package com.calrerex.fhirp2;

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

    // Forwards straight to MainActivity and finishes, so Back from the main screen does not return
    // here.
    MainActivity.start(this);

    finish();
  }
}
