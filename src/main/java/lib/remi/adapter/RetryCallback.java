/*
 * Retry hook, plus a click listener that forwards each click on a view to it.
 */
package lib.remi.adapter;

import android.view.View;

public interface RetryCallback {
    void retry();

    class RetryCallBackHandler implements View.OnClickListener {

        private RetryCallback callback;

        public RetryCallBackHandler(RetryCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            callback.retry();
        }
    }
}
