package com.bytedance.sdk.dp.core.business.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Looper;

/**
 * The view model of an MVVM page (FragMVVMProxy): its data reaches the page as DataWrapper values
 * of LiveData, and the page's loading and toast events come through mUiData.
 */
public class BaseViewModel extends ViewModel {

    public enum NetworkResult {
        SUCCESS,
        FAILED
    }

    public enum UIEvent {
        SHOW_PROGRESS,
        DISMISS_PROGRESS,
        /** The extra holds the message. */
        SHOW_TOAST
    }

    /**
     * One value for the page: the data, whether its request succeeded (SUCCESS unless set), and an
     * extra (e.g. whether more pages remain, or a toast's text).
     */
    public static class DataWrapper<T> {
        private final T mData;
        private NetworkResult mResult = NetworkResult.SUCCESS;
        private Object mExtra;

        public DataWrapper(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }

        public NetworkResult getResult() {
            return mResult;
        }

        public DataWrapper<T> setResult(NetworkResult result) {
            mResult = result;
            return this;
        }

        public Object getExtra() {
            return mExtra;
        }

        public DataWrapper<T> setExtra(Object extra) {
            mExtra = extra;
            return this;
        }
    }

    protected final MutableLiveData<DataWrapper<UIEvent>> mUiData = new MutableLiveData<>();

    public MutableLiveData<DataWrapper<UIEvent>> getUiData() {
        return mUiData;
    }

    /**
     * Sets the value at once on the main thread; from another thread it is posted to the main
     * thread.
     */
    protected <T> void setValueInUIThread(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
