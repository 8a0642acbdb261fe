// Stand-in for the app's search server, which can't be had: a small HTTP server on a local port
// that answers the three search URLs from stubs/search_data.json and serves stubs/cover.png as
// every drama's cover.
package searchservice

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class SearchService private constructor(private val server: HttpServer) {
    private val data = JsonParser.parseString(resource("/search_data.json").toString(Charsets.UTF_8)).asJsonObject
    private val dramas = data.getAsJsonArray("dramas").map { it.asJsonObject }

    val port: Int get() = server.address.port

    init {
        server.createContext("/tv/client/search/index") { reply(it, index()) }
        server.createContext("/tv/client/search/suggestion") { reply(it, suggestion(it)) }
        server.createContext("/tv/client/search/result") { reply(it, result(it)) }
        server.createContext("/cover.png") { send(it, 200, "image/png", resource("/cover.png")) }
        server.start()
    }

    fun stop() = server.stop(0)

    /** The hot words, highest weight first. */
    private fun index(): JsonObject {
        val words = data.getAsJsonArray("hot_words").sortedByDescending { it.asJsonObject["weight"].asInt }
        return JsonObject().apply { add("keywords", JsonArray().apply { words.forEach(::add) }) }
    }

    /** The dramas whose name contains the keyword. */
    private fun suggestion(exchange: HttpExchange): JsonObject {
        val keyword = query(exchange)["keyword"].orEmpty()
        val list = JsonArray()
        dramas.filter { it.text("name").contains(keyword) }.forEach { list.add(item(exchange, it, keyword)) }
        return JsonObject().apply { add("suggestion_list", list) }
    }

    /** The requested page of the dramas whose name or actors contain the keyword. */
    private fun result(exchange: HttpExchange): JsonObject {
        val query = query(exchange)
        val keyword = query["keyword"].orEmpty()
        val page = query["page"]?.toIntOrNull() ?: 1
        val pageSize = query["page_size"]?.toIntOrNull() ?: 10
        val found = dramas.filter { it.text("name").contains(keyword) || it.text("actor").contains(keyword) }
        val list = JsonArray()
        found.drop((page - 1).coerceAtLeast(0) * pageSize).take(pageSize).forEach { list.add(item(exchange, it, keyword)) }
        return JsonObject().apply {
            add("search_list", list)
            addProperty("is_net_normal", true)
        }
    }

    private fun item(exchange: HttpExchange, drama: JsonObject, keyword: String): JsonObject = drama.deepCopy().apply {
        addProperty("cover_url", "http://${exchange.requestHeaders.getFirst("Host")}/cover.png")
        val name = drama.text("name")
        val highlighted = if (keyword.isEmpty()) name else name.replace(keyword, "<em>$keyword</em>")
        // A drama found by its actors alone has no highlighted name.
        add("highlight", JsonObject().apply { add("name", JsonArray().apply { if (name.contains(keyword)) add(highlighted) }) })
    }

    private fun JsonObject.text(key: String) = get(key)?.asString.orEmpty()

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split("=", limit = 2) + "")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun reply(exchange: HttpExchange, json: JsonObject) =
        send(exchange, 200, "application/json; charset=utf-8", json.toString().toByteArray(Charsets.UTF_8))

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun resource(name: String): ByteArray = SearchService::class.java.getResourceAsStream(name)!!.use { it.readBytes() }

    companion object {
        /** Starts the service on the loopback address; port 0 takes a free one. */
        @JvmStatic
        fun start(port: Int = 0): SearchService =
            SearchService(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0))
    }
}
