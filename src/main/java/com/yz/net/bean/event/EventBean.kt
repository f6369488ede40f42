/*
 * Carries an integer event type, and equality compares only eventType.
 */
package com.yz.net.bean.event

data class EventBean(val eventType: Int)
