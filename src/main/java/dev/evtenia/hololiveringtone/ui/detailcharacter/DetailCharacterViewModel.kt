/*
 * Backs the character detail screen by turning noise-list results and errors into
 * DetailCharacterState values on the inherited state holder. It exposes a character and its noises
 * from the local database as mapped LiveData, and writes like and download flags back on a
 * background scheduler. The listen methods must be called before their results are used, because
 * each call reassigns a lateinit field with a fresh query. Write subscriptions share one
 * CompositeDisposable that resetComposite disposes; any subscription added after that is disposed
 * at once.
 */
package dev.evtenia.hololiveringtone.ui.detailcharacter

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import dev.garnemex.utils.ext.logD
import dev.garnemex.utils.ext.logE
import dev.evtenia.hololiveringtone.data.local.MainDatabase
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.data.remote.response.ListNoisesResponse
import dev.evtenia.hololiveringtone.utils.RxViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DetailCharacterViewModel(private val mainDatabase: MainDatabase) : RxViewModel<DetailCharacterState>(),
    IDetailCharacterViewModel {

    private lateinit var characterResult: LiveData<CharacterEntity>
    private lateinit var noiseResult: LiveData<List<NoiseEntity>>
    private val compositeDisposable = CompositeDisposable()

    /**
     * The log tag is the state class's simple name, "DetailCharacterState", not this view model's
     * name.
     */
    override fun getTAG(): String = DetailCharacterState::class.java.simpleName

    override fun successGetListNoises(listNoisesResponse: ListNoisesResponse) {
        logD(getTAG(), "success do get list noises")
        state.value = DetailCharacterState.OnSuccessGetListNoises (
            listNoisesResponse
        )
    }

    override fun errorLoad(t: Throwable) {
        logE(getTAG(), "error load : " + t.message)
        state.value = DetailCharacterState.OnErrorState(t)
    }

    /**
     * Each call builds a new mapped LiveData for the id and replaces the previous field, so
     * observers of an earlier return keep following the earlier query.
     */
    fun listenCharacterResult(id : String) : LiveData<CharacterEntity> {
        subscribeCharacterResult(id)
        return characterResult
    }

    private fun subscribeCharacterResult(id: String){
        // The mapping runs on every database emission and copies each field into a new
        // CharacterEntity.
        characterResult = Transformations.map(
            mainDatabase.mainDao().getCharacter(id)
        ) {
            return@map CharacterEntity(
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

    fun listenNoiseResult(id : String) : LiveData<List<NoiseEntity>> {
        subscribeNoiseResult(id)
        return noiseResult
    }

    private fun subscribeNoiseResult(id: String){
        noiseResult = Transformations.map(
            mainDatabase.mainDao().getNoises(id)
        ) {
            // The DAO's row order is reversed before mapping, so rows emitted as A, B, C come out
            // as C, B, A.
            return@map it.reversed().map { noise ->
                NoiseEntity(
                    noise._id,
                    noise.idCharacter,
                    noise.name,
                    noise.title,
                    noise.urlFile,
                    noise.urlFileLocal,
                    noise.duration,
                    noise.createdAt,
                    noise.isDownloaded
                )
            }
        }
    }

    fun updateDownloadedNoise(id : String, value : Boolean, url: String, success: () -> Unit){
        compositeDisposable.add(
            Observable.fromCallable {
                mainDatabase.mainDao().updateDownloadedNoise(id, value, url)
            }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    //UPDATE FILELOCAL URL & DOWNLOADED STATUS SUCCESS
                    success.invoke()
                }, Consumer {
                    //CATCH IF FAILED LOCAL SYSTEM
                    logE(getTAG(), "There's problem in local system for code K1, please contant developer to fix it!!")
                })
        )
    }

    fun updateLikeCharacter(id : String, value : Boolean){
        compositeDisposable.add(
            Observable.fromCallable {
                // The completion result is ignored, so a successful like update has no further
                // effect here.
                mainDatabase.mainDao().updateLikeCharacter(id, value)
            }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    //UPDATE LIKE CHARACTER SUCCESS
                }, Consumer {
                    //CATCH IF FAILED LOCAL SYSTEM
                    logE(getTAG(), "There's problem in local system for code K1, please contant developer to fix it!!")
                })
        )
    }

    /**
     * Disposing cancels any pending database writes; the composite is not replaced, so later
     * update calls cannot run.
     */
    fun resetComposite() { compositeDisposable.dispose() }
}
