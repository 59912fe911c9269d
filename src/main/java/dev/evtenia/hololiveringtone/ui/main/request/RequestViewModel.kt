/*
 * Exposes character data from the local database as LiveData and sends character requests to the
 * server through MainRepo. allCharacters follows searchCharacterLiveData: an empty query switches
 * to the full list, and any other text switches to a name match. Both results are copied into new
 * CharacterEntity objects in reversed order. The list and single-character helpers assign a shared
 * lateinit field on each call and then return it, so that field holds only the most recent source.
 * addRequest returns its own LiveData at once and fills it from a coroutine.
 */
package dev.evtenia.hololiveringtone.ui.main.request

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import dev.evtenia.hololiveringtone.data.local.MainDatabase
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.data.repo.MainRepo
import dev.evtenia.hololiveringtone.utils.NetworkHelper
import dev.evtenia.hololiveringtone.utils.Resource
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

class RequestViewModel(
    private val mainDatabase: MainDatabase,
    private val mainRepo: MainRepo,
    private val networkHelper: NetworkHelper
) : ViewModel() {
    private val TAG = RequestViewModel::class.java.simpleName
    private val compositeDisposable = CompositeDisposable()

    /**
     * Starts as an empty string, so allCharacters shows the full list before any search is made.
     */
    private val searchCharacterLiveData = MutableLiveData("")
    /**
     * switchMap drops the previous source each time the query changes, so only the latest query's
     * rows reach observers. For example, setting "Ga" and then "" ends on the full list.
     */
    val allCharacters = searchCharacterLiveData.switchMap {
        if (TextUtils.isEmpty(it)) {
            listenCharactersResult()
        } else {
            listenCharactersByNameResult(it)
        }
    }

    fun searchCharacterByName(name: String) {
        // Setting value this way must happen on the main thread.
        searchCharacterLiveData.value = name
    }

    //<editor-fold desc="Characters by name">
    private lateinit var charactersResult: LiveData<List<CharacterEntity>>

    /**
     * Runs the subscribe step first because that step assigns the field this method returns.
     * Returning before it would read an unset lateinit or a source from an earlier call.
     */
    private fun listenCharactersByNameResult(name: String): LiveData<List<CharacterEntity>> {
        subscribeCharactersByNameResult(name)
        return charactersResult
    }

    private fun subscribeCharactersByNameResult(name: String) {
        val responseData = mainDatabase.mainDao().getCharactersByName(name)
        // reversed() flips the DAO's order before copying, so rows A, B, C come out as C, B, A. An
        // empty result stays an empty list.
        charactersResult = responseData.map { db ->
            db.reversed().map {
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
    //</editor-fold>

    //<editor-fold desc="Characters">
    fun listenCharactersResult(): LiveData<List<CharacterEntity>> {
        // This helper is public, unlike the by-name one, but it writes the same charactersResult
        // field.
        subscribeCharactersResult()
        return charactersResult
    }

    private fun subscribeCharactersResult() {
        val responseData = mainDatabase.mainDao().getCharacters()
        charactersResult = responseData.map { db ->
            db.reversed().map {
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
    //</editor-fold>

    //<editor-fold desc="Character">
    private lateinit var characterResult: LiveData<CharacterEntity>

    fun listenCharacterResult(id: String): LiveData<CharacterEntity> {
        // Uses characterResult rather than the list field, and overwrites it on every call in the
        // same way the list helpers do.
        subscribeCharacterResult(id)
        return characterResult
    }

    private fun subscribeCharacterResult(id: String) {
        val responseData = mainDatabase.mainDao().getCharacter(id)
        // Copies the single row into a new CharacterEntity with the same thirteen fields in the
        // same order.
        characterResult = responseData.map { db ->
            CharacterEntity(
                db._id,
                db.name,
                db.region,
                db.debutDate,
                db.bod,
                db.height,
                db.fanbase,
                db.description,
                db.urlYoutube,
                db.urlTwitter,
                db.image,
                db.createdAt,
                db.isLiked
            )
        }
    }
    //</editor-fold>

    /**
     * Sends the user's request for a character to the server.
     */
    fun addRequest(character: CharacterEntity, request: String): LiveData<Resource<String?>> {
        // Starts as loading, so an observer sees that state before the coroutine sets the outcome.
        val result = MutableLiveData<Resource<String?>>(Resource.loading(null))
        // Sends only the character's id and name plus the request text, under the keys
        // id_character, name and request.
        val data = JsonObject().apply {
            addProperty("id_character", character._id)
            addProperty("name", character.name)
            addProperty("request", request)
        }
        // viewModelScope cancels this job when the ViewModel is cleared, in which case the result
        // stays at loading.
        viewModelScope.launch {
            // The network check comes first, so no repo call is made while offline, and the result
            // becomes an error with a fixed message.
            result.value = if (!networkHelper.isNetworkConnected()) {
                Resource.error("No internet connection", null)
            } else {
                try {
                    mainRepo.doAddRequest(data)
                } catch (e: Exception) {
                    Resource.error(e.toString(), null)
                }
            }
        }
        // Returned before the launched work completes. Callers observe it to get the final state.
        return result
    }

}
