package com.yz.update

/**
 * Set only for a forced update: called when the user refuses it.
 */
interface ForceUpdateListener {
    fun onShouldForceUpdate()
}
