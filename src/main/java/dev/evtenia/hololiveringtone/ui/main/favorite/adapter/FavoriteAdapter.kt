/*
 * Shows a list of CharacterEntity rows in a RecyclerView and keeps that list in step with new
 * data. updateData compares the held list with the incoming one through FavoriteDiffUtilCallback
 * and sends only the changes. setFilter swaps the whole list and redraws every row. Each row
 * holder watches its character's noise list from FavoriteViewModel on the given lifecycleOwner,
 * opens DetailCharacterActivity on a tap and passes like taps to whichever OnItemClickListener was
 * set.
 */
package dev.evtenia.hololiveringtone.ui.main.favorite.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import dev.garnemex.utils.ext.getHoloGen
import dev.garnemex.utils.ext.setImageviewLocal
import dev.garnemex.utils.ext.setImageviewUrl
import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.databinding.ItemCharacterBinding
import dev.evtenia.hololiveringtone.ui.detailcharacter.DetailCharacterActivity
import dev.evtenia.hololiveringtone.ui.main.favorite.FavoriteViewModel

class FavoriteAdapter(
    val mContext: Context,
    private val mViewModel: FavoriteViewModel,
    private val lifecycleOwner: LifecycleOwner
) :
    RecyclerView.Adapter<FavoriteAdapter.MyViewHolder>() {
    private val TAG = FavoriteAdapter::class.java.simpleName

    /**
     * Each adapter holds its own listener, so it goes with the screen that set it.
     */
    var mListener: OnItemClickListener? = null

    /**
     * Backing list for every position. updateData changes it in place, while setFilter replaces
     * the reference. It starts empty, so getItemCount returns 0 until one of them is called.
     */
    private var dataList: MutableList<CharacterEntity> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            ItemCharacterBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class MyViewHolder(private val binding: ItemCharacterBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Null until the first bind. It is kept so the next bind of a recycled holder knows which
         * source to stop observing.
         */
        private var noiseResult: LiveData<List<NoiseEntity>>? = null

        fun bind(data: CharacterEntity) {
            binding.apply {
                tvName.text = data.name
                tvGen.text = data.region.getHoloGen()
                tvDesc.text = data.description
                imgProfile.setImageviewUrl(
                    mContext,
                    mContext.getString(R.string.base_url) + "hololive_ringtone/" + data.image
                )
                // Each bind replaces the row's observer on lifecycleOwner. The count text refreshes
                // whenever this character's noise list changes.
                noiseResult?.removeObservers(lifecycleOwner)
                noiseResult = mViewModel.listenNoiseResult(data._id)
                // The !! holds because the line above has just assigned it.
                noiseResult!!.observe(lifecycleOwner, { noises ->
                    tvRingtones.text = "${noises.size} ringtones"
                })
                if (data.isLiked) {
                    btnLike.setImageviewLocal(
                        mContext,
                        R.drawable.ic_like_on
                    )
                } else {
                    btnLike.setImageviewLocal(
                        mContext,
                        R.drawable.ic_like_off
                    )
                }
                root.setOnClickListener {
                    val intent = Intent(mContext, DetailCharacterActivity::class.java)
                    // Only the id is passed, under the key data_character, not the whole entity.
                    intent.putExtra("data_character", data._id)
                    mContext.startActivity(intent)
                }
                btnLike.setOnClickListener {
                    // Sends the opposite of the current isLiked state, so a liked row asks for
                    // false. With no listener set, the tap does nothing.
                    if (data.isLiked) {
                        mListener?.onItemLikeClick(data, false)
                    } else {
                        mListener?.onItemLikeClick(data, true)
                    }
                }
            }
        }

    }

    interface OnItemClickListener {
        fun onItemLikeClick(data: CharacterEntity, value: Boolean)
    }

    fun updateData(data: List<CharacterEntity>) {
        // calculateDiff must run before clear, because the callback holds dataList itself and
        // reads it as the old list. Once the result is computed, the list can be refilled and the
        // changes dispatched.
        val diffUtilCallback = FavoriteDiffUtilCallback(dataList, data)
        val diffResults = DiffUtil.calculateDiff(diffUtilCallback)
        dataList.clear()
        dataList.addAll(data)
        diffResults.dispatchUpdatesTo(this)
    }

    fun setFilter(newList: List<CharacterEntity>) {
        // Replaces the list without a diff and rebinds every row. For example, going from 5 items
        // to 2 rebinds both remaining rows.
        dataList = mutableListOf()
        dataList.addAll(newList)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        // Passing null clears the listener, after which like taps are ignored.
        mListener = listener
    }

}
