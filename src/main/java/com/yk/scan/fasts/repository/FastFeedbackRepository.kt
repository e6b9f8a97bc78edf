/*
 * Sends user feedback through the remote data source and returns its result. The success check has
 * an empty body, so success and failure both return unchanged.
 */
package com.yk.scan.fasts.repository

import com.yk.scan.fasts.bean.FastSupFeedbackBean
import com.yk.scan.fasts.bean.base.FastResultData
import com.yk.scan.fasts.repository.datasource.FastRemoteDataSource

class FastFeedbackRepository(private val feedbackRemoteDataSource: FastRemoteDataSource){

    //提交反馈内容
    suspend fun feedback(bean: FastSupFeedbackBean): FastResultData<String>{
        val resultData = feedbackRemoteDataSource.feedback(bean)
        if (resultData is FastResultData.Success){
            //这里需要处理一次数据库的事务吗？
        }
        return resultData
    }
}
