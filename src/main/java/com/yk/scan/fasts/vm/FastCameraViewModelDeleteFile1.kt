package com.yk.scan.fasts.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.yk.scan.fasts.dao.FileDaoBean
import kotlinx.coroutines.launch

internal fun FastCameraViewModel.deleteFileBlock(photoDaoBean: FileDaoBean,
                                                 keyEvent: String) {
    // Replaced on every call, so observers of the previous status never see this keyEvent.
    status = MutableLiveData()
    viewModelScope.launch {
        cameraRepository.deleteFile(photoDaoBean)
        status.setValue(keyEvent)
    }
}
