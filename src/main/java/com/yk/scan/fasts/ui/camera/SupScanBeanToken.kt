/*
 * Captures the SupScanBean type as a Gson TypeToken for deserializing that bean.
 */
package com.yk.scan.fasts.ui.camera

import com.google.gson.reflect.TypeToken
import com.yk.scan.fasts.bean.SupScanBean

class SupScanBeanToken:TypeToken<SupScanBean>() {
}
