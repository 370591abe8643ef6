/*
 * Maps a job name and an app name to an Int job id.
 */
package com.melvinia.common.utils

interface JobIdGenerator {
    fun generate(jobName: String, appName: String): Int
}
