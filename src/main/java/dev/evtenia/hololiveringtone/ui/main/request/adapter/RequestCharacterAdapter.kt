/*
 * Shows a list of characters, one name per row, and passes the tapped row's entity to the
 * registered listener. Only updateData changes the rows. It compares the held list with the new
 * one through RequestCharacterDiffUtilCallback, replaces the contents, and then tells the
 * RecyclerView only which positions changed. Taps made before a listener is set are ignored.
 */
package dev.evtenia.hololiveringtone.ui.main.request.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.databinding.ItemCharacterNameBinding
import dev.evtenia.hololiveringtone.ui.main.request.RequestViewModel

/**
 * Binds character names and reports row taps through its listener.
 */
class RequestCharacterAdapter(
    private val mContext: Context,
    private val mViewModel: RequestViewModel,
    private val lifecycleOwner: LifecycleOwner
) :
    RecyclerView.Adapter<RequestCharacterAdapter.MyViewHolder>() {

    private val TAG = RequestCharacterAdapter::class.java.simpleName
    /**
     * The adapter's own backing list, which only updateData rewrites.
     */
    private var dataList = mutableListOf<CharacterEntity>()

    inner class MyViewHolder(private val binding: ItemCharacterNameBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(data: CharacterEntity) {
            binding.apply {

                tvName.text = data.name

                /*
                  Root view listener
                */
                root.setOnClickListener {
                    // The second argument is always false here. With no listener set, the safe
                    // call does nothing.
                    mListener?.onItemClick(data, false)
                }


            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(data: CharacterEntity?, value: Boolean)
    }

    /**
     * Each adapter holds its own listener, so it goes with the screen that set it.
     */
    private var mListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToParent is false because the RecyclerView attaches the row view itself.
        val binding = ItemCharacterNameBinding.inflate(layoutInflater, parent, false)
        return MyViewHolder(binding)
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    fun updateData(data: List<CharacterEntity>) {
        // The callback keeps a reference to dataList itself, not a copy. The diff must therefore
        // be computed before the clear below, or the old side would look empty.
        val diffUtilCallback = RequestCharacterDiffUtilCallback(dataList, data)
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
        dataList.clear()
        dataList.addAll(data)
        // Dispatch runs after the list is swapped, so rebinding reads the new items.
        diffResult.dispatchUpdatesTo(this)
    }


}
