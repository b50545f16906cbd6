/*
 * Copies or saves images into the app's own storage and returns a URI for the written file, or
 * null if any exception is thrown. Both entry points write to a "my_images" folder under the app's
 * external pictures directory when external storage is mounted, and to internal files otherwise.
 * copyImageToAppDirectory streams a content URI and, for thumbnails, decodes it twice, using
 * calculateInSampleSize to shrink it. saveBitmapToAppDirectory writes an in-memory bitmap, scaled
 * to 100x100 for thumbnails. The external folder yields a FileProvider URI and internal storage a
 * plain file URI.
 */
package solnoNex.security.toolkit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

fun copyImageToAppDirectory(context: Context, sourceUri: Uri, isThumbnail: Boolean): Uri? {
    return try {
        val contentResolver = context.contentResolver
        // The name comes from the current time in milliseconds, so two calls within the same
        // millisecond write to the same file.
        val fileName = "image_${System.currentTimeMillis()}.jpg"
        val directory = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "my_images").apply { mkdirs() }
        } else {
            context.filesDir
        }
        val outputFile = File(directory, fileName)

        if (isThumbnail) {
            // First pass only reads the image bounds to pick a sample size.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            contentResolver.openInputStream(sourceUri)?.use { BitmapFactory.decodeStream(it, null, options) }

            // If the bounds pass failed, outWidth and outHeight are -1, so no shrinking applies
            // and the sample size stays 1.
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, 100, 100)
            // Left true, the second decode would return no bitmap and the function would return
            // null.
            options.inJustDecodeBounds = false
            // The stream is opened again because the bounds pass consumed the first one.
            contentResolver.openInputStream(sourceUri)?.use {
                // A source that does not decode as an image gives no file and no URI.
                val bitmap = BitmapFactory.decodeStream(it, null, options) ?: return null
                FileOutputStream(outputFile).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
                    fos.flush()
                }
            }
        } else {
            // Bytes are copied unchanged, so the file keeps the source's format despite the .jpg
            // name.
            contentResolver.openInputStream(sourceUri)?.use { inputStream ->
                FileOutputStream(outputFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        }

        // Only the external branch's "my_images" folder has the pictures directory as its parent,
        // so this test tells the two storage choices apart.
        if (directory.parentFile == context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)) {
            FileProvider.getUriForFile(
                context,
                "solnoNex.security.fileprovider",
                outputFile
            )
        } else {
            Uri.fromFile(outputFile)
        }
    } catch (e: Exception) {
        // Any failure, including one thrown by FileProvider, is logged and gives null instead of
        // propagating.
        Log.e("FUTAL", "Error copying image: ${e.message}")
        null
    }
}

fun saveBitmapToAppDirectory(context: Context, bitmap: Bitmap, isThumbnail: Boolean): Uri? {
    return try {
        // The "thumbnail" prefix is used for full-size saves as well.
        val prefix = "thumbnail"
        val fileName = "${prefix}_${System.currentTimeMillis()}_"
        val directory = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "my_images").apply { mkdirs() }
        } else {
            context.filesDir
        }
        // createTempFile adds a unique part after the prefix, so calls within the same millisecond
        // get distinct files.
        val imageFile = File.createTempFile(
            fileName,
            ".jpg",
            directory
        )

        // Built on both paths but written only for thumbnails; it is stretched to exactly 100x100
        // regardless of aspect ratio, without filtering.
        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false)

        if (isThumbnail) {
            FileOutputStream(imageFile).use { out ->
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                out.flush()
            }
        } else {
            // Full-size saves keep the original dimensions at JPEG quality 100.
            FileOutputStream(imageFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
        }

        if (directory.parentFile == context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)) {
            FileProvider.getUriForFile(
                context,
                "solnoNex.security.fileprovider",
                imageFile
            )
        } else {
            Uri.fromFile(imageFile)
        }
    } catch (e: Exception) {
        Log.e("FUTAL", "Error saving bitmap: ${e.message}")
        null
    }
}

/**
 * Returns the largest power of two that keeps both halved dimensions at or above the request; for
 * 4000x3000 and 100x100, halves 2000x1500 allow 1, 2, 4, 8 and 16 (1500/16 is 93, which stops the
 * loop), giving 16.
 */
fun calculateInSampleSize(originalWidth: Int, originalHeight: Int, reqWidth: Int, reqHeight: Int): Int {
    var inSampleSize = 1
    if (originalHeight > reqHeight || originalWidth > reqWidth) {
        val halfHeight: Int = originalHeight / 2
        val halfWidth: Int = originalWidth / 2
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}
