package com.yk.scan.fasts.vm

import com.yk.scan.fasts.bean.base.FastResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FastCameraViewModel.carQualityBlock(accessToken: String,
                                                         body: HashMap<String, String>) {
    // The repository call runs on the IO dispatcher, then returns to the caller's context before
    // setValue.
    val data = withContext(Dispatchers.IO) {
        cameraRepository.carQuality(accessToken, body)
    }
    if (data is FastResultData.Success) {
        carQualityData.setValue(data.data)
    }
}
