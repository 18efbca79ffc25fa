/*
 * Wraps a Retrofit callback so that each reply is sorted into success or error, and the outcome is
 * sent to subclass hooks, an optional progress dialog and optional list-page state holders.
 * Callers configure it with chained setters before enqueueing. onResponse or onFailure then
 * dismisses the dialog and drops the result if the call was canceled or the watched view has
 * detached. Otherwise it stores the body, calls onSuccess or onError and then onDone, and moves
 * the bound holders to IDLE or ERROR. Retry controls re-enqueue a clone of the same call with this
 * same callback, so a retry runs the whole path again.
 */
package com.calrerex.templates.retro;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.calrerex.easify.Easify;
import com.calrerex.easify.Progressor;
import com.calrerex.templates.ui.ListPageStateContainer;
import com.calrerex.templates.ui.ListPageStateController;

import lib.remi.adapter.AdapterStateObserver;
import lib.remi.adapter.AdapterStates;
import lib.remi.widget.HasRetryHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SafeBodyCallback<T> implements Callback<T>
{
    protected static final String logTag = "safeBodyLogTag";
    /**
     * Two ways to report page state; either, both or neither may be set, and every state change
     * below is guarded by a null check.
     */
    private ListPageStateController listPage;
    private AdapterStateObserver stateObserver;
    private Progressor progressor;
    private View viewToCheckItsAttachment;
    /**
     * Last body seen; set only when a response gets past the cancel and detachment checks, and
     * cleared at the start of onFailure.
     */
    public T  responseBody;
    /**
     * True after a 2xx or error response with no body, and after any non-canceled failure, even
     * one later dropped for detachment.
     */
    private boolean isNullBody = false;
    /**
     * Guards most of the log lines below, including the request URL of each handled call.
     */
    protected boolean log;

    public SafeBodyCallback(boolean log)
    {
        super();
        this.log = log;
    }

    /**
     * An argument that is also an AdapterStateObserver is kept only as the observer, not as
     * listPage, so it receives AdapterStates rather than ListPageStateController states;
     * bindStateControllerView below does the same.
     */
    @Deprecated
    public SafeBodyCallback<T> bindListPage(ListPageStateController listPage) {
        if(listPage instanceof AdapterStateObserver){
            this.stateObserver = (AdapterStateObserver) listPage;
        }
        else {
            this.listPage = listPage;
        }
        return this;
    }

    @Deprecated
    public SafeBodyCallback<T> bindStateControllerView(ListPageStateController listPage) {
        if(listPage instanceof AdapterStateObserver){
            this.stateObserver = (AdapterStateObserver) listPage;
        }
        else {
            this.listPage = listPage;
        }
        return this;
    }

    /**
     * Replaces any observer set through the deprecated binders.
     */
    public SafeBodyCallback<T> setStateObserver(AdapterStateObserver stateObserver) {
        this.stateObserver = stateObserver;
        return this;
    }

    public SafeBodyCallback()
    {
        this(false);
    }

    /**
     * Creates and shows the dialog at once, before the call is enqueued; either callback dismisses
     * it unless the call was canceled.
     */
    public SafeBodyCallback<T> showProgressDialog(Context context)
    {
        this.progressor = new Progressor(context);
        this.progressor.show();
        return this;
    }

    /**
     * Must follow showProgressDialog, since progressor is only created there and is null before
     * it.
     */
    public SafeBodyCallback<T> makeProgressorCancelable(Progressor.OnCancelListener listener)
    {
        this.progressor.makeCancelable(listener);
        return this;
    }

    /**
     * Returns the body's own message when the body is a HasMessage with a non-empty text, else the
     * default; for example, a body whose getMessage() is empty yields defaultMessage, and so does
     * a failed call, because it sets isNullBody.
     */
    public String getBodyErrorMessage(String defaultMessage)
    {
        if(this.isNullBody())
        {
            return defaultMessage;
        }
        else if(this.responseBody instanceof HasMessage)
        {
            String message = ((HasMessage)this.responseBody).getMessage();
            if(!TextUtils.isEmpty(message))
            {
                return message;
            }
        }

        return defaultMessage;
    }

    /**
     * If this view is detached before the response arrives, the response is ignored.
     */
    public SafeBodyCallback<T> setViewToCheckItsAttachment(View viewToCheckItsAttachment)
    {
        this.viewToCheckItsAttachment = viewToCheckItsAttachment;
        return this;
    }

    public Progressor getProgressor()
    {
        return progressor;
    }

    @Override
    public final void onResponse(final Call<T> call, Response<T> response) {
        process(call,response);
        if(call.isCanceled())
        {
            return;
        }
        if(this.log)
        {
            Log.i(logTag,"generated url "+ call.request().url());
        }
        // The dialog is dismissed before the detachment check so it closes even when the result is
        // then discarded.
        if(this.progressor != null)
        {
            this.progressor.dismiss();
        }
        // A detached view means the screen is gone: the body is not stored and no hook or state
        // change runs.
        if(this.viewToCheckItsAttachment != null && Easify.isViewDetached(this.viewToCheckItsAttachment))
        {
            return;
        }

        T body = response.body();
        this.responseBody = body;
        this.isNullBody = (body == null);
        // Both holders go to IDLE first; the error branches below then replace that with ERROR
        // after onDone(false).
        if(this.listPage != null) this.listPage.setState(ListPageStateController.IDLE);
        if(this.stateObserver != null) this.stateObserver.onStateChanged(AdapterStates.IDLE);

        if (response.isSuccessful())
        {
            if(body != null)
            {
                // A Successable body decides success itself; any other body is judged by the
                // overridable isSuccess, which accepts every body by default.
                if (body instanceof Successable)
                {
                    if(this.log) Log.i(logTag,"instance of successable");
                    if(((Successable)body).isSuccess())
                    {
                        if(this.log) Log.i(logTag,"success successable");

                        onSuccess(body);
                        onDone(true);
                    }
                    else
                    {
                        Log.i(logTag,"not success successable");
                        // Error text comes from getErrorMessage, falling back to the HTTP reason
                        // phrase when that text is null or empty.
                        makeError(response, body);

                        onDone(false);
                        if(this.listPage != null) this.listPage.setState(ListPageStateController.ERROR);
                        if(this.stateObserver != null) this.stateObserver.onStateChanged(AdapterStates.ERROR);
                    }
                }
                else if(isSuccess(body))
                {
                    if(this.log) Log.i(logTag,"is not instance of successable");

                    onSuccess(body);
                    onDone(true);
                }
                else
                {
                    if(this.log) Log.i(logTag,"not success");
                    makeError(response, body);

                    onDone(false);
                    if(this.listPage != null) this.listPage.setState(ListPageStateController.ERROR);
                    if(this.stateObserver != null) this.stateObserver.onStateChanged(AdapterStates.ERROR);
                }
            }
            else
            {
                // A 2xx reply with no body, such as a 204, counts as an error and reports the
                // reason phrase.
                if(this.log) Log.i(logTag,"null body");

                onError(null, response.message());

                onDone(false);
                if(this.listPage != null) this.listPage.setState(ListPageStateController.ERROR);
                if(this.stateObserver != null) this.stateObserver.onStateChanged(AdapterStates.ERROR);
            }
        }
        else
        {
            // Non-2xx replies report only the reason phrase; the error body is not read here.
            if(this.log) Log.e(logTag,"not success request & response");

            onError(null, response.message());

            onDone(false);
            if(this.listPage != null) this.listPage.setState(ListPageStateController.ERROR);
            if(this.stateObserver != null) this.stateObserver.onStateChanged(AdapterStates.ERROR);
        }
        // The retry handler is installed whatever the outcome; a retry shows LOADING and enqueues
        // a clone, because a Retrofit Call cannot run twice, and the clone reports back into this
        // same callback.
        if(this.stateObserver instanceof HasRetryHandler)
        {
            ((HasRetryHandler)this.stateObserver).handleRetry(new Runnable() {
                @Override
                public void run() {
                    stateObserver.onStateChanged(AdapterStates.LOADING);
                    call.clone().enqueue(SafeBodyCallback.this);
                }
            });
        }
        // Container retry views are wired only while the error view is visible; a click swaps the
        // error view for the loading view and re-enqueues a clone.
        if(this.listPage instanceof ListPageStateContainer)
        {
            final ListPageStateContainer container = (ListPageStateContainer) this.listPage;
            if(container.getRetryView() != null && container.getErrorView().getVisibility() == View.VISIBLE)
            {
                container.getRetryView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.getErrorView().setVisibility(View.GONE);
                        container.getLoadingView().setVisibility(View.VISIBLE);
                        call.clone().enqueue(SafeBodyCallback.this);
                    }
                });
            }
        }
        // Same wiring for an observer that is also a container; here it is not exclusive with the
        // HasRetryHandler case above, unlike in onFailure.
        if(this.stateObserver instanceof ListPageStateContainer)
        {
            final ListPageStateContainer container = (ListPageStateContainer) this.stateObserver;
            if(container.getRetryView() != null && container.getErrorView().getVisibility() == View.VISIBLE)
            {
                container.getRetryView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.getErrorView().setVisibility(View.GONE);
                        container.getLoadingView().setVisibility(View.VISIBLE);
                        call.clone().enqueue(SafeBodyCallback.this);
                    }
                });
            }
        }
    }

    /**
     * Callers reach this only from the branches where the body is non-null.
     */
    private void makeError(Response<T> response,@NonNull T body)
    {
        String errorMessage = getErrorMessage(body);
        onError(null, TextUtils.isEmpty(errorMessage) ? response.message() : errorMessage);
    }

    /**
     * Hook run on every response, before the cancel and detachment checks; empty by default.
     */
    public void process(Call<T> call,Response<T> response){}

    @Override
    public final void onFailure(final Call<T> call, Throwable t)
    {
        // The stored body is cleared even when the call was canceled.
        this.responseBody = null;
        if(call.isCanceled())
        {
            return;
        }
        if(this.log)
        {
            Log.i(logTag,"generated url "+ call.request().url());
            Log.e(logTag,"on Failure",t);
        }

        if(this.progressor != null)
        {
            this.progressor.dismiss();
        }
        // Set before the detachment check, so isNullBody reads true even when the failure is then
        // ignored.
        this.isNullBody = true;
        if(this.viewToCheckItsAttachment != null && Easify.isViewDetached(this.viewToCheckItsAttachment))
        {
            return;
        }

        // The throwable's message may be null and is passed on as it is.
        onError(t, t.getMessage());
        onDone(false);

        // Unlike onResponse, a failure moves the holders straight to ERROR with no IDLE step
        // first.
        if(this.listPage != null) {
            this.listPage.setState(ListPageStateController.ERROR);

            if(this.listPage instanceof ListPageStateContainer)
            {
                final ListPageStateContainer container = (ListPageStateContainer) this.listPage;
                if(container.getRetryView() != null && container.getErrorView().getVisibility() == View.VISIBLE)
                {
                    container.getRetryView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            container.getErrorView().setVisibility(View.GONE);
                            container.getLoadingView().setVisibility(View.VISIBLE);
                            call.clone().enqueue(SafeBodyCallback.this);
                        }
                    });
                }
            }
        }
        if(this.stateObserver != null)
        {
            this.stateObserver.onStateChanged(AdapterStates.ERROR);
            // A HasRetryHandler observer takes precedence here; container wiring is tried only
            // when the observer is not one.
            if(this.stateObserver instanceof HasRetryHandler)
            {
                ((HasRetryHandler)this.stateObserver).handleRetry(new Runnable() {
                    @Override
                    public void run() {
                        stateObserver.onStateChanged(AdapterStates.LOADING);
                        call.clone().enqueue(SafeBodyCallback.this);
                    }
                });
            }
            else if(this.stateObserver instanceof ListPageStateContainer) {

                final ListPageStateContainer container = (ListPageStateContainer) this.stateObserver;
                if(container.getRetryView() != null && container.getErrorView().getVisibility() == View.VISIBLE)
                {
                    container.getRetryView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            container.getErrorView().setVisibility(View.GONE);
                            container.getLoadingView().setVisibility(View.VISIBLE);
                            call.clone().enqueue(SafeBodyCallback.this);
                        }
                    });
                }
            }
        }
    }

    public boolean isNullBody() {
        return this.isNullBody;
    }

    /**
     * By default this only logs. t is null for HTTP-level and body-level errors and non-null for
     * transport failures.
     */
    public void onError(Throwable t,String message) {
        if(this.log)
        {
            if(t != null)
            {
                Log.e(logTag,message,t);
            }
            else
            {
                Log.e(logTag,message);
            }
        }
    }

    /**
     * Override to pull error text from bodies that are not HasMessage; returning null or empty
     * makes the caller use the reason phrase.
     */
    public String getErrorMessage(@NonNull T body)
    {
        if(body instanceof HasMessage)
        {
            return ((HasMessage) body).getMessage();
        }
        return null;
    }

    /**
     * Consulted only for bodies that are not Successable; returning false sends the body to
     * onError.
     */
    public boolean isSuccess(@NonNull T body)
    {
        return true;
    }

    /**
     * Runs after onSuccess or onError with the same verdict, and is not called for canceled or
     * detached results.
     */
    public void onDone(boolean isSuccess)
    {

    }

    /**
     * Receives only a non-null body that has been judged successful.
     */
    public abstract void onSuccess( @NonNull T body);
}
