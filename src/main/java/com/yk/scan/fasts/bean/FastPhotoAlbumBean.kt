/*
 * An image's path, name and format, with two flags that start false.
 */
package com.yk.scan.fasts.bean

class FastPhotoAlbumBean {
    var path: String? = null
    var name: String? = null
    var format: String? = null
    var isChoose: Boolean = false
    var isShowChoose: Boolean = false
}
