/*
 * Compares the adapter's current character list with a new one for DiffUtil. Rows match by _id,
 * and a matched row rebinds only when the entities differ.
 */
package dev.evtenia.hololiveringtone.ui.main.discover.adapter

import androidx.recyclerview.widget.DiffUtil
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity

class DiscoverDiffUtilCallback(
    private val oldData: MutableList<CharacterEntity>,
    private val newData: List<CharacterEntity>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldData.size
    override fun getNewListSize(): Int = newData.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Matching by _id lets a character with changed fields update in place rather than be
        // removed and re-added.
        return oldData[oldItemPosition]._id == newData[newItemPosition]._id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition] == newData[newItemPosition]
    }
}
