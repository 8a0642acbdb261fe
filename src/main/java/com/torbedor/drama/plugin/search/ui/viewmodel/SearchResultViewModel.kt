/*
 * Runs a paged keyword search off the main thread and publishes one SearchResultData per request
 * through a LiveData. getSearchResultData gets an HTTP fetcher from the plugin router, sends the
 * query, parses the JSON body and posts one of three results: the parsed body, an empty result
 * built with true, or an empty result built with false when anything throws.
 */
package com.torbedor.drama.plugin.search.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.IHttpFetcher
import com.torbedor.drama.plugin.search.SearchResultData
import com.torbedor.drama.plugin.search.cons.RequestUrls
import com.torbedor.drama.plugin.search.utils.Utils
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.router.api.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchResultViewModel : ViewModel() {
    val searchResultSuccess = MutableLiveData<SearchResultData>()

    /**
     * page and pageSize are sent as strings with no range checks. Each call starts its own
     * coroutine, so overlapping calls can post their results in either order.
     */
    fun getSearchResultData(keyword: String, page: Int, pageSize: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                runCatching {
                    Router.getInstance()
                    // If no provider is found, or it is not an IHttpFetcher, the throw here is
                    // caught by runCatching and ends in the failure result.
                    val fetcher = PluginRouterClient.getProvider(
                        "pluginwebdiff_tv_search",
                        "/main/net/fetcher"
                    ) as? IHttpFetcher
                        ?: throw NullPointerException("通过路由【/main/net/fetcher】获取IHttpFetcher失败")
                    val response = fetcher.fetch {
                        url = RequestUrls.SEARCH_RESULT
                        params = mutableMapOf(
                            "keyword" to keyword,
                            "page" to page.toString(),
                            "page_size" to pageSize.toString()
                        )
                    }
                    // The raw JSON text is parsed into the result type
                    GenericResult<SearchResultData>(response.body.string, SearchResultData::class.java)
                }.onSuccess { response ->
                    response?.let {
                        if(it.body != null){
                            // The flag is set on the parsed object before posting, so observers
                            // receive it already marked.
                            it.body?.is_net_normal = true
                            searchResultSuccess.postValue(it.body)
                            Utils.log(" searchResultSuccess.postValue(${it.body})")
                        } else{
                            // Unlike the failure paths, a parse that yields no body is posted with
                            // true.
                            searchResultSuccess.postValue(SearchResultData(null, true))
                            Utils.log(" searchResultSuccess.postValue(SearchResultData(null, true))")
                        }
                    }
                }.onFailure {
                    Utils.log(" searchResultSuccess.postValue(SearchResultData(null, false))")
                    // postValue is required because this runs on Dispatchers.IO; setValue may only
                    // be called on the main thread.
                    searchResultSuccess.postValue(SearchResultData(null, false))
                }
            } catch (e: Exception) {
                // 可以记录日志或进行其他额外操作
                e.printStackTrace()
                Utils.log(" searchResultSuccess.postValue(SearchResultData(null, false))")
                // runCatching already captures errors from the request and parsing, so this branch
                // only handles exceptions thrown inside the success or failure handlers.
                searchResultSuccess.postValue(SearchResultData(null, false))
            }
        }
    }
}
