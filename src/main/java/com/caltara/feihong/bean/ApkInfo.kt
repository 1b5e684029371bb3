/*
 * Holds one installation-package release record: download URL, version strings, size, status flags
 * and update notes.
 */
package com.caltara.feihong.bean

/**
 * As a data class, equals, hashCode and copy cover all eleven constructor fields.
 */
data class ApkInfo(
    val createTime: String,
    val id: Int,
    val installationPackageDownloadUrl: String,
    val installationPackageVersion: String,
    val isForce: Int,
    val minVersion: String,
    val size: Int,
    val status: Int,
    val system: Int,
    val updateDescription: String,
    val versionMd5: Any
)
