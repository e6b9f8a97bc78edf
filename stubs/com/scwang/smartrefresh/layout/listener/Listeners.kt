// Stand-in for SmartRefreshLayout 1.x's listeners (com.scwang.smartrefresh.layout.listener, not served), implemented
// by the documents tab, the search screen and account/FastAccountFragment.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}

fun interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}

interface OnRefreshLoadMoreListener : OnRefreshListener, OnLoadMoreListener
