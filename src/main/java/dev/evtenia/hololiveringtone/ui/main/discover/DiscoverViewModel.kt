/*
 * Feeds the discover screen with remote data and with characters and noises from the local Room
 * database. Creating the model starts one network fetch whose states are posted to mainData. The
 * listen functions return LiveData mapped from DAO queries, with each list reversed. Writes go
 * through RxJava on the computation scheduler and are held in one CompositeDisposable that
 * resetComposite disposes.
 */
package dev.evtenia.hololiveringtone.ui.main.discover

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dev.garnemex.utils.ext.logE
import dev.evtenia.hololiveringtone.data.local.MainDatabase
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.data.remote.response.MainDataResponse
import dev.evtenia.hololiveringtone.data.repo.MainRepo
import dev.evtenia.hololiveringtone.utils.NetworkHelper
import dev.evtenia.hololiveringtone.utils.Resource

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

class DiscoverViewModel(
    private val mainRepo: MainRepo,
    private val mainDatabase: MainDatabase,
    private val networkHelper: NetworkHelper
) : ViewModel() {
    private val TAG = DiscoverViewModel::class.java.simpleName

    /**
     * Once this is disposed, any subscription added later is disposed as soon as it is added.
     */
    private val compositeDisposable = CompositeDisposable()


    // -------------------------- MainData --------------------------

    private val _mainData = MutableLiveData<Resource<MainDataResponse>>()
    val mainData: LiveData<Resource<MainDataResponse>>
        get() = _mainData


    init {
        // Runs once per instance, so the same model shown again does not fetch again.
        fetchMainData()
    }


    /**
     * Api call
     */
    private fun fetchMainData() {
        viewModelScope.launch {
            // Loading goes first so observers can show progress; postValue hands values to the
            // main thread, and if the result is posted before that happens, observers see only the
            // result.
            _mainData.postValue(Resource.loading(null))
            if (networkHelper.isNetworkConnected()) {
                // The repository already returns a Resource<MainDataResponse>, which is posted
                // unchanged.
                mainRepo.getMainData().let {
                    _mainData.postValue(it)
                }
            } else {
                // Offline skips the repository and posts an error with null data.
                _mainData.postValue(Resource.error("No internet connection", null))
            }
        }
    }
    // --------------------------


    // -------------------------- CharacterResult --------------------------

    private lateinit var characterResult: LiveData<List<CharacterEntity>>

    /**
     * Listen result from local room
     */
    fun listenCharacterResult(): LiveData<List<CharacterEntity>> {
        // Each call builds a new mapped LiveData and overwrites the field, so callers should keep
        // the one returned instead of calling again.
        subscribeCharacterResult()
        return characterResult
    }


    /**
     * Get result from local room
     */
    private fun subscribeCharacterResult() {
        // Runs on the main thread for each list the DAO emits: [A, B, C] arrives as [C, B, A], and
        // each row is copied into a new CharacterEntity with the same fields.
        characterResult = Transformations.map(mainDatabase.mainDao().getCharacters()) { list ->
            list.reversed().map {
                CharacterEntity(
                    it._id,
                    it.name,
                    it.region,
                    it.debutDate,
                    it.bod,
                    it.height,
                    it.fanbase,
                    it.description,
                    it.urlYoutube,
                    it.urlTwitter,
                    it.image,
                    it.createdAt,
                    it.isLiked
                )
            }
        }
    }
    // --------------------------


    // -------------------------- NoiseResult --------------------------

    private lateinit var noiseResult: LiveData<List<NoiseEntity>>


    /**
     * Listen result from local room
     */
    fun listenNoiseResult(id: String): LiveData<List<NoiseEntity>> {
        // A new id replaces the field, while LiveData already returned keeps following its old id.
        subscribeNoiseResult(id)
        return noiseResult
    }


    /**
     * Get result from local room
     */
    private fun subscribeNoiseResult(id: String) {
        // Same reverse-and-copy as the character mapping, for the noises of this id.
        noiseResult = Transformations.map(mainDatabase.mainDao().getNoises(id)) { list ->
            list.reversed().map {
                NoiseEntity(
                    it._id,
                    it.idCharacter,
                    it.name,
                    it.title,
                    it.urlFile,
                    it.urlFileLocal,
                    it.duration,
                    it.createdAt,
                    it.isDownloaded
                )
            }
        }
    }
    // --------------------------


    // -------------------------- Implements to local database --------------------------

    fun addCharacter(characterEntity: CharacterEntity) {
        // The DAO insert runs off the main thread on the computation scheduler; success does
        // nothing and an error is only logged.
        compositeDisposable.add(Observable.fromCallable {
            mainDatabase.mainDao().addCharacter(characterEntity)
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                logE(TAG, "There's problem in local system for code K1, please contant developer to fix it!!")
            })
        )
    }


    /**
     * Same pattern as addCharacter, for one noise row.
     */
    fun addNoise(noiseEntity: NoiseEntity) {
        compositeDisposable.add(Observable.fromCallable {
            mainDatabase.mainDao().addNoise(noiseEntity)
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                logE(TAG, "There's problem in local system for code K1, please contant developer to fix it!!")
            })
        )
    }


    /**
     * success is optional and runs on the main thread only after the update finishes without
     * error; on error only the log line runs.
     */
    fun updateLikeCharacter(id: String, value: Boolean, success: ( (() -> Unit)? ) = null) {
        compositeDisposable.add(Observable.fromCallable {
            mainDatabase.mainDao().updateLikeCharacter(id, value)
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success?.invoke()
            }, {
                logE(TAG, "There's problem in local system for code K1, please contant developer to fix it!!")
            })
        )
    }
    // --------------------------


    fun resetComposite() = compositeDisposable.dispose()


}
