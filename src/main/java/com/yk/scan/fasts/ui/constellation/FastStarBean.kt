package com.yk.scan.fasts.ui.constellation

/**
 * Every field is nullable, but the adapter needs isId, name and timeJ to be set.
 */
class FastStarBean(
    var isId: Int? = null,
    var name: String? = null,
    var time: String? = null,

    var timeJ: String? = null,
    var sunLevel: Float? = null,
    var moeyLevel: Float? = null,
    var loveLevel: Float? = null,
    var workLevel: Float? = null,
    var content: String? = null,
)
