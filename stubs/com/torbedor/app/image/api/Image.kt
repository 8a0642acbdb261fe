// Stand-in for the host's image loader: fetches the image off the main thread, decodes it, and
// sets it on the view with the asked corner radius.
package com.torbedor.app.image.api

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import java.net.URL
import java.util.concurrent.Executors

class ImageOptions {
    var radius = 0

    fun radius(px: Int) {
        radius = px
    }
}

private val loader = Executors.newFixedThreadPool(2) { Thread(it, "image-loader").apply { isDaemon = true } }
private val mainHandler = Handler(Looper.getMainLooper())

fun ImageView.loadImage(url: String?, block: ImageOptions.() -> Unit) {
    if (url.isNullOrEmpty()) return
    val options = ImageOptions().apply(block)
    loader.execute {
        val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            ?: return@execute
        mainHandler.post {
            setImageDrawable(RoundedBitmapDrawableFactory.create(resources, bitmap).apply {
                cornerRadius = options.radius.toFloat()
            })
        }
    }
}
