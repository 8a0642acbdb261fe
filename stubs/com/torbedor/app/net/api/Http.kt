// Stand-in for the host's HTTP API: the host path comes from the system property "search.host"
// (the search service stand-in), and the fetcher does a real GET.
package com.torbedor.app.net.api

import com.google.gson.Gson
import com.torbedor.router.api.IProvider
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object HttpConfig {
    fun getHostPath(): String = System.getProperty("search.host", "http://localhost:8080")
}

fun http(): HttpConfig = HttpConfig

interface IHttpBuilder {
    var url: String?
    var params: Map<String, String>?
}

class HttpResponse(val body: Body) {
    class Body(val string: String)
}

interface IHttpFetcher : IProvider {
    fun fetch(block: IHttpBuilder.() -> Unit): HttpResponse
}

class GenericResult<T>(json: String, clazz: Class<T>) {
    val body: T? = Gson().fromJson(json, clazz)
}

class HttpFetcher : IHttpFetcher {
    private class Builder(override var url: String? = null, override var params: Map<String, String>? = null) : IHttpBuilder

    override fun fetch(block: IHttpBuilder.() -> Unit): HttpResponse {
        val request = Builder().apply(block)
        val query = request.params.orEmpty().entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        val url = if (query.isEmpty()) request.url!! else "${request.url}?$query"
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code for $url")
            return HttpResponse(HttpResponse.Body(connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }))
        } finally {
            connection.disconnect()
        }
    }
}
