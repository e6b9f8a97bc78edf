package com.yk.scan.fasts.ui.constellation

/**
 * Every field is nullable, but the adapter needs iconId, name and shortTime to be set.
 */
class FastStarBean(
    var iconId: Int? = null,
    var name: String? = null,
    var time: String? = null,

    var shortTime: String? = null,
    var sunLevel: Float? = null,
    var moneyLevel: Float? = null,
    var loveLevel: Float? = null,
    var workLevel: Float? = null,
    var content: String? = null,
)
