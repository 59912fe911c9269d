/*
 * Shows character rows in a RecyclerView, each with name, generation text from region,
 * description, a remote profile image, a live ringtone count and a like icon. Data comes in
 * through updateData, which diffs against the current list, or setFilter, which replaces it
 * wholesale. Tapping a row opens DetailCharacterActivity for that character. Tapping like is
 * forwarded to the listener set by setOnItemClickListener. Each holder's count observer is tied to
 * lifecycleOwner and replaced on every bind.
 */
package dev.evtenia.hololiveringtone.ui.main.discover.adapter

import android.annotation.SuppressLint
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
import dev.evtenia.hololiveringtone.ui.main.discover.DiscoverViewModel

class DiscoverAdapter(
    internal val mContext: Context,
    private val mViewModel: DiscoverViewModel,
    private val lifecycleOwner: LifecycleOwner
) :
    RecyclerView.Adapter<DiscoverAdapter.MyViewHolder>() {

    private val TAG = DiscoverAdapter::class.java.simpleName
    /**
     * Read by getItemCount and onBindViewHolder; updateData changes it in place, while setFilter
     * swaps in a new list.
     */
    private var dataList: MutableList<CharacterEntity> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = ItemCharacterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class MyViewHolder(private val binding: ItemCharacterBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Kept so a recycled holder can drop its previous character's observer before watching the
         * new one.
         */
        private var noiseResult: LiveData<List<NoiseEntity>>? = null

        @SuppressLint("SetTextI18n")
        fun bind(data: CharacterEntity) {
            binding.tvName.text = data.name
            binding.tvGen.text = data.region.getHoloGen()
            binding.tvDesc.text = data.description

            // For image "a.png" the URL is the base_url string followed by
            // "hololive_ringtone/a.png".
            binding.imgProfile.setImageviewUrl(
                mContext,
                "${mContext.getString(R.string.base_url)}hololive_ringtone/${data.image}"
            )

            // Shows the size of the list listenNoiseResult emits for this character. For example,
            // 3 entries give "3 ringtones". The row's previous character stops writing here.
            noiseResult?.removeObservers(lifecycleOwner)
            noiseResult = mViewModel.listenNoiseResult(data._id)
            noiseResult!!.observe(lifecycleOwner) {
                binding.tvRingtones.text = "${it.size} ringtones"
            }

            if (data.isLiked)
                binding.btnLike.setImageviewLocal(mContext, R.drawable.ic_like_on)
            else
                binding.btnLike.setImageviewLocal(mContext, R.drawable.ic_like_off)

            // Only the _id goes in the "data_character" extra.
            binding.root.setOnClickListener {
                val intent = Intent(mContext, DetailCharacterActivity::class.java)
                intent.putExtra("data_character", data._id)
                mContext.startActivity(intent)
            }

            // Sends the opposite of isLiked, so a liked row reports false. The icon changes only
            // when bind runs again, and nothing happens if no listener is set.
            binding.btnLike.setOnClickListener {
                if (data.isLiked)
                    mListener?.onItemLikeClick(data, false)
                else
                    mListener?.onItemLikeClick(data, true)
            }
        }
    }

    /**
     * The diff is computed before dataList is cleared because the callback holds this same list as
     * its old data; clearing first would diff against an empty list.
     */
    fun updateData(data : List<CharacterEntity>){
        val diffUtilCallback = DiscoverDiffUtilCallback(dataList, data)
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback)

        dataList.clear()
        dataList.addAll(data)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Rows are redrawn without a diff, and later edits to newList don't reach the adapter since
     * its items are copied.
     */
    fun setFilter(newList: MutableList<CharacterEntity>) {
        dataList = mutableListOf()
        dataList.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * Passing null removes the listener, so like taps do nothing.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mListener = listener
    }

    interface OnItemClickListener {
        /**
         * value is the liked state the row asks for.
         */
        fun onItemLikeClick(data: CharacterEntity, value: Boolean)
    }

    /**
     * Each adapter holds its own listener, so it goes with the screen that set it.
     */
    private var mListener: OnItemClickListener? = null
}
