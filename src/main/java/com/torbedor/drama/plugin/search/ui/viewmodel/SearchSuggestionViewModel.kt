/*
 * Loads search hot words and keyword suggestions for the search screen and publishes them through
 * two LiveData fields. Each request runs on the IO dispatcher, gets an IHttpFetcher from the
 * router, fetches a URL from RequestUrls and parses the response body into a GenericResult. A
 * successful result posts its body, and any failure posts null, so observers must handle null as
 * "nothing to show".
 */
package com.torbedor.drama.plugin.search.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.IHttpFetcher
import com.torbedor.drama.plugin.search.SearchHotWordData
import com.torbedor.drama.plugin.search.SearchSuggestionData
import com.torbedor.drama.plugin.search.cons.RequestUrls
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.router.api.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchSuggestionViewModel : ViewModel() {
    /**
     * Receives at most six keywords, or null when the request fails or returns no keywords.
     */
    val hotWordSuccess = MutableLiveData<SearchHotWordData>()
    /**
     * Receives the parsed suggestion body, which may itself be null, or null on failure.
     */
    val suggestionSuccess = MutableLiveData<SearchSuggestionData>()

    fun getHotWordData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                runCatching {
                    Router.getInstance()
                    val fetcher = PluginRouterClient.getProvider("pluginwebdiff_tv_search", "/main/net/fetcher") as? IHttpFetcher
                        ?: throw NullPointerException("\u901a\u8fc7\u8def\u7531\u3010/main/net/fetcher\u3011\u83b7\u53d6IHttpFetcher\u5931\u8d25")
                    val response: HttpResponse = fetcher.fetch {
                        url = RequestUrls.SEARCH_INDEX
                    }
                    GenericResult<SearchHotWordData>(response.body.string, SearchHotWordData::class.java)
                }.apply {
                    getOrNull()?.let { result ->
                        val data = result.body
                        // A null body and an empty keyword list are handled the same way, by
                        // posting null.
                        if (data != null && data.keywords.isNotEmpty()) {
                            // Only the first six hot words are shown
                            if (data.keywords.size > 6) {
                                // For example, with ten keywords, subList(0, 6) keeps indices 0 to
                                // 5. The result is a view backed by the original list and is not a
                                // copy.
                                data.keywords = data.keywords.subList(0, 6)
                            }
                            hotWordSuccess.postValue(data)
                        } else {
                            hotWordSuccess.postValue(null)
                        }
                    }
                    // A failed runCatching block gives a null getOrNull, so this branch is the
                    // only post on that path.
                    if (exceptionOrNull() != null) {
                        hotWordSuccess.postValue(null)
                    }
                }
            } catch (e: Exception) {
                // This covers exceptions from the apply block. Failures inside runCatching are
                // already captured in its Result.
                e.printStackTrace()
                hotWordSuccess.postValue(null)
            }
        }
    }

    fun getSuggestionData(keyword: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                runCatching {
                    val fetcher = Router.getInstance().getProvider("/main/net/fetcher") as? IHttpFetcher
                        ?: throw NullPointerException("\u901a\u8fc7\u8def\u7531\u3010/main/net/fetcher\u3011\u83b7\u53d6IHttpFetcher\u5931\u8d25")
                    val response: HttpResponse = fetcher.fetch {
                        url = RequestUrls.SEARCH_SUGGESTION
                        // The keyword is sent unchanged as the only query parameter, even when it
                        // is empty.
                        params = mutableMapOf("keyword" to keyword)
                    }
                    GenericResult<SearchSuggestionData>(response.body.string, SearchSuggestionData::class.java)
                }.apply {
                    withContext(Dispatchers.Main) {
                        // Unlike hot words, the body is posted without any filtering or size
                        // limit.
                        getOrNull()?.let { result ->
                            suggestionSuccess.postValue(result.body)
                        }
                        if (exceptionOrNull() != null) {
                            suggestionSuccess.postValue(null)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                suggestionSuccess.postValue(null)
            }
        }
    }
}
