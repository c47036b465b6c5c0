/*
 * Yields a new random numeric string on every invocation.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object CacheBusterMacro : (VastError?) -> String {
    override fun invoke(error: VastError?): String {
        // Truncation keeps results within 10000000..99999998, so they always have eight digits.
        return (10000000 + (Math.random() * 89999999).toInt()).toString()
    }
}
