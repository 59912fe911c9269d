/*
 * The three states a Resource can report: success, error or loading.
 */
package dev.evtenia.hololiveringtone.utils

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
