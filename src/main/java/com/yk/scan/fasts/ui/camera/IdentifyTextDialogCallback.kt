package com.yk.scan.fasts.ui.camera

/**
 * What the recognised-text save step acts on: the preview screen and the kind of recognition
 * (2 text, 4 exam analysis).
 */
interface IdentifyTextDialogCallback {
    val activity: FastPhotoPreviewActivity
    val currentType: Int
}
