/*
 * Iterates a JSONArray as JSONObjects by index, with the length fixed at construction; a
 * non-object element makes next() throw JSONException.
 */
package dev.garnemex.utils.ext

import org.json.JSONArray
import org.json.JSONObject

private class JSONIterator(private val array: JSONArray) : Iterator<JSONObject> {
    private var index = 0
    private val total = array.length()
    override fun hasNext(): Boolean = index < total
    override fun next() = array.getJSONObject(index++)
}
