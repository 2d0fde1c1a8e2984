package com.dev.core.domain.models

/**
 * The config that the server sends: the links, the backup list and the APK link and name are
 * AES-encrypted.
 */
data class FetchModel(
    val links: List<String> = emptyList(),
    val link_backup: String? = null,
    val is_update: String? = null,
    val version_code: String? = null,
    val force_update: String? = null,
    val link_apk: String? = null,
    val apk_name: String? = null,
)
