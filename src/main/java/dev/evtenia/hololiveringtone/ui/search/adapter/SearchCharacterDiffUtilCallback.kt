/*
 * Tells DiffUtil how two character lists differ. Rows pair up by _id, and a paired row counts as
 * unchanged only when == on the two entities holds; otherwise it is rebound in place.
 */
package dev.evtenia.hololiveringtone.ui.search.adapter

import androidx.recyclerview.widget.DiffUtil
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity

class SearchCharacterDiffUtilCallback(
    private val oldData: List<CharacterEntity>,
    private val newData: List<CharacterEntity>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The same _id with changed fields is treated as an update, not as a removal plus an
        // insert.
        return oldData[oldItemPosition]._id == newData[newItemPosition]._id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition] == newData[newItemPosition]
    }
}
