/*
 * Exposes the favourite characters and one character's noises from the local database as LiveData,
 * with each list reversed and copied into new entity objects. Like changes are written on a
 * background scheduler. The favourites stream is built once in init, so every caller of
 * listenCharacterFavoriteResult gets the same LiveData, while the noises stream is rebuilt for the
 * given id on each call. All Rx work goes into one CompositeDisposable, which resetComposite
 * disposes.
 */
package dev.evtenia.hololiveringtone.ui.main.favorite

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

class FavoriteViewModel(private val mainDatabase: MainDatabase) : ViewModel() {
    private val TAG = FavoriteViewModel::class.java.simpleName

    private val compositeDisposable = CompositeDisposable()

    /**
     * characterResult is set in init before any read. noiseResult is set only inside
     * listenNoiseResult, just before it is returned.
     */
    private lateinit var characterResult: LiveData<List<CharacterEntity>>
    private lateinit var noiseResult: LiveData<List<NoiseEntity>>

    init {
        subscribeCharacterFavoriteResult()
    }

    fun listenCharacterFavoriteResult(): LiveData<List<CharacterEntity>> {
        return characterResult
    }

    private fun subscribeCharacterFavoriteResult() {
        // Reverses the DAO's order before copying, so a source list [A, B, C] reaches observers as
        // [C, B, A]. Each item becomes a new CharacterEntity with the same 13 field values.
        characterResult = Transformations.map(mainDatabase.mainDao().getCharactersFavorite(), { data ->
            data.reversed().map {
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
        })
    }

    /**
     * Each call replaces noiseResult with a new mapped LiveData for the given id, so callers must
     * observe the returned value. A LiveData handed out earlier keeps following its own id.
     */
    fun listenNoiseResult(id: String): LiveData<List<NoiseEntity>> {
        subscribeNoiseResult(id)
        return noiseResult
    }

    private fun subscribeNoiseResult(id: String) {
        // Same reversal and copy as the favourites, over the 9 NoiseEntity fields.
        noiseResult = Transformations.map(mainDatabase.mainDao().getNoises(id), { data ->
            data.reversed().map {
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
        })
    }

    fun updateLikeCharacter(id: String, value: Boolean, success: (() -> Unit)? = null) {
        // fromCallable runs the DAO update on a computation thread once subscribed. The result is
        // delivered on the main thread, where the optional success callback runs. A failure is
        // only logged, and the caller is not told.
        compositeDisposable.add(Observable.fromCallable {
            mainDatabase.mainDao().updateLikeCharacter(id, value)
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success?.invoke()
            }) {
                logE(TAG, "There's problem in local system for code K1, please contant developer to fix it!!")
            })
    }

    fun resetComposite() {
        // Cancels any like write still in flight, so its success callback does not run.
        compositeDisposable.dispose()
    }
}
