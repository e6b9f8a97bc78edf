/*
 * Declares a view model over the install-app repository that adds nothing to the base coroutine
 * helper.
 */
package com.yk.scan.fasts.vm

import com.yk.scan.fasts.repository.FastInstallAppRepository
import com.yk.scan.fasts.vm.base.FastBaseViewModel

class FastInstallAppViewModelSup(private val installAppRepository: FastInstallAppRepository) : FastBaseViewModel()
