/*
 * Exposes downloaded noises from the local database as LiveData, newest-first, and looks up a
 * single character by id. It also writes a noise's download flag and local URL off the main
 * thread. noiseResult is built in init, so listenNoiseResult can be observed right after
 * construction. characterResult is only assigned inside listenCharacterResult. The pending
 * database writes live in compositeDisposable until resetComposite disposes them.
 */
package dev.evtenia.hololiveringtone.ui.main.downloaded

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import dev.garnemex.utils.ext.logE
import dev.evtenia.hololiveringtone.data.local.MainDatabase
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DownloadedViewModel(private val mainDatabase: MainDatabase) : ViewModel() {

    private val TAG = DownloadedViewModel::class.java.simpleName

    private val compositeDisposable = CompositeDisposable()

    private lateinit var noiseResult: LiveData<List<NoiseEntity>>
    private lateinit var characterResult: LiveData<CharacterEntity>

    init {
        subscribeNoiseResult()
    }

    fun listenNoiseResult() = noiseResult

    private fun subscribeNoiseResult() {
        // The list from the DAO is reversed before it is mapped, so a source of [a, b, c] reaches
        // observers as [c, b, a]. The mapping reruns every time the DAO's LiveData emits.
        noiseResult =
            Transformations.map(mainDatabase.mainDao().getDownloadedNoises()) { localList ->
                localList.reversed().map {
                    // Builds a new NoiseEntity from the same field values instead of passing the
                    // DAO's object on.
                    NoiseEntity(
                        _id = it._id,
                        idCharacter = it.idCharacter,
                        name = it.name,
                        title = it.title,
                        urlFile = it.urlFile,
                        urlFileLocal = it.urlFileLocal,
                        duration = it.duration,
                        createdAt = it.createdAt,
                        isDownloaded = it.isDownloaded
                    )
                }
            }
    }

    /**
     * The DAO update runs on the computation scheduler, and the callbacks run on the main thread.
     * success is called only when the callable completes without error. On error the failure is
     * just logged, and success is not called.
     */
    fun updateDownloadedNoise(id: String, value: Boolean, url: String, success: () -> Unit) {
        // Adding the subscription here lets resetComposite cancel a write that is still pending.
        compositeDisposable.add(
            Observable
                .fromCallable { mainDatabase.mainDao().updateDownloadedNoise(id, value, url) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    success()
                }, {
                    logE(
                        TAG,
                        "There's problem in local system for code K1, please contant developer to fix it!!"
                    )
                })
        )
    }

    /**
     * Each call builds a new mapped LiveData for this id and overwrites the field. Observers of an
     * earlier call stay attached to the earlier LiveData.
     */
    fun listenCharacterResult(id: String): LiveData<CharacterEntity> {
        subscribeCharacterResult(id)
        return characterResult
    }

    private fun subscribeCharacterResult(id: String) {
        characterResult =
            Transformations.map(mainDatabase.mainDao().getCharacter(id)) { character ->
                CharacterEntity(
                    _id = character._id,
                    name = character.name,
                    region = character.region,
                    debutDate = character.debutDate,
                    bod = character.bod,
                    height = character.height,
                    fanbase = character.fanbase,
                    description = character.description,
                    urlYoutube = character.urlYoutube,
                    urlTwitter = character.urlTwitter,
                    image = character.image,
                    createdAt = character.createdAt,
                    isLiked = character.isLiked
                )
            }
    }

    /**
     * In RxJava, a disposed CompositeDisposable disposes anything added to it later right away. So
     * updateDownloadedNoise calls made after this never run.
     */
    fun resetComposite() {
        compositeDisposable.dispose()
    }

}
