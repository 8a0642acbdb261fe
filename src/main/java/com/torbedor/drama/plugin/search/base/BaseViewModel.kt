/*
 * Empty base ViewModel that BaseVMFragment treats as needing no ViewModel instance.
 */
package com.torbedor.drama.plugin.search.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
