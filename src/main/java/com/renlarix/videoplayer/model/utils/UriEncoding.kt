package com.renlarix.videoplayer.model.utils

/**
 * Percent-encodes like JavaScript's encodeURIComponent: ASCII letters, digits and - _ . ! ~ * ' ( )
 * stay as they are; every other character becomes %XX (uppercase hex) per byte of its UTF-8 form.
 * For example "a b/é" gives "a%20b%2F%C3%A9". Unlike JavaScript, a lone surrogate does not throw;
 * it is encoded as the "?" the JVM's UTF-8 encoder puts in its place, "%3F".
 */
fun String.encodeUriComponent(): String {
    val bytes = toByteArray(Charsets.UTF_8)
    val out = StringBuilder(bytes.size)
    for (b in bytes) {
        val c = (b.toInt() and 0xFF)
        if (c < 0x80 && isUnreserved(c.toChar())) {
            out.append(c.toChar())
        } else {
            out.append('%')
            out.append(HEX_DIGITS[c shr 4])
            out.append(HEX_DIGITS[c and 0x0F])
        }
    }
    return out.toString()
}

private const val HEX_DIGITS = "0123456789ABCDEF"

private fun isUnreserved(c: Char): Boolean =
    c in 'A'..'Z' || c in 'a'..'z' || c in '0'..'9' || c in "-_.!~*'()"
