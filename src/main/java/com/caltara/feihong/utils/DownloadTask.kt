/*
 * doInBackground streams the url in 8 KB chunks into update.apk and publishes whole-percent
 * progress when the length is known. onProgressUpdate and onPostExecute run on the main thread to
 * move the bar, then either toast a failure or launch the installer. A non-200 response, an
 * exception or a cancellation each yields null.
 */
package com.caltara.feihong.utils

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.support.v4.content.FileProvider
import android.widget.ProgressBar
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the APK at the given url into the cache directory, showing the percentage on
 * progressBar, then opens the package installer on it. The file is shared through the FileProvider
 * "<package>.fileprovider".
 */
class DownloadTask(private val context: Context, private val progressBar: ProgressBar) : AsyncTask<String, Int, File?>() {

    override fun doInBackground(vararg params: String): File? {
        // The file name is fixed, so each download overwrites the previous one.
        val file = File(context.cacheDir, "update.apk")
        var connection: HttpURLConnection? = null
        try {
            connection = URL(params[0]).openConnection() as HttpURLConnection
            // Only 200 counts as success; any other code ends in the failure toast.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return null
            }
            // contentLength is -1 when the server sends no length, and then no progress is
            // published.
            val total = connection.contentLength
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8192)
                    var loaded = 0L
                    while (true) {
                        // This is checked before each read. A cancelled task returns null, and
                        // AsyncTask then calls onCancelled instead of onPostExecute, so no toast
                        // appears.
                        if (isCancelled) {
                            return null
                        }
                        val count = input.read(buffer)
                        if (count < 0) {
                            break
                        }
                        output.write(buffer, 0, count)
                        loaded += count
                        if (total > 0) {
                            // loaded is a Long, so loaded * 100 does not overflow; for example, 5
                            // MB of 10 MB gives 50.
                            publishProgress((loaded * 100 / total).toInt())
                        }
                    }
                }
            }
            return file
        } catch (e: Exception) {
            // Any exception, such as a malformed URL or an I/O error, becomes null instead of
            // propagating.
            return null
        } finally {
            connection?.disconnect()
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        progressBar.progress = values[0] ?: 0
    }

    override fun onPostExecute(result: File?) {
        if (result == null) {
            ToastUtil.showShort(context, "下载失败")
            return
        }
        progressBar.progress = 100
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", result)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
