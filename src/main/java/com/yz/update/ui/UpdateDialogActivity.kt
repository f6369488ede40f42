package com.yz.update.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.yz.base.util.ToastUtil
import com.yz.update.R
import com.yz.update.UpDateUtils
import com.yz.update.UpdateEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The update prompt started by UpdateVersionService: title, content, an update button and a
 * refusing one. A forced update (builder with a ForceUpdateListener) cannot be dismissed: refusing
 * it, by button or back key, closes the screen that started the check too.
 */
class UpdateDialogActivity : UpdateBaseActivity() {
    private lateinit var updateButton: Button
    private var updateText: CharSequence = ""

    override val layoutId: Int
        get() = R.layout.update_dialog

    // No top bar on the prompt.
    override fun setTitle(): String? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        showDefaultDialog()
    }

    override fun showDefaultDialog() {
        val builder = UpdateVersionService.builder
        findViewById<TextView>(R.id.tv_update_title)!!.text = builder?.getTitle()
        findViewById<TextView>(R.id.tv_update_content)!!.text = builder?.getContent()
        val button1 = findViewById<Button>(R.id.btn_update_1)!!
        val button2 = findViewById<Button>(R.id.btn_update_2)!!
        button1.text = builder?.getButton1()
        button2.text = builder?.getButton2()
        // UpDateUtils puts update-now first only when the cancel text is "以后再说"; otherwise
        // cancel goes first.
        val secondRefuses = "以后再说" == builder?.getButton2()
        updateButton = if (secondRefuses) button1 else button2
        val refuseButton = if (secondRefuses) button2 else button1
        updateText = updateButton.text
        // A forced update may come without a cancel text.
        if (refuseButton.text.isEmpty()) refuseButton.visibility = View.GONE
        updateButton.setOnClickListener {
            updateButton.isEnabled = false
            startActivity(UpdatePermissionDialogActivity::class.java)
        }
        refuseButton.setOnClickListener { refuse() }
    }

    private fun refuse() {
        checkForceUpdate()
        UpDateUtils.cancelAllMission()
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        refuse()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun receiveEvent(event: UpdateEvent<*>?) {
        when (event?.type) {
            // Permission denied: the button may be pressed again.
            147 -> if (event.data != true) updateButton.isEnabled = true
            UpdateVersionService.EVENT_PROGRESS -> {
                val percent = event.data as Int
                updateButton.text = getString(R.string.update_downloading, percent)
                if (percent == 100) {
                    updateButton.text = updateText
                    updateButton.isEnabled = true
                    // A forced prompt stays until the new version is installed.
                    if (UpdateVersionService.builder?.getForceUpdateListener() == null) finish()
                }
            }
            UpdateVersionService.EVENT_FAILED -> {
                ToastUtil.show(getString(R.string.update_download_failed))
                updateButton.text = updateText
                updateButton.isEnabled = true
            }
        }
    }
}
