/*
 * Declares an empty class with no properties or methods.
 */
package dev.evtenia.hololiveringtone.data.remote.response

class AddRequestResponse
