/*
 * Groups small platform helpers: finding the current process name, copying text to the clipboard
 * with a toast, writing a Bitmap into the shared images collection, and drawing a laid-out View
 * into a Bitmap.
 */
package com.chat.laty.hayne

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Process
import android.provider.MediaStore
import android.view.View
import com.blankj.utilcode.util.Utils
import com.hjq.toast.ToastUtils

object MyAppUtils {

    /**
     * 当前进程名
     */
    fun getProcessName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Finds this process's pid in the running process list. Returns null when the list is
        // unavailable or has no match.
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    /**
     * 复制到剪贴板
     */
    fun copy(text: String) {
        // Uses the application context from Utils, so it can be called without an Activity at
        // hand.
        val manager = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
        ToastUtils.show("复制成功")
    }

    /**
     * 保存图片到相册
     */
    fun saveBitmapToGallery(bitmap: Bitmap, context: Context, name: String?) {
        val values = ContentValues()
        // Without a name, the current time in milliseconds is used, so each unnamed save gets a
        // new file name. .png is always appended, matching the PNG encoding below.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, (name ?: System.currentTimeMillis().toString()) + ".png")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // Returns quietly when the insert yields no Uri. use closes the stream after compress, and
        // quality 100 has no effect on lossless PNG.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun viewToBitmap(view: View): Bitmap? {
        // A view that has not been laid out has zero size and cannot back a bitmap. For example,
        // width 0 returns null here, before createBitmap would throw.
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
