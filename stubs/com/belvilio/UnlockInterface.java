/*
 * Stand-in for the publisher SDK's callback types (the real SDK is not available here): only the
 * two listener types that the channel code implements.
 */
package com.belvilio;

public interface UnlockInterface {

    interface Callback<T> {
        void onSuccess(T result);

        void onFail(int errorCode, String errorMsg);

        void onCancel();
    }

    interface AdsListener {
        void onAdsStart();

        void onAdsReady(boolean isLoaded);

        void onAdsFinish(boolean isCompleted);

        void onAdsError();
    }
}
