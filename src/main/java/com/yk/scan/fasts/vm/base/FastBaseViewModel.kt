/*
 * Gives the app's view models one shared helper that starts coroutines in viewModelScope, so
 * subclasses call launchUI instead of building their own scopes.
 */
package com.yk.scan.fasts.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class FastBaseViewModel : ViewModel() {

    /**
     * Runs the block on the main thread in viewModelScope, so it is cancelled with the view model.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch { block() }
}
