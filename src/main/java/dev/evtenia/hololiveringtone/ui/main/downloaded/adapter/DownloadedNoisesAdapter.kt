/*
 * Shows downloaded noises as rows with play, delete and more buttons. All rows share one lazily
 * created MusicManager and two adapter fields, currentPlayingPosition and isPlaying. Together
 * these decide which row shows the pause icon. Clicks update those fields and then call
 * notifyDataSetChanged, so every row rebinds and redraws its icon. Delete and more are passed to
 * the registered listener. More first requires the write-settings permission.
 */
package dev.evtenia.hololiveringtone.ui.main.downloaded.adapter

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
import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.databinding.ItemPlayerWhiteBinding
import dev.evtenia.hololiveringtone.utils.MusicManager
import java.io.File

class DownloadedNoisesAdapter(private val mContext: Context) :
    RecyclerView.Adapter<DownloadedNoisesAdapter.MyViewHolder>() {

    private val TAG = DownloadedNoisesAdapter::class.java.simpleName

    /**
     * Created on first use and shared by every row, so starting one row replaces whatever another
     * row was playing.
     */
    private val musicManager by lazy { MusicManager(mContext) }
    private var dataList: MutableList<NoiseEntity> = ArrayList()

    // Each adapter holds its own listener, so it goes with the screen that set it.
    private var mListener: OnItemClickListener? = null

    /**
     * NO_POSITION means no row is playing. Only the row at this index may show the pause icon,
     * and only while isPlaying is true.
     */
    private var currentPlayingPosition = RecyclerView.NO_POSITION
    private var isPlaying = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding =
            ItemPlayerWhiteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val datas = dataList[position]

        // For example, with currentPlayingPosition 2 and isPlaying false, row 2 shows the play
        // icon, as does every other row.
        if (position == currentPlayingPosition) {
            if (isPlaying)
                holder.viewPlaying()
            else
                holder.viewStopPlaying()
        } else
            holder.viewStopPlaying()

        holder.bind(datas, position)

    }

    /**
     * The diff must be computed against the old contents before they are cleared. The updates are
     * dispatched only after dataList holds the new items, so rebinding reads the new data.
     */
    fun updateData(data: List<NoiseEntity>) {
        val diffCallback = DownloadedDiffUtilCallback(dataList, data)
        val diffRes = DiffUtil.calculateDiff(diffCallback)
        dataList.clear()
        dataList.addAll(data)
        diffRes.dispatchUpdatesTo(this)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mListener = listener
    }

    /**
     * isPlaying is left unchanged. Every row now shows the play icon because no position matches
     * NO_POSITION.
     */
    fun resetPosition() {
        currentPlayingPosition = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    fun stopAudio() {
        musicManager.release()
    }

    /**
     * ViewHolder Class
     * */
    inner class MyViewHolder(private val binding: ItemPlayerWhiteBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(data: NoiseEntity, position: Int) {
            val file = File(data.urlFileLocal)
            // The title comes from the local file name, so a urlFileLocal of "/a/b/song.mp3" shows
            // "song".
            binding.tvTitle.text = file.nameWithoutExtension
            binding.tvDuration.text = data.duration

            // Set again on every bind. When playback ends, resetPosition switches every row back
            // to the play icon, while isPlaying is left true.
            musicManager.setPlayerEventListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        resetPosition()
                    }
                }
            })

            // on playing music click
            binding.btnPlay.setOnClickListener {
                // Downloaded items play from their local path. Otherwise the URL is the base_url
                // string plus "hololive_ringtone/" plus urlFile.
                val uri = if (data.isDownloaded) {
                    Uri.parse(data.urlFileLocal)
                } else {
                    Uri.parse(mContext.getString(R.string.base_url) + "hololive_ringtone/" + data.urlFile)
                }
                // playAudio has to run before currentPlayingPosition is updated, because it
                // compares against the previous position to choose between toggling and starting.
                // The row's current position is read at the tap, as rows may have moved since bind.
                playAudio(uri, bindingAdapterPosition)
                currentPlayingPosition = bindingAdapterPosition
                notifyDataSetChanged()
            }

            // on clicking delete button
            binding.btnDelete.setOnClickListener {
                // The adapter does not remove the row itself. The list only changes when new data
                // arrives through updateData.
                mListener?.onItemDeleteClick(data)
                musicManager.pause()
                // isPlaying is cleared here because resetPosition leaves it as it is.
                isPlaying = false
                resetPosition()
            }

            // on clicking more button
            binding.btnMore.setOnClickListener {
                // Settings.System.canWrite reports whether the app may modify system settings.
                // Without that permission, the system screen for granting it to this package opens
                // instead of the more action.
                if (Settings.System.canWrite(mContext)) {
                    mListener?.onItemMoreClick(data, binding.btnMore)
                } else {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:" + mContext.packageName)
                    // Required when starting an activity from a Context that may not be an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext.startActivity(intent)
                }
            }
        }

        /**
         * Tapping the row that is already current pauses it if it is playing and resumes it if it
         * is paused. Tapping any other row starts its uri from scratch. For example, with row 1
         * playing, tapping row 3 calls start for row 3 and leaves isPlaying true.
         */
        fun playAudio(uri: Uri, position: Int) {
            if (currentPlayingPosition == position) {
                if (isPlaying) {
                    musicManager.pause()
                    isPlaying = false
                } else {
                    musicManager.play()
                    isPlaying = true
                }
            } else {
                musicManager.start(uri)
                isPlaying = true
            }
        }

        fun viewStopPlaying() {
            binding.btnPlay.setImageviewLocal(mContext, R.drawable.ic_btn_play_for_white)
        }

        fun viewPlaying() {
            binding.btnPlay.setImageviewLocal(mContext, R.drawable.ic_btn_pause)
        }
    }

    /**
     *  Click Listener Interface
     * */
    interface OnItemClickListener {
        fun onItemDeleteClick(data: NoiseEntity)
        fun onItemMoreClick(data: NoiseEntity, view: View)
    }
}
