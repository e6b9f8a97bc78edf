package com.yk.scan.fasts.ui.camera

import kotlin.jvm.internal.Ref

/**
 * One page's recognition answer as the progress step sees it: the click that started the run, with
 * its count of finished pages.
 */
class IdentifyTokenResult(val click: Click) {
    class Click(val index: Ref.IntRef, val listener: PhotoPreviewEventListener)
}
