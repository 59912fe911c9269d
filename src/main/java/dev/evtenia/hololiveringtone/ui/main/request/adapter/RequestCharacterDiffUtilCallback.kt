/*
 * Tells DiffUtil how two character lists relate. Rows count as the same item when their _id values
 * are equal. A matched row counts as unchanged only when the two entities are equal, so any
 * differing field causes a rebind.
 */
package dev.evtenia.hololiveringtone.ui.main.request.adapter

import androidx.recyclerview.widget.DiffUtil
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity

class RequestCharacterDiffUtilCallback(
    private val oldData: List<CharacterEntity>,
    private val newData: List<CharacterEntity>
): DiffUtil.Callback(){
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
