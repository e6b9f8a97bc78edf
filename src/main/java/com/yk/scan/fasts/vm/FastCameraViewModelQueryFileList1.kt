package com.yk.scan.fasts.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Runs in viewModelScope, so the query is cancelled when the ViewModel is cleared.
 */
internal fun FastCameraViewModel.queryFileList(){
    viewModelScope.launch {
        queryFileListInner(cameraRepository)
    }
}
