/*
 * Shows noise entries as rows with play, download and more buttons, and all rows share one lazily
 * made MusicManager. A play tap picks the local file or a remote url, then playAudio either
 * toggles the current track or starts the new one, and isPlaying and currentPlayingPosition record
 * the result. A full rebind then redraws every row's icon from those two fields. Download and more
 * taps go to the listener the screen set, but more opens the system write-settings page instead
 * while that permission is missing.
 */
package dev.evtenia.hololiveringtone.ui.detailcharacter.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import dev.garnemex.utils.ext.setImageviewLocal
import dev.garnemex.utils.ext.toast
import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.databinding.ItemPlayerBlackBinding
import dev.evtenia.hololiveringtone.utils.MusicManager
import dev.evtenia.hololiveringtone.utils.ext.isNetworkAvailable

class ListNoisesAdapter(private val mContext: Context) :
    RecyclerView.Adapter<ListNoisesAdapter.MyViewHolder>() {
    private val TAG = ListNoisesAdapter::class.java.simpleName
    /**
     * updateData clears and refills this same list object rather than replacing it.
     */
    private var dataList: MutableList<NoiseEntity> = mutableListOf()

    /**
     * True only while the row at currentPlayingPosition is playing, which makes onBindViewHolder
     * draw the pause icon there.
     */
    private var isPlaying = false
    /**
     * NO_POSITION means no row is current, so every row draws the play icon.
     */
    private var currentPlayingPosition = RecyclerView.NO_POSITION

    /**
     * Lazy, so the player is made on the first bind; every row uses this one instance.
     */
    private val musicManager: MusicManager by lazy { MusicManager(mContext) }

    /**
     * Each adapter holds its own listener, so it goes with the screen that set it.
     */
    private var mListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemDownloadClick(data: NoiseEntity)
        fun onItemMoreClick(data: NoiseEntity, view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding: ItemPlayerBlackBinding = ItemPlayerBlackBinding.inflate(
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
        val data = dataList[position]

        // Example: with currentPlayingPosition 3 and isPlaying true, row 3 gets pause and every
        // other row gets play. Each branch sets an icon because a recycled holder keeps the icon
        // it last showed.
        if (position == currentPlayingPosition) {
            if (isPlaying) {
                holder.viewPlaying()
            } else {
                holder.viewStopPlaying()
            }
        } else {
            holder.viewStopPlaying()
        }

        holder.bind(data, position)
    }

    fun updateData(data: List<NoiseEntity>) {
        // The diff runs here while dataList still holds the old rows, because the callback reads
        // this same list object that the next line clears.
        val result = DiffUtil.calculateDiff(NoisesDiffUtilCallback(this.dataList, data))
        this.dataList.clear()
        this.dataList.addAll(data)
        result.dispatchUpdatesTo(this)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mListener = listener
    }

    fun resetPosition() {
        // isPlaying is left as it is. With no current row, every row draws play, and the next tap
        // starts its uri instead of toggling.
        currentPlayingPosition = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }


    fun stopAudio() {
        // isPlaying and currentPlayingPosition are left unchanged here.
        musicManager.release()
    }

    inner class MyViewHolder(private val binding: ItemPlayerBlackBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(data: NoiseEntity, position: Int) {
            binding.apply {
                tvTitle.text = data.title
                tvDuration.text = data.duration

                // Each bind replaces the single listener on the shared manager. The callback uses
                // nothing from its row, so whichever row bound last serves all of them, and at
                // STATE_ENDED every icon returns to play.
                musicManager.setPlayerEventListener(object : Player.EventListener {
                    override fun onPlayerStateChanged(
                        playWhenReady: Boolean,
                        playbackState: Int
                    ) {
                        when (playbackState) {
                            Player.STATE_ENDED -> {
                                resetPosition()
                            }
                        }
                    }
                })

                btnPlay.setOnClickListener {
                    // A downloaded row plays its local path; any other row joins the base_url
                    // resource, the fixed folder and the file name.
                    val uri = Uri.parse(
                        if (data.isDownloaded) data.urlFileLocal
                        else mContext.getString(R.string.base_url) + "hololive_ringtone/" + data.urlFile
                    )
                    if(!data.isDownloaded) {
                        if (isNetworkAvailable(mContext)) {
                            // Call playAudio before updating currentPlayingPosition, because it
                            // compares against the previous row to choose between toggling and
                            // starting a new uri. The row's position is read at the tap, as rows
                            // may have moved since bind.
                            playAudio(uri, bindingAdapterPosition)
                            currentPlayingPosition = bindingAdapterPosition
                        } else {
                            // Offline with a remote row: whatever is playing is paused and no row
                            // stays current.
                            mContext.toast("No Internet Connection!")
                            isPlaying = false
                            musicManager.pause()
                            resetPosition()
                        }
                    } else {
                        playAudio(uri, bindingAdapterPosition)
                        currentPlayingPosition = bindingAdapterPosition
                    }

                    // Rebinds every row, because both the old and the new current row change icon.
                    notifyDataSetChanged()
                }

                // Both branches set the icon, visibility and click action on every bind, since a
                // recycled holder may have shown the other state.
                if (data.isDownloaded) {
                    binding.btnDownload.setImageviewLocal(mContext, R.drawable.ic_download_on)
                    binding.btnDownload.visibility = View.VISIBLE
                    binding.btnDownload.setOnClickListener {
                        mContext.toast("Ringtone already downloaded")
                    }
                }
                else if (!data.isDownloaded) {
                    binding.btnDownload.setImageviewLocal(mContext, R.drawable.ic_download_off)
                    binding.btnDownload.visibility = View.VISIBLE
                    binding.btnDownload.setOnClickListener {
                        // Only the download request goes to the screen; this row's icon is not
                        // changed here.
                        if (isNetworkAvailable(mContext)) {
                            mListener?.onItemDownloadClick(data)
                        } else {
                            mContext.toast("No Internet Connection!")
                        }
                    }
                }

                btnMore.setOnClickListener {
                    // Setting a ringtone needs the write-settings permission; ask for it first
                    if (Settings.System.canWrite(mContext)) {
                        mListener?.onItemMoreClick(data, binding.btnMore)
                    } else {
                        // NEW_TASK is needed because mContext may not be an Activity.
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:" + mContext.getPackageName())
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        mContext.startActivity(intent)
                    }
                }
            }
        }

        fun playAudio(uri: Uri, position: Int) {
            // The same row as last time toggles pause and resume; any other row, or NO_POSITION
            // after a reset, starts the new uri.
            if(currentPlayingPosition == position) {
                if (isPlaying) {
                    musicManager.pause()
                    isPlaying = false
                } else {
                    musicManager.play()
                    isPlaying = true
                }
            } else {
            // Example: row 2 plays and row 5 is tapped; the positions differ, so row 5's uri
            // starts, isPlaying stays true, and the caller then sets currentPlayingPosition to 5.
            musicManager.start(uri)
            isPlaying = true
            }
        }

        fun viewStopPlaying() {
            // Drawn on every row that is not current, and on the current row while it is paused.
            binding.btnPlay.setImageviewLocal(mContext, R.drawable.ic_btn_play_for_black)
        }

        fun viewPlaying() {
            binding.btnPlay.setImageviewLocal(mContext, R.drawable.ic_btn_pause)
        }
    }
}
