package com.yk.scan.fasts.vm

import com.yk.scan.fasts.repository.CameraRepositor
import java.util.HashMap

/**
 * Returns the repository result unchecked; success handling and LiveData posting are left to the
 * caller.
 */
internal suspend fun FastCameraViewModel.redWine1Result1(cameraRepository: CameraRepositor, access_token: String, body: HashMap<String, String>): Any {
    return cameraRepository.redWine(access_token, body)
}
