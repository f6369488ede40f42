/*
 * Holds one update prompt's data: the APK address, the title, the content, two button texts and an
 * optional force-update listener. UpdateVersionService.enqueueWork stores it in a static field,
 * and both the service and UpdateDialogActivity read it from there.
 */
package com.yz.update

/**
 * What the update prompt shows and downloads. Plain get/set methods (no Kotlin properties), as
 * UpDateUtils and UpdateBaseActivity call them.
 */
class DownloadApkBuilder {
    /**
     * Parsed with toHttpUrlOrNull before downloading, so null or non-http(s) text fails the
     * download at once.
     */
    private var downloadUrl: String? = null
    private var title: String? = null
    private var content: String? = null
    private var button1: String? = null
    private var button2: String? = null
    /**
     * When this is non-null the update is forced, and the prompt stays open after the download
     * reaches 100.
     */
    private var forceUpdateListener: ForceUpdateListener? = null

    fun setDownloadUrl(downloadUrl: String?) { this.downloadUrl = downloadUrl }
    fun getDownloadUrl(): String? = downloadUrl
    fun setTitle(title: String?) { this.title = title }
    fun getTitle(): String? = title
    fun setContent(content: String?) { this.content = content }
    fun getContent(): String? = content
    fun setButton1(button1: String?) { this.button1 = button1 }
    fun getButton1(): String? = button1
    fun setButton2(button2: String?) { this.button2 = button2 }
    fun getButton2(): String? = button2
    fun setForceUpdateListener(listener: ForceUpdateListener?) { forceUpdateListener = listener }
    fun getForceUpdateListener(): ForceUpdateListener? = forceUpdateListener
}
