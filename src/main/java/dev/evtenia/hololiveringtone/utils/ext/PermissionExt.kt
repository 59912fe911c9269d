/*
 * Two Activity extensions ask Dexter for a set of permissions and pass the combined result to two
 * callbacks. They keep no state, and each call runs a separate check. The listener splits the
 * report into full success and permanent denial, and when a rationale is due it continues the
 * request instead of showing an explanation.
 */
package dev.evtenia.hololiveringtone.utils.ext

import android.Manifest
import android.app.Activity
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

fun Activity.setupPermissionsStorage(
    doGranted: () -> Unit,
    doOnNoGrandted: () -> Unit
) {
    Dexter.withActivity(this)
        .withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        .withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                // The two checks are independent, so doGranted runs only when every permission is
                // granted and doOnNoGrandted only on a permanent denial. If a denial is not
                // permanent, neither callback runs and the caller gets no signal.
                if (report.areAllPermissionsGranted()) {
                    doGranted()
                }
                if (report.isAnyPermissionPermanentlyDenied) {
                    doOnNoGrandted()
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: List<PermissionRequest?>?, token: PermissionToken?
            ) {
                // Continuing the token at once goes straight to the system prompt with no
                // rationale UI; when the token is null, nothing happens and the request waits.
                token?.continuePermissionRequest()
            }
        }).check()
}

fun Activity.setupPermissionsSetting(
    doGranted: () -> Unit,
    doOnNoGrandted: () -> Unit
) {
    Dexter.withActivity(this)
        .withPermissions(
            Manifest.permission.WRITE_SETTINGS,
        )
        .withListener(object : MultiplePermissionsListener {
            // Same result handling as the storage check, but it covers only WRITE_SETTINGS.
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    doGranted()
                }
                if (report.isAnyPermissionPermanentlyDenied) {
                    doOnNoGrandted()
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: List<PermissionRequest?>?, token: PermissionToken?
            ) {
                token?.continuePermissionRequest()
            }
        }).check()
}
