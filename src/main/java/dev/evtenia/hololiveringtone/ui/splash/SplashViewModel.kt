/*
 * Holds the splash screen's two network results as LiveData and writes fetched characters and
 * noises to the local database. Both fetches start in init, so they are already running when the
 * activity first observes. Each fetch posts loading, then either an error when the network helper
 * reports no connection or the repository's result. Inserts run through RxJava on a background
 * scheduler and are tracked in one CompositeDisposable.
 */
package dev.evtenia.hololiveringtone.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dev.garnemex.utils.ext.logE
import dev.evtenia.hololiveringtone.data.local.MainDatabase
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.data.remote.response.AppVersionResponse
import dev.evtenia.hololiveringtone.data.remote.response.MainDataResponse
import dev.evtenia.hololiveringtone.data.repo.MainRepo
import dev.evtenia.hololiveringtone.utils.NetworkHelper
import dev.evtenia.hololiveringtone.utils.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

class SplashViewModel(private val mainRepo: MainRepo,
                      private val mainDatabase: MainDatabase,
                      private val networkHelper: NetworkHelper) : ViewModel() {

    private val mainData = MutableLiveData<Resource<MainDataResponse>>()
    private val appVersionData = MutableLiveData<Resource<AppVersionResponse>>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Runs once per instance, so each new instance fetches both the version and the main data
     * again.
     */
    init {
        fetchAppVersion()
        fetchMainData()
    }

    private val TAG: String
        get() = SplashViewModel::class.java.simpleName

    private fun fetchMainData() {
        viewModelScope.launch {
            // postValue can be called from any thread, but two posts made before the main thread
            // dispatches may reach observers only as the last one, so the loading state can be
            // skipped.
            mainData.postValue(Resource.loading(null))
            if (!networkHelper.isNetworkConnected()) {
                mainData.postValue(Resource.error("No internet connection", null))
            } else {
                // The repository's Resource is posted unchanged, whether it is a success or an
                // error.
                mainData.postValue(mainRepo.getMainData())
            }
        }
    }

    fun getMainData(): LiveData<Resource<MainDataResponse>> {
        return mainData
    }

    private fun fetchAppVersion() {
        viewModelScope.launch {
            appVersionData.postValue(Resource.loading(null))
            if (!networkHelper.isNetworkConnected()) {
                appVersionData.postValue(Resource.error("No internet connection", null))
            } else {
                appVersionData.postValue(mainRepo.getAppVersion())
            }
        }
    }

    fun getAppVersion(): LiveData<Resource<AppVersionResponse>> {
        return appVersionData
    }

    fun addCharacter(characterEntity: CharacterEntity) {
        // fromCallable defers the DAO call until subscription, so it runs on the computation
        // scheduler; the empty success handler reports nothing back to the activity.
        compositeDisposable.add(
            Observable.fromCallable { mainDatabase.mainDao().addCharacter(characterEntity) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {},
                    {
                        // Only this fixed text is logged; the throwable passed to the handler is
                        // not included.
                        logE(
                            TAG,
                            "There's problem in local system for code K1, please contant developer to fix it!!"
                        )
                    }
                )
        )
    }

    /**
     * Uses the same scheduling and error handling as addCharacter, for a single noise row.
     */
    fun addNoise(noiseEntity: NoiseEntity) {
        compositeDisposable.add(
            Observable.fromCallable { mainDatabase.mainDao().addNoise(noiseEntity) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {},
                    {
                        logE(
                            TAG,
                            "There's problem in local system for code K1, please contant developer to fix it!!"
                        )
                    }
                )
        )
    }
}
