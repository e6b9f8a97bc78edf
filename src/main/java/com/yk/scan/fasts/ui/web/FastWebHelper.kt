/*
 * Opens FastWebActivity with a key, a title and a mode packed into intent extras under the ARG_
 * constants, which the activity reads back in getBundleExtras. It also declares a load-callback
 * interface with a no-op implementation.
 */
package com.yk.scan.fasts.ui.web

import android.content.Context
import android.content.Intent

object FastWebHelper {

    interface WebLoadCallBack {

        fun loadBefore(url: String?)

        fun loadComplete(url: String?)

        fun loadError(url: String?)
    }

    /**
     * Every method is empty, so this can be passed wherever a WebLoadCallBack is required but no
     * reaction is wanted.
     */
    class SimpleWebLoadCallBack : WebLoadCallBack {

        override fun loadBefore(url: String?) {}

        override fun loadComplete(url: String?) {}

        override fun loadError(url: String?) {}
    }

    const val ARG_URL = "url"

    const val ARG_TITLE = "title"

    const val ARG_TYPE = "type"

    /**
     * url is one of FastWebActivity's cache keys, not a web address; type 0 forces a fresh fetch,
     * and any other value reads the cache first.
     */
    fun showWeb(
        context: Context,
        url: String?,
        title: String?,
        type: Int = 0
    ) {
        val intent = Intent(context, FastWebActivity::class.java)
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        context.startActivity(intent)
    }


}
