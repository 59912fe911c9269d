/*
 * Serves the search screen with character and noise lists read from the local database as
 * LiveData, and writes download and like flags back. Each search term is pushed into a
 * MutableLiveData. A switchMap picks the full-list query when the term is empty and the filtered
 * query otherwise, then reverses the rows and copies them into new entities. Reads follow a
 * store-then-return pattern through lateinit fields: each subscribe call assigns the field just
 * before its listen call returns it. Writes run through RxJava on the computation scheduler,
 * report back on the main thread, and are tracked in one CompositeDisposable until resetComposite.
 */
package dev.evtenia.hololiveringtone.ui.search

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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

/**
 * mainDatabase supplies mainDao for every query and update in this class.
 */
class SearchViewModel(private val mainDatabase: MainDatabase) : ViewModel() {

    private val TAG: String = SearchViewModel::class.java.simpleName

    private val compositeDisposable = CompositeDisposable()

    /**
     * These lateinit fields are only assigned inside the subscribe methods, so they must not be
     * read before their matching subscribe call. Reading one too early throws
     * UninitializedPropertyAccessException. charactersResult is shared by the full and by-name
     * character paths and is overwritten on each switch.
     */
    private lateinit var charactersResult: LiveData<List<CharacterEntity>>
    private lateinit var characterResult: LiveData<CharacterEntity>

    private lateinit var noisesResult: LiveData<List<NoiseEntity>>
    private lateinit var noiseResult: LiveData<List<NoiseEntity>>

    /**
     * Starts as an empty string, so once allCharacters is observed it first shows the unfiltered
     * list.
     */
    private val searchCharacterLiveData = MutableLiveData("")
    val allCharacters: LiveData<List<CharacterEntity>> =
            Transformations.switchMap(searchCharacterLiveData) { name ->
                return@switchMap if (TextUtils.isEmpty(name))
                    listenCharactersResult()
                else
                    listenCharactersByNameResult(name)
            }

    fun searchCharacterByName(name: String) {
        // This assigns value, which is setValue, so it must be called on the main thread.
        searchCharacterLiveData.value = name
    }

    private fun listenCharactersByNameResult(name: String): LiveData<List<CharacterEntity>> {
        subscribeCharactersByNameResult(name)
        return charactersResult
    }

    private fun subscribeCharactersByNameResult(name: String) {
        // The DAO rows are reversed and then copied field by field into fresh CharacterEntity
        // objects. For example, rows [A, B, C] are emitted as copies [C, B, A].
        // Transformations.map runs this block on the main thread for each emission from the query.
        charactersResult = Transformations.map(mainDatabase.mainDao().getCharactersByName(name)) { list ->
            return@map list.reversed().map {
                CharacterEntity(
                        _id = it._id,
                        name = it.name,
                        region = it.region,
                        debutDate = it.debutDate,
                        bod = it.bod,
                        height = it.height,
                        fanbase = it.fanbase,
                        description = it.description,
                        urlYoutube = it.urlYoutube,
                        urlTwitter = it.urlTwitter,
                        image = it.image,
                        createdAt = it.createdAt,
                        isLiked = it.isLiked

                )
            }
        }
    }

    private fun listenCharactersResult(): LiveData<List<CharacterEntity>> {
        subscribeCharactersResult()
        return charactersResult
    }

    private fun subscribeCharactersResult() {
        // Same reverse-and-copy as the by-name path, but over the unfiltered getCharacters()
        // query.
        charactersResult = Transformations.map(mainDatabase.mainDao().getCharacters()) { list ->
            return@map list.reversed().map {
                CharacterEntity(
                        _id = it._id,
                        name = it.name,
                        region = it.region,
                        debutDate = it.debutDate,
                        bod = it.bod,
                        height = it.height,
                        fanbase = it.fanbase,
                        description = it.description,
                        urlYoutube = it.urlYoutube,
                        urlTwitter = it.urlTwitter,
                        image = it.image,
                        createdAt = it.createdAt,
                        isLiked = it.isLiked
                )
            }
        }
    }

    /**
     * Each call builds a new mapped LiveData and replaces characterResult, so a LiveData returned
     * by an earlier call keeps following its own id.
     */
    fun listenCharacterResult(id: String): LiveData<CharacterEntity> {
        subscribeCharacterResult(id)
        return characterResult
    }

    private fun subscribeCharacterResult(id: String) {
        // A single row is copied as-is; it is not reversed because it is not a list.
        characterResult = Transformations.map(mainDatabase.mainDao().getCharacter(id)) { character ->
            return@map CharacterEntity(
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
     * Starts empty, so allNoises first shows every noise through getNoises().
     */
    private val searchNoiseLiveData = MutableLiveData("")
    val allNoises: LiveData<List<NoiseEntity>> =
            Transformations.switchMap(searchNoiseLiveData) { title ->
                return@switchMap if (TextUtils.isEmpty(title))
                    listenNoisesResult()
                else
                    listenNoisesByTitleResult(title)
            }

    fun searchNoiseByTitle(title: String) {
        searchNoiseLiveData.value = title
    }

    private fun listenNoisesByTitleResult(title: String): LiveData<List<NoiseEntity>> {
        subscribeNoisesByTitleResult(title)
        return noisesResult
    }

    private fun subscribeNoisesByTitleResult(title: String) {
        // The title-filtered rows are reversed and copied into new NoiseEntity objects, keeping
        // every field including isDownloaded and urlFileLocal.
        noisesResult = Transformations.map(mainDatabase.mainDao().getNoisesByTitle(title)) { list ->
            return@map list.reversed().map {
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

    private fun listenNoisesResult(): LiveData<List<NoiseEntity>> {
        subscribeNoisesResult()
        return noisesResult
    }

    private fun subscribeNoisesResult() {
        // Same as the title path, but over the unfiltered getNoises() query.
        noisesResult = Transformations.map(mainDatabase.mainDao().getNoises()) { list ->
            return@map list.reversed().map {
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
     * This uses the getNoises(id) overload and returns a list rather than one entity. Each call
     * replaces noiseResult.
     */
    fun listenNoiseResult(id: String): LiveData<List<NoiseEntity>> {
        subscribeNoiseResult(id)
        return noiseResult
    }

    private fun subscribeNoiseResult(id: String) {
        noiseResult = Transformations.map(mainDatabase.mainDao().getNoises(id)) { list ->
            return@map list.reversed().map {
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
     * fromCallable runs the DAO update only when subscribed, which happens on a computation
     * thread. success is invoked on the main thread after the callable returns.
     */
    fun updateDownloadedNoise(id: String, value: Boolean, url: String, success: () -> Unit) {
        compositeDisposable.add(
                Observable.fromCallable {
                    mainDatabase.mainDao().updateDownloadedNoise(id, value, url)
                }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            success()
                        }, {
                            // On failure, only a log line is written and success is not called.
                            logE(TAG, "There's problem in local system for code K1, please contant developer to fix it!!")
                        })
        )
    }

    /**
     * success is optional; when it is null, nothing runs after the update completes.
     */
    fun updateLikeCharacter(id: String, value: Boolean, success: (() -> Unit)? = null) {
        compositeDisposable.add(
                Observable.fromCallable {
                    mainDatabase.mainDao().updateLikeCharacter(id, value)
                }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            success?.invoke()
                        }, {
                            logE(TAG, "There's problem in local system for code K1, please contant developer to fix it!!")
                        })
        )
    }

    fun resetComposite() {
        // After dispose the container stays disposed, so any subscription the update methods add
        // later is disposed as soon as it is added.
        compositeDisposable.dispose()
    }

}
