package com.yk.scan.fasts.ui.camera

import kotlin.jvm.internal.Ref

/**
 * One page to stamp: its file, the watermark text, its index, and the run's count of stamped pages.
 */
class WatermarkTokenResult(
    val path: String,
    val content: String,
    val position: Int,
    val progress: Ref.IntRef,
    val listener: WatermarkEventListener
)
