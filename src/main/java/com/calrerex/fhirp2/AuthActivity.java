/*
 * Two-step phone sign-in screen. The login panel takes a phone number, plus a display name in
 * register mode, and sends it with the chosen country code; on success it swaps to the verify
 * panel. The verify panel sends the five-digit code, saves the returned user and its matching
 * language, then opens MainActivity. currentCode is set by setCode at start and after the country
 * picker returns, and both requests read it together with phoneInput. Pressing back on the verify
 * panel asks for confirmation before returning to step one.
 */
package com.calrerex.fhirp2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.calrerex.easify.Easify;
import com.calrerex.easify.IranSansTextView;
import com.calrerex.easify.Theme;
import com.calrerex.fhirp2.service.model.CountryCode;
import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.ui.widget.HintEditText;
import com.calrerex.fhirp2.ui.widget.MyToolbar;
import com.calrerex.fhirp2.ui.widget.PhoneTextWatcher;
import com.calrerex.fhirp2.utils.Constants;
import com.calrerex.templates.EditTextActionListener;
import com.calrerex.templates.YesNoDialog;
import com.calrerex.templates.retro.NeoResponse;
import com.calrerex.templates.retro.PartoWebServiceHashMap;
import com.calrerex.templates.retro.SafeBodyCallback;
import com.calrerex.templates.ui.FancyButton;
import com.vicmikhailau.maskededittext.MaskedEditText;

public class AuthActivity extends LanguageRespectActivity {

  //region fields
  private String TAG = "AuthActivityLog";

  //region Views
  private MyToolbar toolbar;
  private IranSansTextView loginSwitch, codeInputHint;
  private View loginPanel, loginLoadingPanel, verifyLoadingPanel, clearCode;
  private CardView verifyPanel;
  EditText nameInput;
  private EditText phoneInput;
  private TextView codeTV;
  private MaskedEditText codeInput;
  FancyButton activate;
  private FancyButton doVerify;
  //endregion

  private CountryCode currentCode;
  /**
   * True shows the name field and requires a name; toggled by tapping loginSwitch's parent.
   */
  private boolean isRegister = true;
  //endregion

  private void styleHintText(HintEditText hintEditText) {

    hintEditText.setHintColor(ContextCompat.getColor(this, R.color.DarkerGray));
    hintEditText.addTextChangedListener(new PhoneTextWatcher(hintEditText));
    hintEditText.setCursorSize(Easify.dp(20));
    hintEditText.setCursorWidth(1.5f);
  }
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auth);

    // Must run first, because every view used below is looked up there.
    initView();

    toolbar.setTitle(R.string.authTitle);
    toolbar.title.setGravity(Gravity.CENTER);

    // In left-to-right layouts the hint falls back to the default typeface.
    if(!getResources().getBoolean(R.bool.isRtl))
      codeInputHint.setTypeface(null);

    // The keyboard action on the code field goes through the verify button's click, so verify's
    // length check still applies.
    new EditTextActionListener(codeInput) {
      @Override public void onAction(int actionId) {
        doVerify.callOnClick();
      }
    };

    // Done on the name field hides the keyboard and runs login through the activate button's
    // click.
    nameInput.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        Easify.hideKeyboard(phoneInput);
        activate.callOnClick();
        return true;
      }

      return false;
    });

    activate.setOnClickListener(v -> login());

    doVerify.setOnClickListener(v -> verify());

    // Looked up here rather than in initView, and it has to be set before setCode below, which
    // writes to it.
    codeTV = (TextView) findViewById(R.id.codeTV);
    codeTV.setOnClickListener(v ->
            CountryCodeSelectorActivity.select(this, Constants.reqCode_CountryCodePicker));

    // Sets the starting country, which also clears the phone field and caps its length.
    setCode(CountryCode.getDefaultCountryCode());

    View loginSwitchParent = (View) loginSwitch.getParent();
    // Each toggle attaches a new EditTextActionListener to phoneInput that matches the new IME
    // action: Next moves to the name field in register mode, and Done triggers login otherwise.
    loginSwitchParent.setOnClickListener(v -> {
                          isRegister = !isRegister;
                          loginSwitch.setText(isRegister ? R.string.switchToLogin : R.string.switchToRegister);
                          nameInput.setVisibility(isRegister ? View.VISIBLE : View.GONE);
                          phoneInput.setImeOptions(isRegister ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
                          if(isRegister) {
                          new EditTextActionListener(phoneInput, EditorInfo.IME_ACTION_NEXT) {

                              @Override public void onAction(int actionId) {
                                  nameInput.setSelection(nameInput.length());
                                  Easify.showKeyboard(nameInput);
                              }
                          };
                          } else {
                              new EditTextActionListener(phoneInput, EditorInfo.IME_ACTION_DONE) {

                                  @Override public void onAction(int actionId) {
                                      activate.callOnClick();
                                  }
                              };
                          }
                      }
    );

    // The selector background is applied only on API 21 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      loginSwitchParent.setBackground(Theme.createSelectorDrawable(Color.LTGRAY, 2));
    }

    codeInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // The clear button is visible only while the code field has text.
        clearCode.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
      }
    });

    clearCode.setOnClickListener(v -> {
      codeInput.getText().clear();
    });
  }

  /**
   * Checks stop at the first error, which is shown on the failing field; no request is sent then.
   */
  private void login() {

    String phone = phoneInput.getText().toString().trim();

    if (phone.length() == 0) {
      phoneInput.setError("شماره تلفن خود را وارد کنید");
      return;
    }


    // For example, an eleven-character trimmed phone is rejected, and a ten-character one passes.
    if (phone.length() > 10) {
      phoneInput.setError("شماره تلفن صحیح نمی باشد");
      return;
    }

    String name = nameInput.getText().toString().trim();

    if (isRegister) {

      // Only in register mode; for example, "Ali" (3 characters) fails and "Sara" passes.
      if (name.length() < 4) {
        nameInput.setError(getString(R.string.nameLengthErrorMessage));
        return;
      }
    }

    // Focusing the loading panel takes focus off the inputs while the request runs; onDone hides
    // it again.
    loginLoadingPanel.setVisibility(View.VISIBLE);
    loginLoadingPanel.requestFocus();

    // Built from the untrimmed field text; for example, code "+98" and text "912 345" give "+98
    // 912 345".
    final String displayedPhone = currentCode.code + " " + phoneInput.getText();

    Easify.hideKeyboard(phoneInput);
    Easify.hideKeyboard(nameInput);

    PartoWebServiceHashMap map = ServiceFactory.map();

    if (isRegister)
      map.add("displayName", name);
    // The unlimited flag is sent only when not isForooshi: 1 for the unlimited sub-version and 0
    // otherwise. verify repeats the same rule.
    if (!Constants.isForooshi()) {
      if (Constants.isUnlimitedSubVersion()) {
        map.add("unlimited", 1);
      } else {
        map.add("unlimited", 0);
      }
    }

    // The server receives the trimmed phone, while the hint shows displayedPhone.
    ServiceFactory.create().attemptLogin("doLogin", currentCode.id, phone, map)
            .enqueue(new SafeBodyCallback<NeoResponse>(false) {

      // Moves to step two and puts the displayed number into the code hint, passing a primary-dark
      // colour span for it.
      @Override public void onSuccess(@NonNull NeoResponse response) {
        loginPanel.setVisibility(View.GONE);
        verifyPanel.setVisibility(View.VISIBLE);
        String message = String.format(getString(R.string.enterCodeSentToThisNumber), displayedPhone);
        codeInputHint.setText(Easify.spanString(message, displayedPhone,
                new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark))));
      }

      // Hides the loading panel opened by login.
      @Override public void onDone(boolean successful) {
        super.onDone(successful);
        loginLoadingPanel.setVisibility(View.GONE);
        Log.i("Login", "007");
      }

      // Shows a toast with the body's error message, passing R.string.Error as the default text.
      @Override public void onError(Throwable t, String message) {
        super.onError(t, message);

        Log.i("Login", "5");
        toast(getBodyErrorMessage(getString(R.string.Error)));

      }
    });
  }

  /**
   * Does nothing unless the unmasked code has exactly five characters; for example, four digits
   * leave the screen unchanged, with no error shown.
   */
  private void verify() {

    String code = codeInput.getUnMaskedText();

    if (code.length() != 5) {
      return;
    }
    verifyLoadingPanel.setVisibility(View.VISIBLE);
    verifyLoadingPanel.requestFocus();
    Easify.hideKeyboard(codeInput);

    PartoWebServiceHashMap map = ServiceFactory.map();

    if (!Constants.isForooshi()) {
      if (Constants.isUnlimitedSubVersion()) {

        map.add("unlimited", 1);
      } else {

        map.add("unlimited", 0);
      }
    }

    // The phone is read again from the field with spaces removed, so the field must still hold the
    // number used in login; setCode and the back confirmation both clear it.
    ServiceFactory.create().verifyLogin("doVerify", currentCode.id, phoneInput.getText().toString().trim().replace(" ", ""), code, map).enqueue(new SafeBodyCallback<User>(false) {

      // Saves the user, then saves the first available language whose locale equals user.language
      // (skipped when that is empty), and then replaces this screen with MainActivity.
      @Override public void onSuccess(@NonNull User user) {
        user.save();
        if (!TextUtils.isEmpty(user.language)) {
          for (Language language : Language.getAvailableLanguages()) {
            if (language.locale.equals(user.language)) {
              language.save(); break;
            }
          }
        }
        MainActivity.start(AuthActivity.this);
        AuthActivity.this.finish();
      }

      // This callback has no onDone override, so the verify loading panel is hidden here on error.
      @Override public void onError(Throwable t, String message) {
        super.onError(t, message);
        toast(getBodyErrorMessage(getString(R.string.Error)));
        verifyLoadingPanel.setVisibility(View.GONE);
        Log.i("Login","2");
      }
    });

  }

  /**
   * While the verify panel is showing, back asks for confirmation instead of leaving. Yes returns
   * to the login panel with an empty phone field, and No leaves everything as it was.
   */
  @Override public void onBackPressed() {

    if (verifyPanel.getVisibility() == View.VISIBLE) {

      new YesNoDialog.Builder(this, R.string.authTitle, R.string.sureCancelLoginMessage,
              new YesNoDialog.DialogListener() {

        @Override public void onYes(YesNoDialog dialog) {
          verifyPanel.setVisibility(View.GONE);
          loginPanel.setVisibility(View.VISIBLE);
          phoneInput.setText("");
        }

        @Override public void onNo(YesNoDialog dialog) {

        }
      }).show();
    } else {
      super.onBackPressed();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only an OK result from the country picker request changes the country.
    if (requestCode == Constants.reqCode_CountryCodePicker && resultCode == RESULT_OK) {

      setCode(CountryCodeSelectorActivity.getCountryCode(data));
    }
  }

  private void setCode(CountryCode code) {

    // The phone field is cleared because the length cap depends on the country. The cap equals the
    // pattern length; for example, a 12-character pattern allows 12 characters.
    currentCode = code;
    codeTV.setText(code.code);
    phoneInput.setText("");
    phoneInput.setFilters(new InputFilter[] {
      new InputFilter.LengthFilter(currentCode.pattern.length())
    });
  }

  /**
   * Keeps the custom toolbar title in step with the activity title; toolbar must already be set by
   * initView.
   */
  @Override public void setTitle(int titleId) {
    super.setTitle(titleId);

    toolbar.setTitle(titleId);
  }

  @Override public void setTitle(CharSequence title) {
    super.setTitle(title);

    toolbar.setTitle(title);
  }

  /**
   * Looks up the views used by onCreate and the request methods; codeTV is looked up separately in
   * onCreate.
   */
  private void initView() {
    loginSwitch = ((IranSansTextView) findViewById(R.id.loginSwitch));
    loginPanel = findViewById(R.id.loginPanel);
    phoneInput = (EditText) findViewById(R.id.phoneInput);
    activate = (FancyButton) findViewById(R.id.activate);
    nameInput = (EditText) findViewById(R.id.nameInput);
    toolbar = (MyToolbar) findViewById(R.id.toolbar);
    verifyPanel = (CardView) findViewById(R.id.verifyPanel);
    codeInputHint = ((IranSansTextView) findViewById(R.id.codeInputHint));
    codeInput = (MaskedEditText) findViewById(R.id.codeInput);
    doVerify = (FancyButton) findViewById(R.id.doVerify);
    loginLoadingPanel = findViewById(R.id.loginLoadingPanel);
    verifyLoadingPanel = findViewById(R.id.verifyLoadingPanel);
    clearCode = findViewById(R.id.clearCode);
  }
}
