/*
 * Shows the downloaded noises in a vertical list and lets the user delete one or make it the
 * device alarm, ringtone or notification sound. Once the view exists, the fragment observes the
 * view model's noise list and passes each emission to the adapter. The adapter reports delete and
 * more-menu taps back through a listener. A delete tap opens a confirmation dialog that may remove
 * the local file and then has the view model mark the entry as not downloaded. A menu pick
 * registers the file with MediaStore and points the chosen default sound at it.
 */
package dev.evtenia.hololiveringtone.ui.main.downloaded

import android.content.ContentValues
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.skydoves.powermenu.kotlin.powerMenu
import dev.garnemex.utils.ext.toast
import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.base.BaseFragment
import dev.evtenia.hololiveringtone.base.MoreMenuFactory
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.databinding.FragmentDownloadedBinding
import dev.evtenia.hololiveringtone.ui.main.downloaded.adapter.DownloadedNoisesAdapter
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import org.koin.android.ext.android.inject

class DownloadedFragment : BaseFragment<FragmentDownloadedBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(): DownloadedFragment {
            return DownloadedFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

    /**
     * Resolved from Koin on first use.
     */
    internal val mViewModel by inject<DownloadedViewModel>()
    /**
     * Built lazily because requireContext() only works once the fragment is attached; setupViews
     * is where it is first touched.
     */
    internal val downloadedNoisesAdapter by lazy { DownloadedNoisesAdapter(requireContext()) }
    internal val moreMenu by powerMenu(MoreMenuFactory::class)
    /**
     * Reassigned each time the delete dialog opens, so the button handlers always close the most
     * recent dialog; reading it before showDialogLoading has run throws.
     */
    lateinit var dialogLoading: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?): FragmentDownloadedBinding {
        return FragmentDownloadedBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

    }

    private fun setupViews() {
        binding.apply {
            rvDownloadedNoise.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                adapter = downloadedNoisesAdapter
            }

            // Bound to viewLifecycleOwner so the observer goes away with the view. Each emission
            // replaces the adapter data with a mutable copy and toggles the empty-state layout;
            // for example, an empty list makes lyNoData visible.
            mViewModel.listenNoiseResult().observe(viewLifecycleOwner) {
                downloadedNoisesAdapter.updateData(it.toMutableList())
                if (it.isEmpty()) {
                    lyNoData.visibility = View.VISIBLE
                } else {
                    lyNoData.visibility = View.GONE
                }
            }
            downloadedNoisesAdapter.setOnItemClickListener(object : DownloadedNoisesAdapter.OnItemClickListener {
                override fun onItemDeleteClick(data: NoiseEntity) {
                    showDialogLoading(data)
                }

                override fun onItemMoreClick(data: NoiseEntity, view: View) {
                    moreMenu!!.showAsAnchorLeftTop(view, -400, -350)
                    // One menu is shared by all rows, so the click listener is set again on every
                    // tap to capture that row's data.
                    moreMenu!!.setOnMenuItemClickListener { position, item ->
                        // Menu order: alarm, ringtone, notification
                        val type = when (position) {
                            0 -> RingtoneManager.TYPE_ALARM
                            1 -> RingtoneManager.TYPE_RINGTONE
                            2 -> RingtoneManager.TYPE_NOTIFICATION
                            else -> 0
                        }
                        // Only entries flagged as downloaded are expected to have a file at
                        // urlFileLocal to hand to MediaStore.
                        if (data.isDownloaded) {
                            setAsRingtoneOrNotification(File(data.urlFileLocal), type)
                        } else {
                            requireContext().toast("Please download first before using it!")
                        }
                    }
                }

            })
        }

    }

    /**
     * Inflates the delete dialog, shows it, then fills in the entry's name and title and wires
     * Cancel and Delete to close or act on it.
     */
    internal fun showDialogLoading(data: NoiseEntity) {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_delete, null, false)
        dialogLoading = MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog_rounded)
            .setView(view)
            .setCancelable(true)
            .create()
        dialogLoading.show()
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        val cbDelete = view.findViewById<CheckBox>(R.id.cb_delete)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        val btnDelete = view.findViewById<Button>(R.id.btn_delete)

        tvDesc.text = "Delete \"${data.name} - ${data.title}\" ?"
        btnCancel.setOnClickListener {
            dialogLoading.dismiss()
        }
        btnDelete.setOnClickListener {
            // The checkbox only decides whether the file on disk is removed too. Either way the
            // entry is marked not downloaded with an empty local path, and the dialog closes only
            // in the view model's completion callback.
            if (cbDelete.isChecked) {
                deleteFile(data.urlFileLocal)
            }
            mViewModel.updateDownloadedNoise(data._id, false, "") {
                dialogLoading.dismiss()
            }
        }

    }

    /**
     * A path that no longer exists is skipped.
     */
    internal fun deleteFile(url: String) {
        val file = File(url)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * TITLE is the file name, while the flag column and toast text come from type. A type other
     * than the three RingtoneManager constants adds no flag and leaves the message empty. Returns
     * true once the default sound for type points at the new entry.
     */
    internal fun setAsRingtoneOrNotification(src: File, type: Int): Boolean {
        val context = requireContext()
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.TITLE, src.name)
        var result: String = ""
        when (type) {
            RingtoneManager.TYPE_RINGTONE -> {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                result = "Set as ringtone success"
            }
            RingtoneManager.TYPE_NOTIFICATION -> {
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
                result = "Set as notification success"
            }
            RingtoneManager.TYPE_ALARM -> {
                values.put(MediaStore.Audio.Media.IS_ALARM, true)
                result = "Set as alarm success"
            }
        }
        // From Android 10 (API 29) onward, the entry is created without a DATA path and its
        // content is written through the resolver's output stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Scoped storage: copy the file's bytes into a new MediaStore entry
            val uri = context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
            try {
                context.contentResolver.openOutputStream(uri!!).use { out ->
                    val buf = BufferedInputStream(src.inputStream())
                    try {
                        // The buffer is sized from src.length() so the whole file is copied in a
                        // single write.
                        val bytesArray = ByteArray(src.length().toInt())
                        buf.read(bytesArray, 0, bytesArray.size)
                        buf.close()
                        out!!.write(bytesArray)
                        out.close()
                        out.flush()
                    } catch (e: IOException) {
                        // Returning false here skips setting the default sound and the toast.
                        return false
                    } finally {
                        buf.close()
                    }
                }
            } catch (e: Exception) {
                return false
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri)
            context.toast(result)
            return true
        } else {
            // Before Android 10 the entry refers to the file by its DATA path. Rows already
            // holding that path are deleted first, so the insert does not add a second row for the
            // same file.
            values.put(MediaStore.MediaColumns.DATA, src.absolutePath)
            val uri = MediaStore.Audio.Media.getContentUriForPath(src.absolutePath)!!
            context.contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", arrayOf(src.absolutePath))
            val newUri = context.contentResolver.insert(uri, values)!!
            RingtoneManager.setActualDefaultRingtoneUri(context, type, newUri)
            context.toast(result)
            return true
        }
    }

    /**
     * Stops any audio the adapter is playing when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewModel.resetComposite()
        downloadedNoisesAdapter.stopAudio()
    }

}
