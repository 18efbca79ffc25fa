/*
 * Shows a server-provided HTML page in a WebView, chosen by the string key passed to start under
 * the "which" extra. onCreate reads that key and falls back to the contact page when it is absent.
 * It then requests the content, keeping the ListPage in its loading state until success hides it
 * and hands the body to WebViewHandler. The toolbar title is set only for the two known keys.
 */
package com.calrerex.fhirp2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.calrerex.fhirp2.service.model.Content;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.ui.widget.MyToolbar;
import com.calrerex.templates.retro.SafeBodyCallback;
import com.calrerex.templates.ui.WebViewHandler;

import lib.remi.adapter.AdapterStates;
import lib.remi.widget.ListPage;

public class ContentActivity extends LanguageRespectActivity
{
	public static final String CONTACT_US = "contact";

	public static void start(Activity activity, String which)
	{
		Intent intent = new Intent(activity, ContentActivity.class);
		intent.putExtra("which", which);

		activity.startActivity(intent);
	}
	public static final String ABOUT_US = "about";

	WebViewHandler handler;

	private WebView webview;
	private ListPage listPage;
	private MyToolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		// Must run before the state change and the request below, because both the callback and
		// the state observer use listPage and handler.
		initView();

		// 2: loading state
		listPage.onStateChanged(AdapterStates.LOADING);

		String which = getIntent().getStringExtra("which");

		if(which == null)
			which = CONTACT_US;

		ServiceFactory.create().getContent(which, ServiceFactory.map())
				.enqueue(new SafeBodyCallback<Content>(){
					@Override
					public void onSuccess(@NonNull Content content)
					{
						listPage.setVisibility(View.GONE);
						handler.loadHtmlBody(content.body);
					}
		}.setStateObserver(listPage));

		// which is never null here because of the default above; any other key keeps the layout's
		// toolbar title.
		if(which.equals(CONTACT_US))
		{
			toolbar.setTitle(R.string.contactUsTitle);
		}
		else if(which.equals(ABOUT_US))
		{
			toolbar.setTitle(R.string.aboutTitle);
		}
	}

	private void initView()
	{
		webview = findViewById(R.id.webview);
		listPage = findViewById(R.id.listPage);
		toolbar = findViewById(R.id.toolbar);

		handler = new WebViewHandler(webview);

		toolbar.showBackIcon();
		toolbar.rightIcon.setOnClickListener(v -> finish());
	}
}
