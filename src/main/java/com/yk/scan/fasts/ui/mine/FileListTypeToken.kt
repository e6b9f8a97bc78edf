/*
 * Gson type token that keeps the generic type List<String> for deserialization through
 * subclassing.
 */
package com.yk.scan.fasts.ui.mine

import com.google.gson.reflect.TypeToken

class FileListTypeToken : TypeToken<List<String>>() {

}
