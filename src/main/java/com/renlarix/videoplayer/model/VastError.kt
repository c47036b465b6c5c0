package com.renlarix.videoplayer.model

/**
 * A VAST playback error, handed to tracking macros. The macros here ignore it, so it carries no
 * data.
 */
class VastError
