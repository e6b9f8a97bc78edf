package com.yk.scan.fasts.ui.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy

object CameraFrameAnalyzer : ImageAnalysis.Analyzer {
    /**
     * Only the frame's ImageInfo is read here. The pixel planes are left untouched; the frame is
     * closed so that the next one is delivered.
     */
    override fun analyze(imageProxy: ImageProxy) {
        val metadata: ImageInfo = imageProxy.imageInfo
        metadata.ЮЭЮЭ()
        imageProxy.close()
    }
}
