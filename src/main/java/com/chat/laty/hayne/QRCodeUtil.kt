/*
 * Renders a string as a square QR code bitmap of the requested pixel size, optionally with a logo
 * drawn over its centre. createQRCodeBitmap encodes with ZXing, copies the module matrix into an
 * ARGB pixel array and, when a logo is given, hands the finished bitmap to addLogo, which draws
 * onto it in place.
 */
package com.chat.laty.hayne

import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.Hashtable

object QRCodeUtil {

    fun createQRCodeBitmap(content: String, size: Int, logoBmp: Bitmap? = null): Bitmap? {
        return try {
            val map = Hashtable<EncodeHintType,Any>()
            map[EncodeHintType.CHARACTER_SET] = "UTF-8"
            // Level H is ZXing's highest error correction, which leaves room for the code to stay
            // readable while the logo covers its centre.
            map[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            map[EncodeHintType.MARGIN] = 1
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, map)
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row at index y * size + x; set modules become
                        // opaque black and the rest opaque white.
                        pixels[y * size + x] = 0xff000000.toInt()
                    } else {
                        pixels[y * size + x] = 0xffffffff.toInt()
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels,0,size, 0,0,size, size)
            if (logoBmp != null) addLogo(bitmap, logoBmp)
            bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }


    /**
     * 将小图片添加到二维码中
     *
     * @param qrCodeBitmap 二维码图片
     * @param logoBmp 小图片
     */
    private fun addLogo(qrCodeBitmap: Bitmap, logoBmp: Bitmap): Bitmap {
        val width = qrCodeBitmap.width
        val height = qrCodeBitmap.height
        val logoWidth = logoBmp.width
        val logoHeight = logoBmp.height
        // The longer logo side is scaled to 20% of the QR width: a 500 px code and a 200 x 100
        // logo give scale 0.5, so a 100 x 50 logo.
        val scale = width * 0.2f / Math.max(logoWidth, logoHeight)
        var logoBitMap = Bitmap.createScaledBitmap(logoBmp, (logoWidth *
                scale).toInt(), (logoHeight * scale).toInt(), false)
        val logoWidth2 = logoBitMap.width
        val logoHeight2 = logoBitMap.height

        // 通过Canvas将logo绘制到二维码中间
        val canvas = Canvas(qrCodeBitmap)
        // Integer division centres the logo; with that 500 px code and 100 x 50 logo it is drawn
        // at (200, 225).
        canvas.drawBitmap(logoBitMap, ((width - logoWidth2) / 2).toFloat(), ((height - logoHeight2) /
                    2).toFloat(), null)
        return qrCodeBitmap
    }
}
