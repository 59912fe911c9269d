/*
 * Shows a splash screen that subscribes the device to the "all" push topic, then compares the
 * installed version name with the version that SplashViewModel fetches. If they match or the check
 * fails, setupMainData stores every fetched character and its noises through the view model and
 * then opens MainActivity. A mismatch shows a non-cancelable update dialog: its cancel button
 * resumes the same data path, and its update button opens the store listing and finishes. Both
 * flows observe LiveData tied to this activity's lifecycle.
 */
package dev.evtenia.hololiveringtone.ui.splash

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.messaging.FirebaseMessaging
import dev.garnemex.utils.ext.toast
import dev.evtenia.hololiveringtone.R
import dev.evtenia.hololiveringtone.data.local.entity.CharacterEntity
import dev.evtenia.hololiveringtone.data.local.entity.NoiseEntity
import dev.evtenia.hololiveringtone.databinding.ActivitySplashBinding
import dev.evtenia.hololiveringtone.ui.main.MainActivity
import dev.evtenia.hololiveringtone.utils.Status
import org.koin.android.ext.android.inject

class SplashActivity : AppCompatActivity() {

    private val TAG = SplashActivity::class.java.simpleName

    /**
     * The first read of binding both inflates the layout and sets it as the content view, so
     * onCreate needs no separate setContentView call.
     */
    private val binding: ActivitySplashBinding by lazy {
        ActivitySplashBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    private val mViewModel: SplashViewModel by inject()
    /**
     * Assigned only in showDialogUpdate; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogLoading: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        // setupMainData is started only from the version result or the update dialog, so the
        // version check comes first.
        checkAppVersion()
    }

    private fun setupViews(): Unit = with(binding) {
        tvNotif.text = getString(R.string.checking_connection_availability)

        FirebaseMessaging.getInstance().subscribeToTopic("all")
        // Token retrieval is asynchronous; the listener only logs the outcome, and startup does
        // not wait for it.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result
            Log.d(TAG, token)
        }
    }

    private fun checkAppVersion() = with(binding) {
        // The view model starts the fetch in its init, so this observer receives the latest posted
        // state and every later one.
        mViewModel.getAppVersion().observe(this@SplashActivity, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    val appVersion = it.data!!.records[0].appVersion
                    // The strings must be exactly equal: an installed "1.2" against a remote
                    // "1.2.0" counts as different and shows the update dialog.
                    if (getAppVersion() == appVersion) setupMainData()
                    else showDialogUpdate()
                }
                Status.LOADING -> {
                    tvNotif.text = getString(R.string.check_app_versiong)
                }
                Status.ERROR -> {
                    // A failed check, including having no connection, does not block startup.
                    setupMainData()
                }
            }

        })
    }

    /**
     * Each call registers another observer on the view model's main data LiveData.
     */
    private fun setupMainData() = with(binding) {
        tvNotif.text = getString(R.string.initialize_data)

        mViewModel.getMainData().observe(this@SplashActivity, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // A success with null data skips the inserts but still moves on to
                    // MainActivity.
                    if (it.data != null) {
                        // Every insert is dispatched separately to a background scheduler, so this
                        // loop does not wait for any of them to finish.
                        for(item in it.data.records.filterNotNull()) {
                            val noises = item.noises.filterNotNull()
                            mViewModel.addCharacter(
                                CharacterEntity(
                                item.id,
                                item.name,
                                item.region,
                                item.debutDate,
                                item.bod,
                                item.height,
                                item.fanbase,
                                item.description,
                                item.urlYoutube,
                                item.urlTwitter,
                                item.image,
                                item.createdAt
                            ))
                            if (noises.isNotEmpty()) {
                                noises.forEach { noise ->
                                    mViewModel.addNoise(
                                        NoiseEntity(
                                            noise.id,
                                            noise.idCharacter,
                                            noise.name,
                                            noise.title,
                                            noise.urlFile,
                                            "",
                                            noise.duration,
                                            noise.createdAt
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // Navigation is scheduled right after the inserts are dispatched, not after
                    // they complete.
                    setupIntent()
                }
                Status.ERROR -> {
                    Log.e("Get Main Data", it.message ?: "")
                    toast(it.message ?: "")
                    setupIntent()
                }
                Status.LOADING -> {}
            }
        })
    }

    /**
     * The runnable is posted to the main looper, which keeps the splash visible for another 500
     * ms; it then opens MainActivity and finishes so that Back does not return here.
     */
    private fun setupIntent(){
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(Runnable {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }, 500)
    }

    /**
     * Reads versionName from this package's PackageInfo and falls back to an empty string if the
     * lookup fails.
     */
    private fun getAppVersion(): String {
        var versionName: String
        try {
            versionName = this.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionName = ""
        }
        return versionName
    }

    /**
     * The dialog cannot be dismissed with Back or an outside tap, so the user must choose one of
     * its two buttons.
     */
    private fun showDialogUpdate() = with(binding) {
        val dialogView: View = LayoutInflater.from(this@SplashActivity)
            .inflate(R.layout.dialog_update_app, null, false)
        dialogLoading = MaterialAlertDialogBuilder(this@SplashActivity, R.style.MaterialAlertDialog_rounded)
            .setView(dialogView)
            .setCancelable(false)
            .create()
        dialogLoading.show()

        val btnCancel = dialogView.findViewById<Button>(R.id.btn_cancel)
        val btnUpdate = dialogView.findViewById<Button>(R.id.btn_update)

        btnCancel.setOnClickListener {
            dialogLoading.dismiss()
            // Cancelling skips the update and continues normal startup.
            setupMainData()
        }

        btnUpdate.setOnClickListener {
            // The market scheme is tried first; if no app handles it, the same listing opens as a
            // web URL.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
            dialogLoading.dismiss()
            // Finishing here closes the app at the store instead of going on to MainActivity.
            finish()
        }
    }

}
