// Stand-in for the host's analytics: an event runs its page's callback over the params and is then
// logged under the tag "Track" instead of being sent to an analytics server.
package com.torbedor.app.track

import android.util.Log
import android.view.View
import org.json.JSONObject
import java.util.WeakHashMap

interface ITrackable {
    fun doTrackEvent(event: String, params: JSONObject?)
}

interface IViewTrack : ITrackable

open class ViewTrack(private val callback: (ITrackable, String, JSONObject?) -> Boolean) : IViewTrack {
    override fun doTrackEvent(event: String, params: JSONObject?) {
        if (callback(this, event, params)) {
            Log.i("Track", "$event ${params ?: JSONObject()}")
        }
    }
}

/** The tracker of one view, found again by View.doTrackEvent. */
class PageTrack(view: View, val page: ITrackPage, callback: (ITrackable, String, JSONObject?) -> Boolean) :
    ViewTrack(callback) {
    init {
        synchronized(viewTracks) { viewTracks[view] = this }
    }
}

private val viewTracks = WeakHashMap<View, PageTrack>()

fun View.doTrackEvent(event: String, params: JSONObject?) {
    synchronized(viewTracks) { viewTracks[this] }?.doTrackEvent(event, params)
}

fun putIfAbsent(json: JSONObject, key: String, value: Any?) {
    if (!json.has(key)) json.putOpt(key, value)
}

@JvmName("putIfAbsentTo")
fun JSONObject.putIfAbsent(key: String, value: Any?) = putIfAbsent(this, key, value)
