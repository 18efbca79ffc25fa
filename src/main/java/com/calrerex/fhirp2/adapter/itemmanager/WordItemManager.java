/*
 * Binds DictWord rows with their persian, english and french fields, and speaks the English or
 * French text on tap through a TextToSpeech engine created at construction. isInitializing and
 * ttsStatus track the engine and are set once onInit arrives. Until then, or after a failed start,
 * speak calls WordsAdapter's hooks instead of speaking. shutDown stops and releases the engine.
 */
package com.calrerex.fhirp2.adapter.itemmanager;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.adapter.WordsAdapter;
import com.calrerex.fhirp2.adapter.viewholder.WordViewHolder;
import com.calrerex.fhirp2.service.model.DictWord;
import com.calrerex.fhirp2.service.model.WordContent;

import java.util.Locale;

import lib.remi.adapter.MultiViewTypeArrayAdapter;

public class WordItemManager extends MultiViewTypeArrayAdapter.LayoutInflaterItemManager<DictWord,WordViewHolder> implements TextToSpeech.OnInitListener {
    private WordsAdapter adapter;
    private AppCompatActivity activity;

    /**
     * Replaced in onInit; speak checks isInitializing first, so the starting value is never passed
     * to ttsInitError.
     */
    private int ttsStatus = 100;
    private boolean isInitializing = true;
    private TextToSpeech tts;
    private WordContent wordContent;

    public WordItemManager(WordsAdapter adapter, AppCompatActivity activity) {
        this.adapter=adapter;
        this.activity=activity;
        tts=new TextToSpeech(activity,this);
    }

    public void setWordContent(WordContent wordContent) {
        this.wordContent = wordContent;
    }

    @Override
    public int getViewType(DictWord item, int position) {
        return 5;
    }

    @Override
    public WordViewHolder createHolder(View view, int viewType) {
        return new WordViewHolder(view);
    }

    @Override
    public void bindViewHolder(@NonNull WordViewHolder holder, int position, DictWord item) {
        holder.fa.setText(item.persian);
        holder.en.setText(item.english);
        holder.fr.setText(item.french);
        // A row without French text hides both the French text and its speak button.
        holder.fr.setVisibility(TextUtils.isEmpty(item.french) ? View.GONE : View.VISIBLE);
        holder.frTts.setVisibility(holder.fr.getVisibility());

        // wordContent.filters is read when the button is tapped, so setWordContent must have been
        // called before any tap.
        holder.enTts.setOnClickListener((v)->speak(Locale.US,item.english, wordContent.filters));
        if (holder.frTts.getVisibility()==View.VISIBLE)
            holder.frTts.setOnClickListener((v)->speak(Locale.FRANCE,item.french, wordContent.filters));
        else
        {
            // Clearing the listener stops a recycled holder from speaking the French text of the
            // word it showed before.
            holder.frTts.setClickable(false);
            holder.frTts.setOnClickListener(null);
        }
    }

    public void speak(Locale language,String text,String[] filters)
    {
        if (isInitializing)
        {
            adapter.ttsIsInitializing();
            return;
        }

        if (!isTtsInited())
        {
            adapter.ttsInitError(ttsStatus);
            return;
        }

        // Each filter string is removed unless the language code is "fa"; filter "(n.)" turns
        // "book (n.)" into "book " before speaking.
        if (filters!=null && !"fa".equals(language.getLanguage()))
        {
            for (String filter : filters)
                text=text.replace(filter,"");
        }
        // isLanguageAvailable returns a negative code for missing data or an unsupported language,
        // and 0 or more when the language is usable.
        if (tts.isLanguageAvailable(language)>=0)
        {
            // Stopping first empties the queue, so the QUEUE_ADD request starts at once instead of
            // after earlier speech.
            if (tts.isSpeaking())
                tts.stop();

            tts.setLanguage(language);
            // The four-argument speak exists from API 21; older devices use the three-argument
            // form.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                tts.speak(text, TextToSpeech.QUEUE_ADD, null,null);
            else
                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
        else
            adapter.languageNotAvailable(language);
    }

    public void shutDown() {
        if (tts==null)
            return;

        if (tts.isSpeaking())
            tts.stop();
        tts.shutdown();
        tts=null;
    }

    @Override
    public void onInit(int status) {
        this.ttsStatus=status;
        isInitializing=false;

        if (ttsStatus!=TextToSpeech.SUCCESS)
            adapter.ttsInitError(status);
    }

    private boolean isTtsInited()
    {
        return !isInitializing && ttsStatus== TextToSpeech.SUCCESS;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_word;
    }
}
