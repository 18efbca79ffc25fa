/*
 * Search screen that lists suggestions as the user types and opens a word on tap. It is launched
 * through start() with an initial query in the "q" extra. The adapter pulls its query from
 * searchField through getQuery, and the TextWatcher calls notifyQueryChanged after every edit, so
 * typing drives each new search. Order in onCreate matters: the watcher uses adapter, which is
 * assigned after initView, and the first text change at setText comes after that assignment.
 * Failures become error text plus a toast, and an expired kit disables the field.
 */
package com.calrerex.fhirp2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calrerex.easify.Easify;
import com.calrerex.easify.IranSansEditText;
import com.calrerex.easify.Theme;
import com.calrerex.fhirp2.adapter.SuggestionAdapter;
import com.calrerex.fhirp2.adapter.viewholder.SuggestViewHolder;
import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.Suggest;
import com.calrerex.fhirp2.service.model.SuggestResult;
import com.calrerex.fhirp2.viewmodel.UserViewModel;

import java.util.Objects;

import lib.remi.adapter.AdapterStates;
import lib.remi.widget.ListPage;

public class SearchWordActivity extends LanguageRespectActivity {
  private SuggestionAdapter adapter;
  private ListPage listPage;
  private FrameLayout searchArea;
  private ImageView searchCloseBtn;
  private IranSansEditText searchField;
  private ImageView clearSearch;
  private UserViewModel userViewModel;

  public static void start(Activity context, String q) {
    Intent starter = new Intent(context, SearchWordActivity.class);
    starter.putExtra("q", q);
    context.startActivity(starter);
  }

  private boolean isExpired() {
    // Throws NullPointerException when the view model holds no user, because of requireNonNull.
    return Objects.requireNonNull(userViewModel.getObservableUser().getValue()).activeKit.isExpired;
  }

  /**
   * Clearing the text fires the watcher, so the adapter is told about an empty query before the
   * list is forced into its empty state with the expiry message.
   */
  private void makeAsExpired() {
    searchField.setEnabled(false);
    searchField.setText("");
    listPage.getEmptyTextView().setText(R.string.kitExpiredMessage);
    listPage.onStateChanged(AdapterStates.EMPTY);
    Easify.hideKeyboard(searchField);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_word);
    userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    initView();
    adapter = new SuggestionAdapter("main", false) {
      @Override
      public String getQuery() {
        // Trimmed, so "  cat " is queried as "cat" and whitespace alone counts as an empty query.
        return searchField.getText().toString().trim();
      }

      @Override
      public void processResponse(@NonNull SuggestResult result) {
        // Successful results need nothing here. On failure the server message is used, or the
        // generic Error string if it is empty, and it goes to both the list's error text and a
        // toast.
        if (!result.isSuccess()) {
          String message = result.getMessage();
          if (TextUtils.isEmpty(message))
            message = getString(R.string.Error);
          listPage.getErrorTextView().setText(message);
          toast(message);
        }
      }

      @Override
      public void onItemClick(SuggestViewHolder holder, int position, Suggest suggest) {
        WordContentActivity.start(SearchWordActivity.this, suggest);
      }

      @Override
      public void onPackageExpired() {
        makeAsExpired();
      }
    };
    listPage.setAdapter(adapter);
    // Setting the initial text fires afterTextChanged, which starts the first search without the
    // user typing.
    searchField.setText(getIntent().getStringExtra("q"));
    // Puts the cursor after the preset text so typing continues the query.
    searchField.setSelection(searchField.getText().length());
  }

  private void initView() {
    listPage = findViewById(R.id.listPage);
    searchArea = (FrameLayout) findViewById(R.id.searchArea);
    searchField = findViewById(R.id.searchField);
    searchCloseBtn = findViewById(R.id.search_close_btn);
    clearSearch = findViewById(R.id.clearSearch);
    listPage.getListView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    listPage.setLayoutManager(new LinearLayoutManager(this));
    clearSearch.setOnClickListener(view -> searchField.getText().clear());
    searchCloseBtn.setOnClickListener(view -> finish());
    searchField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        adapter.notifyQueryChanged();
        // With text present the icon becomes a clear button and is clickable. When the field is
        // empty it shows the search icon and ignores taps, so the clear listener above only acts
        // when there is text.
        clearSearch.setImageResource(editable.length() > 0 ? R.drawable.ic_clear : R.drawable.ic_search);
        clearSearch.setClickable(editable.length() > 0);
      }
    });

    // Only left-aligned layouts get the back-arrow image; otherwise the close button keeps the
    // image from the layout.
    if (Language.getLayoutGravity() == Gravity.LEFT) {
      searchCloseBtn.setImageResource(R.drawable.ic_arrow_back);
    }
    searchCloseBtn.setBackground(Theme.createSelectorDrawable(Color.LTGRAY, 2));
  }
}
