/*
 * View model base holding a LiveData of UI events wrapped in Payload objects, plus a helper that
 * sets any LiveData on the main thread.
 */
package com.alralin.nounsdk.core.base

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Looper

/**
 * Base view model
 *
 */
abstract class BaseViewModel : ViewModel() {
    /**
     * Chainable wrapper: setResult and setExtra return the same payload, e.g.
     * Payload(UiEvent.LOADING).setResult(Status.SUCCESS).
     */
    class Payload<T> constructor(val data: T) {
        private var result: Status? = null

        private var extra: Any? = null

        fun setResult(result: Status?): Payload<T> {
            this.result = result
            return this
        }

        fun setExtra(extra: Any?): Payload<T> {
            this.extra = extra
            return this
        }
    }

    enum class Status {
        SUCCESS,
        FAILED
    }

    enum class UiEvent {
        SHOW_TOAST,
        LOADING,
        LOAD_FINISHED,
        VIEW_FINISHED
    }

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    val stateLiveData: MutableLiveData<Payload<UiEvent>> = MutableLiveData()

    fun <T> postValue(liveData: MutableLiveData<T>, t: T) {
        // Posting to the main looper lets callers on any thread set a value, and values are
        // applied in posting order.
        mainHandler.post {
            liveData.value = t
        }
    }
}
