/*
 * Tells DiffUtil how two snapshots of the character list differ. Rows count as the same item when
 * their _id matches, and as unchanged only when the two entities are equal by ==. A kept row with
 * new contents is therefore reported as changed rather than removed and added again.
 */
package dev.evtenia.hololiveringtone.ui.main.favorite.adapter

import androidx.recyclerview.widget.DiffUtil
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity

class FavoriteDiffUtilCallback(
    private val oldData: List<CharacterEntity>,
    private val newData: List<CharacterEntity>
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
