/*
 * A card type label with a selection flag that starts false.
 */
package com.yk.scan.fasts.bean

data class FastCardTypeBean(
    var type: String? = null,
    var isChoose: Boolean = false,
)
