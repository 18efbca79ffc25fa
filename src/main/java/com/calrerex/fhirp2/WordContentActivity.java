/*
 * Shows one dictionary entry passed in as a Suggest: its Persian, English and French forms, a list
 * of details loaded by WordsAdapter, and buttons for speech, sharing and favorites. start puts the
 * Suggest in the intent under "s", and onCreate reads it back, finishing at once when it is
 * absent. onCreate builds the adapter before initView, because initView attaches it and starts
 * loading. Two TextToSpeech engines, US English and French, are created in onCreate and shut down
 * in onDestroy together with the adapter's item manager. Visits are written to a history table on
 * a background thread, favorites are toggled through RushSearch, and both post
 * notif_HistoryUpdated.
 */
package com.calrerex.fhirp2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.uk.rushorm.core.RushSearch;

import com.calrerex.easify.Easify;
import com.calrerex.easify.IranSansTextView;
import com.calrerex.easify.utils.NotificationCenter;
import com.calrerex.fhirp2.adapter.WordsAdapter;
import com.calrerex.fhirp2.adapter.itemmanager.WordItemManager;
import com.calrerex.fhirp2.db.model.SearchItem;
import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.Suggest;
import com.calrerex.fhirp2.service.model.WordContent;
import com.calrerex.fhirp2.utils.Constants;
import com.calrerex.templates.YesNoDialog;

import java.util.Locale;

import lib.remi.widget.ListPage;

public class WordContentActivity extends LanguageRespectActivity {
    private TextView title;
    private ImageView toolbarTts, share, favorite;
    private WordsAdapter adapter;
    private Suggest suggest;
    private WordContent wordContent;
    private LinearLayout toolbar;
    private ListPage listPage;
    private TextToSpeech tts,frenchTts;
    private String selectedLanguage;
    private boolean isEnTtsOk = false;
    private boolean isFrTtsOk = false;
    /**
     * Set in onCreate from the selected display language: 0 Persian, 1 French, 2 English. It stays
     * 0 when the name matches none of the three.
     */
    private int languageID;
    /**
     * Text for ConvertTextToSpeech to speak. The click listeners set it before each call, and it
     * stays null until one of them runs.
     */
    private String   text;
    public TextView fr, en;
    public ImageView frTts, enTts;
    public IranSansTextView fa;

    /**
     * The Suggest travels as a Serializable extra under "s", the same key onCreate reads back.
     */
    public static void start(Activity activity, Suggest suggest) {
        Intent i = new Intent(activity, WordContentActivity.class);
        i.putExtra("s", suggest);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_content);
        // A missing extra gives null here. finish() does not return early, so the else branch
        // below holds the whole setup.
        suggest = (Suggest) getIntent().getSerializableExtra("s");
        if (suggest == null)
            finish();
        else {
            this.selectedLanguage = Language.getSelectedLanguage().displayName;
            Log.i("GetIntent","selectedLanguage" + selectedLanguage);

            if (selectedLanguage.equals(getResources().getString(R.string.persianLanguage))) {
                this.languageID = 0;
                Log.i("GetIntent","title 0" + suggest.title);
                Log.i("GetIntent","persian 0" + suggest.persian);
                Log.i("GetIntent","english 0" + suggest.english);
                Log.i("GetIntent","french 0" + suggest.france);

            }

            else if (selectedLanguage.equals(getResources().getString(R.string.frenchLanguage))) {
                this.languageID = 1;
                Log.i("GetIntent","title 1" + suggest.title);
                Log.i("GetIntent","persian 1" + suggest.persian);
                Log.i("GetIntent","english 1" + suggest.english);
                Log.i("GetIntent","french 1" + suggest.france);

            }
            else if (selectedLanguage.equals(getResources().getString(R.string.englishLanguage))) {
                this.languageID = 2;
                Log.i("GetIntent","title 2" + suggest.title);
                Log.i("GetIntent","persian 2" + suggest.persian);
                Log.i("GetIntent","english 2" + suggest.english);
                Log.i("GetIntent","french 2" + suggest.france);

            }


            // Only the first null field among persian, english and france is logged. With persian
            // and english both null, only "0" appears.
            if (suggest.persian == null) {

                Log.i("CheckIsNull", "0");


            }else if (suggest.english == null) {

                Log.i("CheckIsNull", "1");



            } else if (suggest.france == null) {

                Log.i("CheckIsNull", "2");



            }

            // Anonymous subclass that receives the loaded content and the speech-engine events of
            // the adapter's word item manager.
            this.adapter = new WordsAdapter(this, suggest.id) {
                @Override
                public void processResponse(@NonNull WordContent content) {
                    // On failure the title keeps suggest.title, and the message falls back to a generic
                    // string when the server sends none.
                    if (!content.isSuccess()) {
                        String error = content.getMessage();
                        if (TextUtils.isEmpty(error))
                            error = WordContentActivity.this.getString(R.string.ErrorReceivingInformation);
                        WordContentActivity.this.toast(error);
                        WordContentActivity.this.listPage.getErrorTextView().setText(error);
                        return;
                    }
                    // The manager fetched with 5 here is the same one the toolbar speaker uses and
                    // onDestroy shuts down.
                    WordItemManager manager = (WordItemManager) WordContentActivity.this.adapter.getItemManager(5);
                    manager.setWordContent(content);
                    WordContentActivity.this.wordContent = content;
                    // Once content loads, the toolbar title switches from suggest.title to the English
                    // word.
                    WordContentActivity.this.title.setText(content.word.english);
                }

                @Override
                public void ttsIsInitializing() {
                    WordContentActivity.this.toast(R.string.ttsIsInitializingMessage);
                }

                @Override
                public void ttsInitError(int status) {
                    WordContentActivity.this.toast(R.string.ttsInitErrorMessage);
                }

                // Offers to open the system TTS settings screen so the user can install the
                // missing voice for requestedLoc.
                @Override
                public void languageNotAvailable(Locale requestedLoc) {
                    new YesNoDialog.Builder(WordContentActivity.this, WordContentActivity.this.getString(R.string.app_name),
                            String.format(WordContentActivity.this.getString(R.string.langNotAvailableMessage), requestedLoc.getDisplayLanguage()),
                            new YesNoDialog.DialogListener() {
                                @Override
                                public void onYes(YesNoDialog dialog) {
                                    Intent installIntent = new Intent();
                                    installIntent.setAction("com.android.settings.TTS_SETTINGS");
                                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Any failure to start the settings screen is swallowed, so a
                                    // device without it simply stays on this screen.
                                    try {
                                        WordContentActivity.this.startActivity(installIntent);
                                    } catch (Throwable ignore) {
                                    }
                                }

                                @Override
                                public void onNo(YesNoDialog dialog) {
                                }
                            }
                    ).setAsYesNo().show();
                }

                // Nothing happens on this screen when the package expires.
                @Override
                public void onPackageExpired() {
                }
            };
            // Must follow the adapter assignment: initView passes adapter to listPage and calls
            // startLoading on it, which would fail on null.
            initView();

            // Needs the favorite view, so it runs only after initView has looked the views up.
            updateFavorStatus(suggest.id);

            fa.setText(suggest.persian);
            en.setText(suggest.english);
            fr.setText(suggest.france);

            // Only the first null field gets the title. With persian and english both null, fa
            // shows the title and en stays blank from setText(null).
            if (suggest.persian == null)
            {
                fa.setText(suggest.title);
            }else if (suggest.english == null )
            {
                en.setText(suggest.title);

            }
            else if (suggest.france == null )
            {
                fr.setText(suggest.title);

            }


            // Visibility follows suggest.france itself, not the text set above. A null france hides the
            // French row even after the title was put in it.
            fr.setVisibility(TextUtils.isEmpty(suggest.france) ? View.GONE : View.VISIBLE);
            // The French speak button follows the French row, so both are shown or both are
            // hidden.
            frTts.setVisibility(fr.getVisibility());


            // English engine. onInit runs asynchronously. isEnTtsOk becomes true only when
            // Locale.US is accepted, and missing or unsupported data brings up the settings
            // dialog.
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {

                        int result = tts.setLanguage(Locale.US);

                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            new YesNoDialog.Builder(WordContentActivity.this, getString(R.string.app_name),
                                    String.format(getString(R.string.langNotAvailableMessage),
                                            getString(R.string.english)),
                                    new YesNoDialog.DialogListener() {
                                        @Override
                                        public void onYes(YesNoDialog dialog) {
                                            Intent installIntent = new Intent();
                                            installIntent.setAction("com.android.settings.TTS_SETTINGS");
                                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            try {
                                                startActivity(installIntent);
                                            } catch (Throwable ignore) {
                                            }
                                        }

                                        @Override
                                        public void onNo(YesNoDialog dialog) {
                                        }
                                    }
                            ).setAsYesNo().show();
                            Log.e("error2", "This Language is not supported");
                        } else {
                            isEnTtsOk = true;

                        }
                    } else {
                        Log.e("error2", "Initilization Failed!");
                    }
                }
            });




            // French engine, set up like the English one but with Locale.FRANCE.
            frenchTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = frenchTts.setLanguage(Locale.FRANCE);

                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                            new YesNoDialog.Builder(WordContentActivity.this, getString(R.string.app_name),
                                    String.format(getString(R.string.langNotAvailableMessage),
                                            getString(R.string.french)),
                                    new YesNoDialog.DialogListener() {
                                        @Override
                                        public void onYes(YesNoDialog dialog) {
                                            Intent installIntent = new Intent();
                                            installIntent.setAction("com.android.settings.TTS_SETTINGS");
                                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            try {
                                                startActivity(installIntent);
                                            } catch (Throwable ignore) {
                                            }
                                        }

                                        @Override
                                        public void onNo(YesNoDialog dialog) {
                                        }
                                    }
                            ).setAsYesNo().show();
                            Log.e("errorFrench", "This Language is not supported");
                        } else {
                            // Speaks the current text on the French engine right after init. On a
                            // fresh screen text is still null, so the call returns without
                            // speaking.
                            ConvertTextToSpeech(2);
                        }
                    } else {
                        Log.e("errorFrench", "Initilization Failed!");
                    }
                }
            });





            // Speaks the English form through the US engine, or the title when english is null.
            enTts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (suggest.english == null)
                    {
                        text = suggest.title;
                        ConvertTextToSpeech(1);
                    }
                    else
                    {
                        text = suggest.english;
                        ConvertTextToSpeech(1);

                    }


                }
            });



            // Speaks the French form through the French engine, or the title when france is null.
            frTts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (suggest.france == null)
                    {
                        text = suggest.title;
                        ConvertTextToSpeech(2);



                    }  else {
                        text = suggest.france;
                        ConvertTextToSpeech(2);

                    }

                }
            });


            // type 1 = recent history, at most 30 entries kept; the oldest is dropped
            new Thread() {
                // The RushSearch queries and saves below run on this worker thread instead of the
                // UI thread.
                @Override
                public void run() {
                    // An existing history row for this id is reused and only its date is
                    // refreshed. Revisiting therefore adds no duplicate and does not count toward
                    // the cap.
                    SearchItem item = new RushSearch()
                            .whereEqual("id", suggest.id)
                            .and()
                            .whereEqual("type", SearchItem.TYPE_HISTORY)
                            .findSingle(SearchItem.class);
                    if (item == null) {
                        item = new SearchItem();
                        item.id = suggest.id;
                        item.text = suggest.title;
                        item.type = SearchItem.TYPE_HISTORY;
                        long c = new RushSearch()
                                .whereEqual("type", SearchItem.TYPE_HISTORY)
                                .count(SearchItem.class);
                        // The cap is checked only when a row is new. With 30 rows stored, the one
                        // with the smallest date is deleted before the save, so the count stays at
                        // 30.
                        if (c >= 30L) {
                            SearchItem removeItem = new RushSearch()
                                    .whereEqual("type", SearchItem.TYPE_HISTORY)
                                    .orderAsc("date")
                                    .findSingle(SearchItem.class);
                            if (removeItem != null)
                                removeItem.delete();
                        }
                    }
                    // Set for new and reused rows alike, so a revisited entry becomes the newest
                    // in date order.
                    item.date = System.currentTimeMillis();
                    item.save();
                    // Posted through the UI handler, so observers of the notification run on the
                    // main thread, not on this worker.
                    Easify.uiHandler.post(() -> NotificationCenter.getInstance().postNotificationName(Constants.notif_HistoryUpdated));
                }
            }.start();
            // Placeholder title until processResponse replaces it with the loaded English word.
            title.setText(suggest.title);
            // Shares only the entry's title, as plain text, through the system chooser.
            share.setOnClickListener(v -> {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, suggest.title);
                startActivity(Intent.createChooser(shareIntent, "Share..."));
            });
            // type 2 = favorite
            favorite.setOnClickListener(v -> {
                // Toggles the favorite: deletes the row if one exists, otherwise creates it.
                // Unlike history, this runs on the UI thread inside the click.
                SearchItem item = new RushSearch()
                        .whereEqual("id", suggest.id)
                        .and()
                        .whereEqual("type", SearchItem.TYPE_FAVORITE)
                        .findSingle(SearchItem.class);
                if (item != null)
                    item.delete();
                else {
                    item = new SearchItem();
                    item.id = suggest.id;
                    item.type = SearchItem.TYPE_FAVORITE;
                    item.text = suggest.title;
                    item.save();
                }
                // Re-counts favorite rows, so the star icon reflects what was just saved or
                // deleted.
                updateFavorStatus(suggest.id);
                NotificationCenter.getInstance().postNotificationName(Constants.notif_HistoryUpdated);
            });
            // Speaks the loaded English word with its filters once content has arrived, and before
            // that the title with null filters.
            toolbarTts.setOnClickListener(view -> {
                WordItemManager manager = (WordItemManager) adapter.getItemManager(5);
                manager.speak(Locale.US, wordContent != null ? wordContent.word.english : suggest.title, wordContent != null ? wordContent.filters : null);
            });
            // Mirrors the speaker icon for layouts that use right gravity.
            if (Language.getLayoutGravity() == Gravity.RIGHT)
                toolbarTts.setRotationY(180);
        }
    }

    /**
     * A languageId of 1 picks the English engine, and any other value picks the French one. Null
     * or empty text does nothing.
     */
    private void ConvertTextToSpeech(int languageId ) {

        if (text == null || "".equals(text)) {
        } else {


            if (languageId == 1) {
                Log.e("ConvertTextToSpeech", "55");
                // QUEUE_FLUSH drops anything this engine is still saying, so repeated taps restart
                // the word instead of queuing it.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                Log.e("ConvertTextToSpeech", "English Text: " + text);
            }
            else

            {

                // Uses the same flush mode as the English branch, but on the French engine, which
                // keeps its own queue.
                frenchTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

                Log.e("ConvertTextToSpeech", "66");
                Log.e("ConvertTextToSpeech", "french Text: " + text);

            }
        }




    }

    /**
     * An entry counts as a favorite when at least one row has this id with the favorite type,
     * which gives a filled star. Zero rows give the border star.
     */
    private void updateFavorStatus(long id) {
        boolean isFavor = new RushSearch()
                .whereEqual("id", id)
                .and()
                .whereEqual("type", SearchItem.TYPE_FAVORITE)
                .count(SearchItem.class) > 0;
        favorite.setImageResource(isFavor ? R.drawable.ic_star : R.drawable.ic_star_border);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is null when onCreate finished early because the Suggest was missing; the two
        // speech engines are created only when it is set.
        if (adapter != null) {
            // Releases the engine held by the word item manager as well as the activity's own two
            // engines.
            WordItemManager manager = (WordItemManager) adapter.getItemManager(5);
            manager.shutDown();
            tts.shutdown();
            frenchTts.shutdown();
        }
    }

    /**
     * Requires adapter and suggest to be set, since it attaches the adapter and reads
     * suggest.persian.
     */
    private void initView() {
        listPage = findViewById(R.id.listPage);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        toolbarTts = findViewById(R.id.toolbarTts);
        share = findViewById(R.id.share);
        favorite = findViewById(R.id.favorite);
        en = findViewById(R.id.en);
        enTts = findViewById(R.id.enTts);

        fr = findViewById(R.id.fr);
        frTts = findViewById(R.id.frTts);

        fa = findViewById(R.id.fa);
        listPage.setLayoutManager(new LinearLayoutManager(this));
        listPage.getListView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        listPage.setAdapter(adapter);
        // Starts the request whose result arrives in the adapter's processResponse above.
        adapter.startLoading();


        // The toolbar speaker is hidden when the entry has no Persian form and shown otherwise.
        if (suggest.persian == null)
        {
            toolbarTts.setVisibility(View.GONE);
        }else
            {
            toolbarTts.setVisibility(View.VISIBLE);


        }
    }
}
