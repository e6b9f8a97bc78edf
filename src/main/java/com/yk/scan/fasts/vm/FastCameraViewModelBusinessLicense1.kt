package com.yk.scan.fasts.vm

import com.yk.scan.fasts.bean.base.FastResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FastCameraViewModel.businessLicenseBlock(accessToken: String,
                                                              body: HashMap<String, String>) {
    val data = withContext(Dispatchers.IO) {
        cameraRepository.businessLicense(accessToken, body)
    }
    // Only a Success result reaches observers; any other result is dropped without an update.
    if (data is FastResultData.Success) {
        businessLicenseData.setValue(data.data)
    }
}
