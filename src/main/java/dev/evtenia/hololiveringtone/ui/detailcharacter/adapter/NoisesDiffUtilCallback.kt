/*
 * Tells DiffUtil how an old and a new noise list match up. Entries with the same _id count as one
 * item, kept or moved, and that item is rebound only when the two entries are not equal.
 */
package dev.evtenia.hololiveringtone.ui.detailcharacter.adapter

import androidx.recyclerview.widget.DiffUtil
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity

class NoisesDiffUtilCallback(
    private val oldData: List<NoiseEntity>,
    private val newData: List<NoiseEntity>
): DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition]._id == newData[newItemPosition]._id
    }

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // This uses NoiseEntity's equals, and DiffUtil asks it only for pairs whose _id already
        // matched.
        return oldData[oldItemPosition] == newData[newItemPosition]
    }
}
