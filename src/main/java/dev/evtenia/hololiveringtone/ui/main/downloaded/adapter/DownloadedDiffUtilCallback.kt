/*
 * Tells DiffUtil how two noise lists differ. Rows count as the same item when their _id values
 * match, and as unchanged when the entities are equal under ==. updateData in the adapter builds
 * one of these with the current and incoming lists.
 */
package dev.evtenia.hololiveringtone.ui.main.downloaded.adapter

import androidx.recyclerview.widget.DiffUtil
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity

class DownloadedDiffUtilCallback(
    private val oldData: List<NoiseEntity>,
    private val newData: List<NoiseEntity>
) : DiffUtil.Callback() {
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
        return oldData[oldItemPosition] == newData[newItemPosition]
    }
}
