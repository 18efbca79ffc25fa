/*
 * Lets the user pick a country code from a list and returns it to the caller as an activity
 * result. select starts this screen for a result. The adapter's click handler stores the chosen
 * CountryCode, sets RESULT_OK and finishes, and getCountryCode reads it back in the caller's
 * onActivityResult.
 */
package com.calrerex.fhirp2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.fhirp2.adapter.CountryCodesAdapter;
import com.calrerex.fhirp2.service.model.CountryCode;
import com.calrerex.fhirp2.ui.widget.MyToolbar;

import lib.remi.widget.ListPage;

public class CountryCodeSelectorActivity extends LanguageRespectActivity
{
	public static void select(Activity activity, int reqCode)
	{
		activity.startActivityForResult(new Intent(activity, CountryCodeSelectorActivity.class), reqCode);
	}

	/**
	 * Reads the extra written in onItemClick, so both must use the "country_code" key. The result
	 * is null when the data or the extra is absent, for example on a cancelled pick.
	 */
	public static CountryCode getCountryCode(Intent data)
	{
		return data == null ? null : (CountryCode) data.getSerializableExtra("country_code");
	}

	private ListPage listPage;
	private MyToolbar toolbar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_selector);

		listPage = findViewById(R.id.listPage);
		toolbar = findViewById(R.id.toolbar);

		toolbar.showBackIcon();
		// Leaving through the back icon finishes without calling setResult, so the caller receives
		// RESULT_CANCELED and no "country_code" extra.
		toolbar.rightIcon.setOnClickListener(v -> finish());
		toolbar.setTitle(R.string.selectYourCountryCode);

		listPage.getListView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		listPage.setLayoutManager(new LinearLayoutManager(this));

		CountryCodesAdapter adapter = new CountryCodesAdapter()
		{
			@Override
			public void onItemClick(RecyclerView.ViewHolder holder, int position,
			                        CountryCode countryCode)
			{
				Intent data = new Intent();
				// The key must stay in step with getCountryCode, which reads the same extra.
				data.putExtra("country_code", countryCode);

				setResult(RESULT_OK, data);
				finish();
			}
		};

		listPage.setAdapter(adapter);
		// Called after setAdapter so the loaded items land in the ListPage already attached to
		// this adapter.
		adapter.startLoading();
	}
}
