/*
 * Returns the same fixed player identifier string, passed through encodeUriComponent, whatever
 * error is given.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.utils.encodeUriComponent

internal object SdkUserAgentMacro : (VastError?) -> String {
    override fun invoke(error: VastError?): String {
        return "RenlaRixVASTPlayer/Android_1.6.1".encodeUriComponent()
    }
}
