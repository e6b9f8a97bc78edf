package com.yk.scan.fasts.vm

import androidx.lifecycle.MutableLiveData
import com.yk.scan.fasts.bean.base.FastResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Call on the main thread: setValue runs back on the caller's context after the IO switch.
 * Non-Success results leave gXStretchRestoreData unchanged.
 */
internal suspend fun FastCameraViewModel.stretchRestore1(access_token: String, body: HashMap<String, String>){
    val result = withContext(Dispatchers.IO) {
        //发送
        cameraRepository.stretchRestore(access_token, body)
    }
    //赋值
    if (result is FastResultData.Success<*>) {
        (gXStretchRestoreData as MutableLiveData<Any?>).setValue(result.data)
    }
}
