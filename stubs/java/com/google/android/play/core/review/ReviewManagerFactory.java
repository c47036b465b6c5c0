// Stand-in for Play Core's ReviewManagerFactory: the store is not here, so the review flow is a plain
// stand-in: the request succeeds with a ReviewInfo and the launch shows no UI and completes at once;
// listeners are posted to the main thread.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new SucceededTask<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new SucceededTask<>(null);
            }
        };
    }

    /** A task that has already succeeded; it never fails, so failure listeners are never called. */
    private static final class SucceededTask<T> extends Task<T> {
        private final T result;

        SucceededTask(T result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            return this;
        }
    }
}
