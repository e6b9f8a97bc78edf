// Stand-in for SmartRefreshLayout 1.x's listeners (com.scwang.smartrefresh.layout.listener, not served): the
// served 2.0.5 listeners (com.scwang.smart.refresh.layout.listener).
package com.scwang.smartrefresh.layout.listener

typealias OnRefreshListener = com.scwang.smart.refresh.layout.listener.OnRefreshListener
typealias OnRefreshLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
