/*
 * Sealed set of UI states for the character detail screen: a loaded noise-list response, or an
 * error carrying its Throwable.
 */
package dev.evtenia.hololiveringtone.ui.detailcharacter

import dev.evtenia.hololiveringtone.data.remote.response.ListNoisesResponse

sealed class DetailCharacterState {
    data class OnSuccessGetListNoises (
        val listNoisesResponse: ListNoisesResponse
            ) : DetailCharacterState()

    data class OnErrorState (val t : Throwable) : DetailCharacterState()

}
