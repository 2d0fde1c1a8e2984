package com.dev.core.data

/**
 * Two events are equal exactly when their error flags match.
 */
data class EventReload(var error: Boolean = false)
