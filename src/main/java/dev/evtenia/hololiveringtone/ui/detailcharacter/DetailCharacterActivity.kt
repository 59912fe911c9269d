/*
 * Shows one character's profile and its list of noises, lets the user download a noise into the
 * public Ringtones folder and register a downloaded file as ringtone, alarm or notification. The
 * character id arrives as an intent extra and drives two view model LiveData streams: one fills
 * the profile views, the other fills the bottom sheet adapter. Adapter clicks start either the
 * download flow or the more menu. A download click may first go through an interstitial ad, whose
 * listener then opens the progress dialog. The dialog's views are stored in lateinit fields that
 * the Fetch listener and the per-download observer write to later.
 */
package dev.evtenia.hololiveringtone.ui.detailcharacter

import android.content.ContentValues
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.kotlin.powerMenu
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.FetchObserver
import com.tonyodev.fetch2core.Func
import com.tonyodev.fetch2core.Reason
import dev.garnemex.utils.ext.getHoloGen
import dev.garnemex.utils.ext.setImageviewLocal
import dev.garnemex.utils.ext.setImageviewUrl
import dev.garnemex.utils.ext.toast
import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.base.MoreMenuFactory
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.databinding.ActivityDetailCharacterBinding
import dev.evtenia.hololiveringtone.ui.detailcharacter.adapter.ListNoisesAdapter
import dev.evtenia.hololiveringtone.ui.main.MainActivity
import dev.evtenia.hololiveringtone.utils.ext.setupPermissionsStorage
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import org.koin.android.ext.android.inject

/**
 * Implements both Observer and FetchObserver, so it has two onChanged overloads: one takes view
 * model states, the other takes download status changes for requests it is attached to.
 */
class DetailCharacterActivity : AppCompatActivity(), Observer<DetailCharacterState>, FetchObserver<Download> {

    private val TAG = this::class.java.simpleName
    /**
     * Reading binding the first time inflates the layout and calls setContentView, so the content
     * view is attached only on that first read; here that happens inside the character observer in
     * setupViews.
     */
    val binding by lazy {
        ActivityDetailCharacterBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    private val mViewModel: DetailCharacterViewModel by inject()
    /**
     * Assigned inside the character observer, so it is set again on every emission and is not
     * available before the first one.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>

    private val listNoiseAdapter: ListNoisesAdapter by lazy { ListNoisesAdapter(this) }

    private val moreMenu: PowerMenu by powerMenu(
        MoreMenuFactory::class
    )


    /**
     * Created on first use; onCreate sets its ad unit id before any load or show can run.
     */
    private val interstitialAd: InterstitialAd by lazy { InterstitialAd(this) }

    private lateinit var fetch: Fetch
    /**
     * Counts automatic retries made by onError for the current download; a new download click and
     * the Retry button both set it back to 0.
     */
    private var retryCount: Int = 0

    /**
     * These are set by showDialogLoading before prepareDownloadRingtone attaches the observer and
     * listener that read them, and each new dialog replaces the previous references.
     */
    lateinit var dialogLoading: AlertDialog
    lateinit var tvProgress: TextView
    lateinit var tvTotal: TextView
    lateinit var tvDownloaded: TextView
    lateinit var progressBar: ProgressBar
    lateinit var tvDownloadFailed: TextView
    lateinit var btnRetry: Button
    lateinit var btnCancel: Button
    lateinit var lyDownloadFailed: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity itself is the observer, so state changes arrive in
        // onChanged(DetailCharacterState?).
        mViewModel.state.observe(this, this)

        // With a concurrent limit of 1, enqueued downloads run one at a time, and retry on network
        // gain lets Fetch resume a request when connectivity returns.
        val fetchConfiguration = FetchConfiguration.Builder(this)
            .enableLogging(true)
            .enableFileExistChecks(true)
            .enableRetryOnNetworkGain(true)
            .setDownloadConcurrentLimit(1)
            .build()

        // This instance receives every request from this screen and is closed in onDestroy.
        fetch = Fetch.getInstance(fetchConfiguration)

        MobileAds.initialize(this)

        interstitialAd.adUnitId = getString(R.string.ad_interstitial_download)

        setupViews()
    }

    private fun setupViews() {


        // A missing extra becomes an empty string, which is still passed to both listen calls
        // below.
        val data = intent.getStringExtra("data_character") ?: ""

        // Everything inside this block, including the noise observer and all click listeners, is
        // set up again each time the character LiveData emits.
        mViewModel.listenCharacterResult(data).observe(this, Observer {
            binding.tvName.text = it.name
            binding.tvRegion.text = it.region.getHoloGen()
            binding.tvDesc.text = it.description
            binding.tvBirthday.text = it.bod
            binding.tvDebut.text = it.debutDate
            binding.tvFanbase.text = it.fanbase
            // add unit text
            binding.tvHeight.text = "${it.height} cm"

            binding.imgProfile.setImageviewUrl(
                this,
                "${getString(R.string.base_url)}hololive_ringtone/${it.image}"
            )

            bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomsheetLayout.bottomSheet)

            binding.bottomsheetLayout.rvPlaylist.layoutManager = LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false
            )

            binding.bottomsheetLayout.rvPlaylist.adapter = listNoiseAdapter

            // With no item animator, data updates redraw rows without change animations.
            binding.bottomsheetLayout.rvPlaylist.itemAnimator = null

            // The adapter receives a mutable copy of each emitted noise list.
            mViewModel.listenNoiseResult(data).observe(this, Observer { noises ->
                listNoiseAdapter.updateData(noises.toMutableList())
            })

            listNoiseAdapter.setOnItemClickListener(object : ListNoisesAdapter.OnItemClickListener {

                override fun onItemDownloadClick(data: NoiseEntity) {
                    // The download flow runs inside the first lambda given to
                    // setupPermissionsStorage; the second lambda is empty.
                    setupPermissionsStorage({
                        retryCount = 0
                        // MainActivity.downloadCount is shared across screens. It starts at 5, so
                        // the first click shows an ad instead and resets the count to 1. After
                        // that, every fifth click shows an ad.
                        if (MainActivity.downloadCount < 5) {
                            MainActivity.downloadCount += 1
                            showDialogLoading(data)
                        } else {
                            MainActivity.downloadCount = 1
                            showInterstatialAd()
                        }

                        // The listener is replaced on every click, so the close and failure
                        // callbacks open the dialog for the noise clicked last. Ad loading
                        // finishes asynchronously, so a load started by showInterstatialAd above
                        // reports to this listener. onAdLoaded then shows the ad, and closing it
                        // opens the download dialog. For example, with the count at 5, the ad is
                        // requested, then shown, then the dialog appears.
                        interstitialAd.adListener = object : AdListener() {

                            override fun onAdLoaded() {
                                super.onAdLoaded()
                                showInterstatialAd()
                            }

                            override fun onAdOpened() {
                                super.onAdOpened()
                            }

                            override fun onAdClicked() {
                                super.onAdClicked()
                            }

                            override fun onAdClosed() {
                                super.onAdClosed()
                                showDialogLoading(data)
                            }

                            override fun onAdFailedToLoad(p0: LoadAdError?) {
                                super.onAdFailedToLoad(p0)
                                showDialogLoading(data)
                            }
                        }
                    }, { })

                }

                override fun onItemMoreClick(data: NoiseEntity, view: View) {
                    // The click listener is set again on each open, so a menu choice acts on the
                    // noise of the row that opened it.
                    moreMenu.showAsAnchorLeftTop(view, -400, -350)
                    moreMenu.setOnMenuItemClickListener { position, item ->
                        val ringtoneType: Int = when (position) {
                            0 -> RingtoneManager.TYPE_ALARM
                            1 -> RingtoneManager.TYPE_RINGTONE
                            2 -> RingtoneManager.TYPE_NOTIFICATION
                            else -> 0
                        }

                        // Only a noise flagged as downloaded is used, read from its stored local
                        // path; otherwise nothing is registered.
                        if (data.isDownloaded) {
                            setAsRingtoneOrNotification(File(data.urlFileLocal), ringtoneType)
                        } else {
                            toast("Please download first before using it!")
                        }
                    }
                }
            })

            // The icon follows isLiked from the current emission of the character.
            if (it.isLiked) {
                binding.btnLike.setImageviewLocal(this, R.drawable.ic_like_on)
            } else {
                binding.btnLike.setImageviewLocal(this, R.drawable.ic_like_off)
            }

            binding.btnYoutube.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val youtubeIntent = Intent(
                        Intent.ACTION_VIEW
                    )
                    // Setting a package limits the view intent to the single app with that package
                    // name.
                    youtubeIntent.setPackage("com.google.android.youtube")
                    youtubeIntent.data = Uri.parse(it.urlYoutube)
                    startActivity(youtubeIntent)
                }
            })

            binding.btnTwitter.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val twitterIntent = Intent(
                        Intent.ACTION_VIEW
                    )
                    twitterIntent.data = Uri.parse(it.urlTwitter)
                    startActivity(twitterIntent)
                }
            })

            // To update is_liked
            binding.btnLike.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Sends the opposite of the isLiked value captured in this emission, so each
                    // click asks for the other state.
                    if (it.isLiked) {
                        mViewModel.updateLikeCharacter(it._id, false)

                    } else {
                        mViewModel.updateLikeCharacter(it._id, true)

                    }
                }
            })

            binding.navBack.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    onBackPressed()
                    finish()
                }
            })
        })
    }

    /**
     * The ad is shown through the listener's onAdLoaded once this request completes.
     */
    private fun loadInterstatialAd() {
        val adRequest = AdRequest.Builder().build()
        // Load an ad.
        interstitialAd.loadAd(adRequest)
        interstitialAd.show()
    }

    /**
     * Shows an ad that is already loaded; otherwise it requests a new one.
     */
    private fun showInterstatialAd() {

        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        } else {
            loadInterstatialAd()
        }
    }

    /**
     * Each call inflates a fresh layout and replaces dialogLoading and every view field. Because
     * the dialog is not cancelable, only the dismiss calls in the enqueue error callback, the
     * listener's onCompleted or the Cancel button close it.
     */
    private fun showDialogLoading(data: NoiseEntity) {

        val view: View =
            LayoutInflater.from(this).inflate(R.layout.dialog_download, null, false)

        dialogLoading = MaterialAlertDialogBuilder(
            this,
            R.style.MaterialAlertDialog_rounded
        ).setView(view).setCancelable(false).create()
        dialogLoading.show()


        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvProgress = view.findViewById(R.id.tv_percent)
        tvTotal = view.findViewById(R.id.tv_total)
        tvDownloaded = view.findViewById(R.id.tv_downloaded)
        progressBar = view.findViewById(R.id.progress_bar)
        tvDownloadFailed = view.findViewById(R.id.tv_download_failed)
        btnRetry = view.findViewById(R.id.btn_retry)
        btnCancel = view.findViewById(R.id.btn_cancel)
        lyDownloadFailed = view.findViewById(R.id.ly_download_failed)


        // For example, a noise named A with title B shows "Download A - B".
        tvTitle.text = "Download ${data.name} - ${data.title}"

        prepareDownloadRingtone(data)
    }

    private fun prepareDownloadRingtone(data: NoiseEntity) {

        // The target folder sits under the public Ringtones directory and is created when it does
        // not exist.
        val PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).absolutePath + "/hololive/ringtone/"
        var file = File(PATH)

        if (!file.exists()) {
            file.mkdir()
        }

        // For example, name A and title B give <folder>/A - B.mp3.
        val finalFilePath = "${file.absolutePath}/${data.name} - ${data.title}.mp3"

        // The remote URL is base_url, then the fixed folder segment, then the noise's urlFile.
        downloadRingtone("${getString(R.string.base_url)}hololive_ringtone/${data.urlFile}", finalFilePath, data)
    }

    private fun downloadRingtone(url: String, filePath: String, data: NoiseEntity) {
        var request = Request(url, filePath)

        request.priority = Priority.HIGH

        request.networkType = NetworkType.ALL

        // The observer is attached by request id before enqueueing, so status changes for this
        // request reach onChanged(Download, Reason).
        fetch.attachFetchObserversForDownload(request.id, this)
            .enqueue(request, Func {
                // The success callback replaces request with the enqueued one, and onCompleted
                // compares against its id.
                request = it
            }, Func {
                // If enqueueing fails, the dialog closes and the error message is shown and
                // logged.
                dialogLoading.dismiss()
                toast(it.throwable!!.localizedMessage)
                Log.e(TAG, it.throwable!!.localizedMessage)
                Log.e(TAG, it.name)
            })

        // Each download adds its own listener. A listener hears every download on this Fetch
        // instance, and only onCompleted checks the id. It removes itself on completion or through
        // the Cancel button.
        fetch.addListener(object : FetchListener {
            override fun onAdded(download: Download) {
            }

            override fun onCancelled(download: Download) {
            }

            // Only a completion matching the enqueued request id marks the noise as downloaded.
            // The dialog is dismissed on any completion, and this download's listener goes.
            override fun onCompleted(download: Download) {
                if (request.id == download.id) {
                    mViewModel.updateDownloadedNoise(
                        data._id,
                        true,
                        download.file
                    ) {
                        toast("Download success")
                    }
                }
                fetch.removeFetchObserversForDownload(request.id, this@DetailCharacterActivity)
                fetch.removeListener(this)
                dialogLoading.dismiss()
            }

            override fun onDeleted(download: Download) {
            }

            override fun onDownloadBlockUpdated(
                download: Download,
                downloadBlock: DownloadBlock,
                totalBlocks: Int
            ) {
            }

            // Errors retry automatically while retryCount is below 5. With retryCount going 0 to
            // 4, five retries are made and the count reaches 5, so the sixth error shows the
            // failure panel with Retry and Cancel buttons.
            override fun onError(download: Download, error: Error, throwable: Throwable?) {
                // Kept because inside the click listener below, this refers to the click listener
                // and not to this FetchListener.
                val fetchListener = this
                Log.d(TAG, throwable!!.localizedMessage)
                Log.d(TAG, error.throwable!!.localizedMessage)
                Log.d(TAG, error.name)
                if (retryCount < 5) {
                    retryCount += 1
                    fetch.retry(download.id)
                } else {
                    tvDownloadFailed.text = "Download failed: ${error.name}"
                    lyDownloadFailed.visibility = View.VISIBLE

                    btnRetry.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Resetting the count gives the retried download five more automatic
                            // retries before the panel shows again.
                            retryCount = 0
                            fetch.retry(download.id)
                            lyDownloadFailed.visibility = View.GONE
                        }

                    })

                    // Cancel deletes the partial file, removes every download from this Fetch
                    // instance, not only the current one, and this download's listener.
                    btnCancel.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val file = File(download.file)
                            if (file.exists()) {
                                file.delete()
                            }
                            fetch.removeAll()
                            fetch.removeListener(fetchListener)
                            dialogLoading.dismiss()
                        }

                    })

                }

                // formatFileSize picks the unit by size, so 1,500,000 bytes shows as about 1.5 MB.
                // The same update also runs after an error.
                val downloadedAmountInMB =
                    Formatter.formatFileSize(this@DetailCharacterActivity, download.downloaded)
                tvDownloaded.text = downloadedAmountInMB
                progressBar.progress = download.progress
            }

            override fun onPaused(download: Download) {
            }

            override fun onProgress(
                download: Download,
                etaInMilliSeconds: Long,
                downloadedBytesPerSecond: Long
            ) {
                // Updates the downloaded size and the bar on each progress event.
                // Download.progress is the percentage the bar expects.
                val downloadedAmountInMB =
                    Formatter.formatFileSize(this@DetailCharacterActivity, download.downloaded)
                tvDownloaded.text = downloadedAmountInMB
                progressBar.progress = download.progress
            }

            override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
            }

            override fun onRemoved(download: Download) {
            }

            override fun onResumed(download: Download) {
            }

            override fun onStarted(
                download: Download,
                downloadBlocks: List<DownloadBlock>,
                totalBlocks: Int
            ) {
                // The total size appears once the download starts, when Fetch reports the file's
                // full size.
                val totalAmountInMB =
                    Formatter.formatFileSize(this@DetailCharacterActivity, download.total)
                tvTotal.text = totalAmountInMB
            }

            override fun onWaitingNetwork(download: Download) {
            }

        })
    }

    /**
     * Called for each status change of an observed download. A progress of -1 means Fetch has no
     * percentage yet, so text is shown instead of a number.
     */
    private fun setProgressView(status: Status, progress: Int) {

        when (status) {
            Status.QUEUED -> {
                tvProgress.text = "Queued"
            }
            Status.ADDED -> {
                tvProgress.text = "Added"
            }
            Status.DOWNLOADING -> {
                if (progress == -1) {
                    tvProgress.text = "Downloading..."
                } else {
                    tvProgress.text = "$progress%"
                }
            }
            // Completed, failed and cancelled leave the last text unchanged; the listener handles
            // those outcomes.
            Status.COMPLETED -> {
            }
            Status.FAILED -> {
            }
            Status.CANCELLED -> {
            }
            else -> {
                tvProgress.text = "Unknown"
            }
        }
    }

    /**
     * Builds MediaStore values with the file name and one type flag. From Android 10 it inserts a
     * new audio entry and copies the file's bytes into it. On older versions it registers the file
     * by its path after deleting earlier rows for that path. It then sets the entry as the default
     * for ringtoneType. It returns false when the copy throws, otherwise true.
     */
    private fun setAsRingtoneOrNotification(file: File, ringtoneType: Int): Boolean {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        var displayMessage = ""

        when (ringtoneType) {
            RingtoneManager.TYPE_RINGTONE -> {
                displayMessage = "Set as ringtone success"
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true)
            }
            RingtoneManager.TYPE_ALARM -> {
                displayMessage = "Set as alarm success"
                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true)
            }
            RingtoneManager.TYPE_NOTIFICATION -> {
                displayMessage = "Set as notification success"
                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true)
            }
        }

        /* If Android 10 or later */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // insert can return null; the !! below then throws inside the try, and the method
            // returns false.
            val newFileUri =
                contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)

            try {
                contentResolver.openOutputStream(newFileUri!!).use { os ->

                    val size = file.length().toInt()
                    val bytes = ByteArray(size)

                    try {
                        BufferedInputStream(FileInputStream(file)).use { buf ->
                            buf.read(bytes, 0, bytes.size)
                        }
                        os!!.write(bytes)
                        os.close()
                        os.flush()
                    } catch (e: IOException) {
                        return false
                    }
                }
            } catch (e: java.lang.Exception) {
                return false
            }
            // The new content URI becomes the system default for the chosen type.
            RingtoneManager.setActualDefaultRingtoneUri(this@DetailCharacterActivity, ringtoneType, newFileUri)

            toast(displayMessage)

            return true
        } else {
            /* Before Android 10 the file is registered by its path */
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            // Chooses the audio collection that matches the file's path.
            val uri = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)

            // Removing rows that already point at this path stops repeated use of the same file
            // from leaving duplicate entries before the insert.
            contentResolver.delete(
                uri!!,
                MediaStore.MediaColumns.DATA + "=?",
                arrayOf(file.absolutePath)
            )


            val newUri = contentResolver.insert(uri, values)
            RingtoneManager.setActualDefaultRingtoneUri(this@DetailCharacterActivity, ringtoneType, newUri!!)

            toast(displayMessage)
            return true
        }

    }

    /**
     * Stops adapter playback, closes the Fetch instance created in onCreate and resets the view
     * model's composite.
     */
    override fun onDestroy() {
        super.onDestroy()
        listNoiseAdapter.stopAudio()
        fetch.close()
        mViewModel.resetComposite()
    }

    override fun onChanged(it: DetailCharacterState?) {
        when (it) {
            is DetailCharacterState.OnSuccessGetListNoises -> {
                it.listNoisesResponse.records

            }
            is DetailCharacterState.OnErrorState -> {
            }
            else -> {

            }
        }
    }

    /**
     * Receives changes for requests attached in downloadRingtone and passes their status and
     * progress to setProgressView.
     */
    override fun onChanged(data: Download, reason: Reason) {
        setProgressView(data.status, data.progress)
    }


}
