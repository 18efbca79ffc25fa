/*
 * Loads one dictionary word and its related words in a single request and shows them through
 * WordItemManager, with the main word first. A response with error 20 reports package expiry and
 * counts as a failure. The empty text-to-speech hooks at the end are called by WordItemManager, so
 * a subclass can react to speech problems.
 */
package com.calrerex.fhirp2.adapter;

import androidx.appcompat.app.AppCompatActivity;

import com.calrerex.easify.Easify;
import com.calrerex.fhirp2.adapter.itemmanager.WordItemManager;
import com.calrerex.fhirp2.adapter.viewholder.WordViewHolder;
import com.calrerex.fhirp2.service.model.DictWord;
import com.calrerex.fhirp2.service.model.WordContent;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.utils.HandlesPackageExpiration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.remi.adapter.RetrofitAdapter;

import retrofit2.Call;
import retrofit2.Response;

public abstract class WordsAdapter extends RetrofitAdapter<WordContent, DictWord, WordViewHolder> implements HandlesPackageExpiration {
    public WordsAdapter(AppCompatActivity activity,long wordId) {
        setRetrofitCallGenerator(new RetrofitCallGenerator.BaseCallGenerator<WordContent, DictWord>() {
            @Override
            public Call<WordContent> generateCall(int page) {
                // The code parameter is an Easify.md5 hash of the word id between two fixed
                // strings, and the page number is unused.
                return ServiceFactory.create().getWordContent(wordId, ServiceFactory.map().add("code",Easify.md5("#bdjs645^rsO" + wordId + "4/842dsa@o54")));
            }

            @Override
            public List<? extends DictWord> getItemsFromResponse(WordContent wordContent) {
                List<DictWord> list=new ArrayList<>();
                // The requested word goes first, at index 0, followed by its relations in response
                // order.
                list.add(wordContent.word);
                list.addAll(wordContent.relations);
                return list;
            }
        });
        disableLoadMoreFeature();
        attachItemManager(DictWord.class,new WordItemManager(this,activity),5);
    }

    @Override
    public boolean isSuccessResponse(Response<WordContent> response) {
        WordContent body=response.body();
        if (body!=null) {
            if (body.error==20){
                onPackageExpired();
                return false;
            }
            return body.isSuccess();
        }
        // With no body, success is left to the superclass check.
        return super.isSuccessResponse(response);
    }

    @Override
    public boolean isDoneLoading(WordContent dataSource, List<DictWord> allOutcomes) {
        // One call holds the word and all its relations, so paging ends after it.
        return true;
    }

    /**
     * Called with the TextToSpeech status when initialization failed; it does nothing unless
     * overridden.
     */
    public void ttsInitError(int ttsStatus) {
    }

    public void languageNotAvailable(Locale language) {
    }

    public void ttsIsInitializing() {
    }
}
