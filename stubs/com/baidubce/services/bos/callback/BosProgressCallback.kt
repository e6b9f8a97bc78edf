// Stand-in for the BOS Android SDK's com.baidubce.services.bos.callback.BosProgressCallback (not served), called by
// ui/home/FastFormatConversionActivity. Extends the served bce-java-sdk callback (bos.model.BosProgressCallback, which
// reports onProgress(current, total, data)) and hands each report on in the Android SDK's form
// onProgress(request, current, total), the request being the callback's data.
package com.baidubce.services.bos.callback

abstract class BosProgressCallback<T> : com.baidubce.services.bos.model.BosProgressCallback<T>() {

    abstract fun onProgress(request: T, currentSize: Long, totalSize: Long)

    override fun onProgress(currentSize: Long, totalSize: Long, data: T) = onProgress(data, currentSize, totalSize)
}
