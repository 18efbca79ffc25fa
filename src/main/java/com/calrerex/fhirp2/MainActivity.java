/*
 * Main screen: a search field that feeds a live suggestion list, plus cards and a side drawer that
 * open history, favourites, profile editing, about and new-word suggestion. onCreate reads the
 * signed-in user from UserViewModel and builds the views through initView. It then wires PayMan
 * purchases to a subscription dialog, which the suggestion adapter opens when a package has
 * expired. Typing mirrors the text into searchAnchor and asks the adapter to reload, and the
 * adapter pulls the query back through getQuery. A language change made from the toolbar returns
 * through onActivityResult, which finishes this activity and starts a new one.
 */
package com.calrerex.fhirp2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calrerex.easify.Easify;
import com.calrerex.easify.IranSansTextView;
import com.calrerex.easify.Theme;
import com.calrerex.fhirp2.adapter.SuggestionAdapter;
import com.calrerex.fhirp2.adapter.viewholder.SuggestViewHolder;
import com.calrerex.fhirp2.db.model.SearchItem;
import com.calrerex.fhirp2.pay.PayMan;
import com.calrerex.fhirp2.service.model.Kit;
import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.Suggest;
import com.calrerex.fhirp2.service.model.SuggestResult;
import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.ui.Navigation;
import com.calrerex.fhirp2.ui.dialog.EditProfileDialog;
import com.calrerex.fhirp2.ui.dialog.SpecialAccountDialog;
import com.calrerex.fhirp2.ui.dialog.SuggestNewWordDialog;
import com.calrerex.fhirp2.ui.widget.MyToolbar;
import com.calrerex.fhirp2.utils.Constants;
import com.calrerex.fhirp2.viewmodel.UserViewModel;
import com.calrerex.templates.ui.GradientView;

import lib.remi.widget.ListPage;

public class MainActivity extends LanguageRespectActivity
{
	public static void start(AppCompatActivity activity)
	{
		UserViewModel userViewModel = ViewModelProviders.of(activity).get(UserViewModel.class);
		User user = userViewModel.getObservableUser().getValue();

		// With no saved language the language screen opens instead. Its default action then calls
		// start again once a language has been saved.
		if(Language.getSelectedLanguage() == null)
		{
			Intent languageIntent = new Intent(activity, LanguageSelectActivity.class);
			activity.startActivity(languageIntent);
		}
		else
		{
			Intent mainIntent = new Intent(activity, MainActivity.class);
			activity.startActivity(mainIntent);
		}
	}

	private SuggestionAdapter suggestionAdapter;
	private User user;
	private ConstraintLayout activeKitPanel;
	private IranSansTextView activeKitIndi;
	private View anchor, searchMore, searchBG, searchDarkener;
	private IranSansTextView activePackageName;
	private IranSansTextView activeKitDesc;
	private IranSansTextView expiresAtIndicator;
	private IranSansTextView expiresAt;
	private IranSansTextView noActiveKitPanel;
	private SpecialAccountDialog subscribeDialog;
	private PayMan payManager;
	private FrameLayout navAboutUs;
	private FrameLayout navContactUs;
	private FrameLayout partoDialog ;
	private Dialog progressDialog ;
	private Group searchGroup;
	private TextView title;
	private EditText searchField;
	private CardView aboutBox,subManageBox, searchHistoryBox, favoriteBox, editProfileBox,suggestNewWordBox;
	private MyToolbar toolbar;
	private ImageView exitAccount,bookShell;
	private IranSansTextView displayName, phoneNumber;
	private TextView searchAnchor;
	private ListPage suggestionsContainer;
	private GradientView gradientView;
	public DrawerLayout drawerLayout;
	private Navigation navigation;



	/**
	 * Returns the value read once in onCreate; this class does not refresh it afterwards.
	 */
	public User getSignedInUser() {
		return user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		user=ViewModelProviders.of(this)
				.get(UserViewModel.class).getObservableUser().getValue();

		initView();

		Log.i("VTest","1");

		// payManager must exist before subscribeDialog can be clicked; onActivityResult forwards
		// every result to it.
		payManager = PayMan.getPayMan(this, null, "com.calrerex.fhirp.ACTION_SUBSCRIBE_INITIAL");
		subscribeDialog = new SpecialAccountDialog(this) {
			@Override
			public void onKitClicked(Kit item) {
				payManager.purchase(item);
			}
		};

		suggestionsContainer.setLayoutManager(new LinearLayoutManager(this));

		// The overrides below tie the adapter to this screen: an expired package opens the
		// subscription dialog, failures fill the list's error text, and taps open the word page.
		suggestionAdapter = new SuggestionAdapter( "realTime", true) { //for suggestions

			@Override
			public void onPackageExpired() {
				Log.i("CheckAccount","6");
				subscribeDialog.show();
			}

			@Override
			public void processResponse(@NonNull SuggestResult result) {
				super.processResponse(result);
				Log.i("CheckAccount","70");
				if (result.suggests != null)
				for(Suggest s : result.suggests)
				{
					Log.i("CheckSuggest",s.title);
				}


				// On a failed result the list's error view shows the server's message when one is
				// present, otherwise the generic ErrorReceivingInformation string.
				if (!result.isSuccess()) {
					String errorMessage = getString(R.string.ErrorReceivingInformation);
					if (result.message != null )
						errorMessage = result.message;

					suggestionsContainer.getErrorTextView().setText(errorMessage);
					Log.i("CheckAccount","7");

				}
			}

			@Override
			public String getQuery() {
				Log.i("CheckAccount","80");

				// Trimmed, so input of only spaces yields an empty query and "cat " queries the
				// same as "cat".
				return searchField.getText().toString().trim(); // search word
			}




			@Override
			public void onItemClick(SuggestViewHolder holder, int position, Suggest suggest) {

				Log.i("CheckAccount","007");
				Log.i("CheckAccount","231"+suggest.title);
				Log.i("CheckAccount","250"+suggest.english);
				Log.i("CheckAccount","250"+suggest.france);
				// Assumes a language has been selected; a null from getSelectedLanguage would
				// throw here.
				String language = Language.getSelectedLanguage().displayName;
				if (!language.equals(getResources().getString(R.string.persianLanguage))
						&& !language.equals(getResources().getString(R.string.frenchLanguage))) {
					language.equals(getResources().getString(R.string.englishLanguage));
				}
				Log.i("CheckAccount","Language: "+Language.getSelectedLanguage().displayName);

				WordContentActivity.start(MainActivity.this, suggest);

			}
		};

		suggestionsContainer.setAdapter(suggestionAdapter) ;
		suggestionsContainer.setListPadding(0, Easify.dp(0), false);
		suggestionsContainer.getListView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		// The subscription card is hidden. favoriteBox's right edge is then detached from its
		// previous constraint and aligned with searchHistoryBox's right edge, with no margin.
		subManageBox.setVisibility(View.GONE);
		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) favoriteBox.getLayoutParams();
		params.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
		params.rightToRight = R.id.searchHistoryBox;
		params.rightMargin = 0;
		favoriteBox.setLayoutParams(params);

		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// Each edit re-runs the suggestion request; the adapter reads the new text back
			// through getQuery.
			@Override
			public void afterTextChanged(Editable s) {
				searchAnchor.setText(s);
				suggestionAdapter.notifyQueryChanged();
			}
		});



		suggestNewWordBox.setOnClickListener(v -> new SuggestNewWordDialog(MainActivity.this).show());

	}

	/**
	 * Hiding the group is what onBackPressed relies on to leave search mode before leaving the
	 * screen.
	 */
	private void showSearchInput(boolean show)
	{
		searchGroup.setVisibility(show? View.VISIBLE: View.GONE);

		// The keyboard request is posted so it runs after the visibility change has been handled.
		if(show)
			searchField.post(() -> Easify.showKeyboard(searchField));
	}

	/**
	 * Must run after setContentView; navigation gets this activity before any drawer item is used.
	 */
	private void initView() {

		title = (TextView) findViewById(R.id.title);
		searchField = (EditText) findViewById(R.id.searchField);
		anchor = findViewById(R.id.anchor);
		aboutBox = (CardView) findViewById(R.id.aboutBox);
		searchHistoryBox = (CardView) findViewById(R.id.searchHistoryBox);
		favoriteBox = (CardView) findViewById(R.id.favoriteBox);
		subManageBox = (CardView) findViewById(R.id.subManageBox);
		editProfileBox = (CardView) findViewById(R.id.editProfileBox);
		toolbar = (MyToolbar) findViewById(R.id.toolbar);


		searchDarkener = findViewById(R.id.searchDarkener);
		searchAnchor=(TextView) findViewById(R.id.searchAnchor);
		suggestionsContainer = (ListPage) findViewById(R.id.suggestionsContainer);

		searchBG = findViewById(R.id.searchBG);
		searchMore = findViewById(R.id.searchMore);
		searchGroup =(Group)findViewById(R.id.searchGroup);

		drawerLayout = findViewById(R.id.drawerLayout);
		navigation =(Navigation) findViewById(R.id.navigation);
		navigation.setActivity(this);
		bookShell=(ImageView)findViewById(R.id.bookShell);
		gradientView=(GradientView)findViewById(R.id.gradientView);
		suggestNewWordBox=(CardView)findViewById(R.id.suggestNewWordBox);
		exitAccount=(ImageView)findViewById(R.id.exitAccount);
		displayName = (IranSansTextView)findViewById(R.id.displayName);
		phoneNumber = (IranSansTextView)findViewById(R.id.phoneNumber);
		activeKitPanel = (ConstraintLayout)findViewById(R.id.activeKitPanel);
		activeKitIndi =(IranSansTextView)findViewById(R.id.activeKitIndi);
		activePackageName =(IranSansTextView)findViewById(R.id.activePackageName);
		activeKitDesc = (IranSansTextView)findViewById(R.id.activeKitDesc);
		expiresAtIndicator = (IranSansTextView) findViewById(R.id.expiresAtIndicator);
		expiresAt = (IranSansTextView)findViewById(R.id.expiresAt);
		noActiveKitPanel = (IranSansTextView)findViewById(R.id.noActiveKitPanel);
		navAboutUs = (FrameLayout)findViewById(R.id.navAboutUs);
		navContactUs =(FrameLayout) findViewById(R.id.navContactUs);
		partoDialog = (FrameLayout)findViewById(R.id.partoDialog);


		toolbar.setTitle(R.string.app_name);
		// Aligns the title to the side returned by Language.getLayoutGravity, combined with
		// vertical centring.
		toolbar.title.setGravity(Language.getLayoutGravity() | Gravity.CENTER_VERTICAL);
		searchField.setTypeface(Easify.mediumIranSans);

		searchAnchor.setOnClickListener(v -> showSearchInput(true));

		editProfileBox.setOnClickListener(v -> new EditProfileDialog(this).show());
		aboutBox.setOnClickListener(v -> ContentActivity.start(this, ContentActivity.ABOUT_US));

		// Passes the raw field text, while getQuery trims it.
		searchMore.setOnClickListener(v ->
				SearchWordActivity.start(MainActivity.this, searchField.getText().toString())
		);

		searchHistoryBox.setOnClickListener(
				v -> UserHistoryActivity.start(MainActivity.this, SearchItem.TYPE_HISTORY)
		);

		favoriteBox.setOnClickListener(
				v -> UserHistoryActivity.start(MainActivity.this, SearchItem.TYPE_FAVORITE)
		);

		toolbar.showLeftIcon(true, 0);
		toolbar.leftIcon.clearColorFilter();
		// Called here because it uses both toolbar.leftIcon and navigation, which are set up
		// above.
		langUpdated();

		toolbar.leftIcon.setOnClickListener(v -> {
			Intent intent = new Intent(this, LanguageSelectActivity.class);
			// ACTION_SETRESULT makes the language screen return RESULT_OK instead of opening a
			// second main screen; onActivityResult handles that result.
			intent.putExtra(LanguageSelectActivity.EXTRA_ACTION, LanguageSelectActivity.ACTION_SETRESULT);

			startActivityForResult(intent, Constants.reqCode_SelectLanguage);
		});

		toolbar.showRightIcon(true, R.drawable.ic_menu);
		// The gravity passed to openDrawer must match the navigation gravity set in langUpdated;
		// DrawerLayout throws when no drawer has the requested gravity.
		toolbar.rightIcon.setOnClickListener(v -> drawerLayout.openDrawer(Language.getLayoutGravity()));


		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// On API 21 and above these cards are made clickable and given a light-grey selector
			// foreground; suggestNewWordBox is included though its listener is set in onCreate.
			CardView[] boxes = {editProfileBox, aboutBox, searchHistoryBox,favoriteBox,suggestNewWordBox};

			for(CardView box: boxes)
			{
				box.setClickable(true);
				box.setForeground(Theme.createSelectorDrawable(Color.LTGRAY, 2));
			}
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data)
	{
		super.onActivityResult(reqCode, resCode, data);

		// PayMan sees every result, including cancellations, because this call comes before the
		// RESULT_OK check.
		if(payManager != null)
			payManager.onActivityResult_2(reqCode, resCode, data);

		if(resCode != RESULT_OK)
			return;

		// After a successful language pick this instance finishes and a fresh MainActivity starts,
		// so initView and langUpdated run again under the new language.
		if(reqCode == Constants.reqCode_SelectLanguage)
		{
			finish();
			startActivity(new Intent(this, MainActivity.class));
		}
	}


	private void langUpdated()
	{
		Language selectedLanguage = Language.getSelectedLanguage();

		// With no saved language the icon keeps whatever image it already had, and only the drawer
		// gravity is updated.
		if(selectedLanguage != null)
			toolbar.leftIcon.setImageResource(selectedLanguage.iconResId);

		DrawerLayout.LayoutParams params =
				(DrawerLayout.LayoutParams) navigation.getLayoutParams();

		// Puts the drawer on the language's side, the same value the menu icon passes to
		// openDrawer.
		params.gravity = Language.getLayoutGravity();
		navigation.setLayoutParams(params);
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes search input while the field is visible, and only a second press
		// leaves the screen.
		if(searchField.getVisibility() == View.VISIBLE)
			showSearchInput(false);
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		dismissDialog();
	}

	/**
	 * Does nothing when no progress dialog is held.
	 */
	private void dismissDialog()
	{
		if(progressDialog == null)
			return;

		progressDialog.dismiss();
	}



}
