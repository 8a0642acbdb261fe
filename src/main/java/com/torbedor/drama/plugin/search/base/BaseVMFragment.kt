/*
 * Base fragment that creates its ViewModel from the subclass's generic type argument and builds
 * its view from a layout id, a supplied view, or an empty View, in that order of preference. After
 * the view exists, onInit runs before initObserver. registLoadEmptyView stacks an error overlay
 * and a loading indicator over a container. netError and netSuccess switch between them, and the
 * retry button calls getData again. isClickError marks a load started by retry, so the
 * network-error toast shows only when a retry fails.
 */
package com.torbedor.drama.plugin.search.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import hook.PluginContextProvider
import com.torbedor.drama.plugin.search.R
import com.torbedor.drama.plugin.search.utils.Utils
import com.torbedor.drama.plugin.search.widget.EmptyView
import com.torbedor.drama.plugin.search.widget.ZYLoadingView
import com.torbedor.modulep.base.PluginFragment
import java.lang.reflect.ParameterizedType

/**
 *  base viewModel Fragment，基类
 */
abstract class BaseVMFragment<V : ViewModel> : PluginFragment() {

    lateinit var viewModel: V

    fun <T : View> findViewById(id: Int): T {
        return view!!.findViewById<T>(id)
    }


    var isClickError = false


    private fun getViewModelClass(): Class<V>? {
        var tClass: Class<V>? = null
        try {
            // Only the direct superclass's first type argument is read. A type variable there
            // gives null through as?, and a non-generic superclass throws a cast error that is
            // caught below.
            tClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as? Class<V>

            // Here viewModel stays unset, so such subclasses must not read it.
            if (tClass == BaseViewModel::class.java) tClass = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tClass
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val viewModelClass = getViewModelClass()
        if (viewModelClass != null) viewModel = ViewModelProvider(this).get(viewModelClass)

        // Each getter is called twice, so overrides should return the same result on every call.
        return if (getLayoutId() != null) {
            inflater.inflate(getLayoutId()!!, container, false)
        } else if (getLayoutView() != null) {
            getLayoutView()!!
        } else {
            View(context)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onInit()
        initObserver()
    }


    /**
     * Must run before netError, netSuccess or a retry click, because those use the lateinit fields
     * set here. The loading view is added last so it draws over the overlay, and it starts shown.
     */
    fun registLoadEmptyView(viewGroup: ViewGroup) {
        mLayoutEmpty = EmptyView(PluginContextProvider.getPluginContext())
        mLayoutEmpty.visibility = View.GONE
        mViewRetry = mLayoutEmpty.findViewById(R.id.btn_retry)
        viewGroup.addView(mLayoutEmpty, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        loading = ZYLoadingView(PluginContextProvider.getPluginContext())
        loading.show()
        viewGroup.addView(
            loading, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        mViewRetry.setOnClickListener {
            loading.show()
            mLayoutEmpty.visibility = View.GONE
            isClickError = true
            Utils.log("mViewRetry.setOnClickListener")
            getData()
        }
        // swallow clicks so they don't reach the views below
        mLayoutEmpty.setOnClickListener {}
    }

    open fun getLayoutId(): Int? {
        return null
    }

    open fun getLayoutView(): View? {
        return null
    }

    open fun onInit() {}
    open fun initObserver() {}

    abstract fun getData()


    /**
     *  网络异常 以及组件异常等
     */
    lateinit var mLayoutEmpty: View
    lateinit var mViewRetry: View
    lateinit var loading: ZYLoadingView

    open fun netError() {
        loading.gone()
        showNetErrorToast()
        // Cleared after the toast check, so later failures stay silent until the next retry.
        isClickError = false
        mLayoutEmpty.visibility = View.VISIBLE
    }

    fun netSuccess() {
        loading.destory()
        isClickError = false
        mLayoutEmpty.visibility = View.GONE
    }

    fun showNetErrorToast() {
        if (isClickError) {
            Utils.toast("网络异常，请检查网络")
        }
    }
}
