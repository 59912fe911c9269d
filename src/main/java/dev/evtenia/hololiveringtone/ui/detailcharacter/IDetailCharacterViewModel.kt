/*
 * Callbacks the detail view model implements to receive noise-list results or load errors.
 */
package dev.evtenia.hololiveringtone.ui.detailcharacter

import dev.evtenia.hololiveringtone.data.remote.response.ListNoisesResponse

interface IDetailCharacterViewModel {
    fun errorLoad(t: Throwable)

    fun successGetListNoises(listNoisesResponse: ListNoisesResponse)
}
