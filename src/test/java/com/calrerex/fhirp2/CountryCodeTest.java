package com.calrerex.fhirp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.fhirp2.ui.widget.MyToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.remi.widget.ListPage;

/** A3: the country code picker, from the code label on the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeTest {

  @Test
  public void pickerChangesTheCodeAndCapsThePhoneLength() {
    TestServer.get();
    Activity auth = AppHost.launch();
    assertEquals("+98", SignInTest.text(auth, R.id.codeTV));

    // Leaving by the back icon gives no data, and so no code.
    SignInTest.click(auth, R.id.codeTV);
    Activity cancelled = AppHost.follow(auth);
    ((MyToolbar) cancelled.findViewById(R.id.toolbar)).rightIcon.performClick();
    assertNull(CountryCodeSelectorActivity.getCountryCode(shadowOf(cancelled).getResultIntent()));

    SignInTest.click(auth, R.id.codeTV);
    Activity picker = AppHost.follow(auth);
    assertEquals(CountryCodeSelectorActivity.class, picker.getClass());
    RecyclerView list = ((ListPage) picker.findViewById(R.id.listPage)).getListView();
    // The whole list in one call: every code the server has, and nothing after it.
    AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0);
    assertEquals(12, list.getAdapter().getItemCount());
    RecyclerView.ViewHolder france = list.findViewHolderForAdapterPosition(1);
    assertEquals("+33\t\tFrance", SignInTest.text(france.itemView, R.id.title));

    france.itemView.performClick();
    AppHost.returnResult(picker, auth);
    assertEquals("+33", SignInTest.text(auth, R.id.codeTV));
    EditText phone = auth.findViewById(R.id.phoneInput);
    phone.setText("123456789012");
    assertEquals("123456789", phone.getText().toString());
    // The server takes the 9 digits only under France's code.
    SignInTest.register(auth, "123456789");
    assertTrue(SignInTest.text(auth, R.id.codeInputHint).contains("+33 123456789"));
  }
}
