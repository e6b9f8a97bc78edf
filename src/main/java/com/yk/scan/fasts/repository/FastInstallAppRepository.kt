/*
 * Keeps a remote data source but declares no operations on it.
 */
package com.yk.scan.fasts.repository

import com.yk.scan.fasts.repository.datasource.FastRemoteDataSource

class FastInstallAppRepository(private val remoteDataSource: FastRemoteDataSource){
}
