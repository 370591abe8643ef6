/*
 * Derives a job id by hashing jobName joined directly to appName, with no separator.
 */
package com.melvinia.common.utils

internal class MelviNiaJobIdGenerator : JobIdGenerator {

    override fun generate(jobName: String, appName: String): Int {
        return "$jobName$appName".hashCode()
    }
}
