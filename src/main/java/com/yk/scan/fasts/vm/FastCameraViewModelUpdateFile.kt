/*
 * Runs a camera-repository update of the file record in the view model's scope, then posts the key
 * to status.
 */
package com.yk.scan.fasts.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.yk.scan.fasts.dao.FileDaoBean
import kotlinx.coroutines.launch

internal class FastCameraViewModelUpdateFile(val model: FastCameraViewModel, val photoDaoBean: FileDaoBean, val keyEvent: String) {
	suspend operator fun invoke() {
		// Observers of the previous status instance never receive this key.
		model.status = MutableLiveData()

		model.viewModelScope.launch {
			model.cameraRepository.updateFile(photoDaoBean)

			model.status.value = keyEvent
		}
	}
}
