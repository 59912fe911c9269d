/*
 * Shows the search screen's character rows. Each row gets its name, generation, description, a
 * profile image from the base_url path, a like icon and a ringtone count observed from the view
 * model. updateData diffs a new list against the held one, while setFilter narrows the held list
 * by name and redraws every row. Tapping a row opens the detail screen with the character's _id.
 * Tapping the like button hands the entity and the wanted new state to mListener.
 */
package dev.evtenia.hololiveringtone.ui.search.adapter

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
import dev.evtenia.hololiveringtone.ui.search.SearchViewModel

class SearchCharacterAdapter(
    val mContext: Context,
    private val mViewModel: SearchViewModel,
    private val lifecycleOwner: LifecycleOwner
) :
    RecyclerView.Adapter<SearchCharacterAdapter.MyViewHolder>() {
    private val TAG: String = SearchCharacterAdapter::class.java.simpleName
    /**
     * Rows read from this list. updateData refills the same object, while setFilter swaps in a new
     * one.
     */
    private var dataList = mutableListOf<CharacterEntity>()


    inner class MyViewHolder(private val binding: ItemCharacterBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // The LiveData this row last observed, kept so that a rebind to another character can
        // detach it first.
        private var noiseResult: LiveData<List<NoiseEntity>>? = null

        fun bind(data: CharacterEntity) {
            binding.tvName.text = data.name
            binding.tvGen.text = data.region.getHoloGen()
            binding.tvDesc.text = data.description
            // The URL is base_url, then "hololive_ringtone/", then image, so image "a.png" loads
            // from <base_url>hololive_ringtone/a.png.
            binding.imgProfile.setImageviewUrl(
                mContext,
                "${mContext.getString(R.string.base_url)}hololive_ringtone/${data.image}"
            )

            // The ringtone count is looked up per _id and rewritten each time that source emits
            // while lifecycleOwner is active. The row's previous character stops writing here.
            noiseResult?.removeObservers(lifecycleOwner)
            noiseResult = mViewModel.listenNoiseResult(data._id)
            noiseResult!!.observe(lifecycleOwner, {
                // The count is the emitted list's size, so three entries show "3 ringtones" and an
                // empty list shows "0 ringtones".
                binding.tvRingtones.text = "${it.size} ringtones"
            })

            // The icon reflects isLiked only as of this bind and changes only when the row is
            // bound again.
            if (data.isLiked) {
                binding.btnLike.setImageviewLocal(mContext, R.drawable.ic_like_on)
            } else {
                binding.btnLike.setImageviewLocal(mContext, R.drawable.ic_like_off)
            }

            binding.root.setOnClickListener {
                val intent = Intent(mContext, DetailCharacterActivity::class.java)
                // Only the _id goes in the extra, so the detail screen gets an id, not the entity.
                intent.putExtra("data_character", data._id)
                mContext.startActivity(intent)
            }

            binding.btnLike.setOnClickListener {
                // Asks for the opposite of the current state: a liked row sends false and an
                // unliked row sends true.
                if (data.isLiked) {
                    mListener?.onItemLikeClick(data, false)
                } else {
                    mListener?.onItemLikeClick(data, true)
                }
            }
        }
    }

    fun updateData(data : List<CharacterEntity>){
        // The diff is worked out before dataList changes. The callback holds this same list
        // object, so clearing it first would compare the new list with itself.
        val diffUtilCallback = SearchCharacterDiffUtilCallback(dataList,data)
        val diffResult =  DiffUtil.calculateDiff(diffUtilCallback)
        dataList.clear()
        dataList.addAll(data)
        // Updates are dispatched after the swap, so getItemCount already returns the new size when
        // RecyclerView applies them.
        diffResult.dispatchUpdatesTo(this)
    }

    fun setFilter(query: String) {
        val list = mutableListOf<CharacterEntity>()
        // An empty query keeps every held item.
        if (query.isEmpty()) {
            list.addAll(dataList)
        } else {
            dataList.forEach {
                if (it.name.toLowerCase().contains(query)) {
                    list.add(it)
                }
            }
        }

        // The matches become the held list, so a later call filters only the rows this call kept.
        dataList = mutableListOf()
        dataList.addAll(list)
        // No diff runs here; every row is redrawn.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = ItemCharacterBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MyViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    interface OnItemClickListener {
        fun onItemLikeClick(data: CharacterEntity, value: Boolean)
    }

    /**
     * Each adapter holds its own listener, so it goes with the screen that set it. While it is
     * null, like clicks do nothing.
     */
    var mListener: OnItemClickListener? = null

    /**
     * Passing null turns like clicks off.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mListener = listener
    }
}
