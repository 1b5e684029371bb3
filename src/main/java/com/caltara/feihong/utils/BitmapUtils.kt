package com.caltara.feihong.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object BitmapUtils {

    /**
     * Scales bitmap down so that its longer side is at most 1280 px, then lowers the JPEG quality
     * in steps of 10 (from 90, not below 10) until the bytes fit in 300 KB.
     */
    fun sizeAndQualityCompres(bitmap: Bitmap): ByteArray {
        val longer = Math.max(bitmap.width, bitmap.height)
        val scaled = if (longer > 1280) {
            Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.width * 1280 / longer), Math.max(1, bitmap.height * 1280 / longer), true)
        } else {
            bitmap
        }
        val out = ByteArrayOutputStream()
        var quality = 90
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
        while (out.size() > 300 * 1024 && quality > 10) {
            out.reset()
            quality -= 10
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        return out.toByteArray()
    }
}
