/*
 * Checks whether the app may write to external storage, requests access when it is missing, and
 * reports the outcome as an UpdateEvent of type 147 carrying true or false. Every reported outcome
 * also finishes the activity, so it stays open only while a request is pending.
 */
package com.yz.update.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.core.content.ContextCompat
import com.yz.base.util.BaseUtil
import com.yz.base.util.ToastUtil
import com.yz.update.R
import com.yz.update.UpdateEvent
import org.greenrobot.eventbus.EventBus

class UpdatePermissionDialogActivity : UpdateBaseActivity() {
    override fun showDefaultDialog() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 30 and above check all-files access (MANAGE_EXTERNAL_STORAGE); older versions check
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())) {
                // Nothing is posted on this path; the activity stays open waiting for a result.
                BaseUtil.requestPermissions()
            } else {
                postEvent(true)
            }
        } else {
            val writeExternalStorageStatus = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (writeExternalStorageStatus != PackageManager.PERMISSION_GRANTED) {
                BaseUtil.requestPermissions()
            } else {
                postEvent(true)
            }
        }
    }

    private fun postEvent(result: Boolean) {
        // The Boolean payload tells subscribers whether access was granted. Finishing right after
        // posting means every path that reports a result also closes this screen.
        EventBus.getDefault().post(UpdateEvent(result, 147))
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results with any other request code are ignored. An empty grantResults, as when the
        // request is interrupted, counts as denied, and only the first entry is examined.
        if (requestCode == 7771) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                postEvent(true)
            } else {
                ToastUtil.show(getString(R.string.lib_update_write_permission_deny))
                postEvent(false)
            }
        }
    }
}
