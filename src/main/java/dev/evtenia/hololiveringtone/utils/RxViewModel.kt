package dev.evtenia.hololiveringtone.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A view model that publishes its screen state through one LiveData.
 */
abstract class RxViewModel<S> : ViewModel() {
    val state = MutableLiveData<S>()

    abstract fun getTAG(): String
}
