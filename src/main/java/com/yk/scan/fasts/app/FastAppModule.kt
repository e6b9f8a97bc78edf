/*
 * Sets up how the scan app's view models, repositories and data source are built: two module
 * values each describe object definitions, and a final list bundles them. Every definition follows
 * the same steps: create a definition typed by class, attach a lambda that constructs the object,
 * set its kind, then pass it to ЬЮЫЮЬЪ with u42bu42bu42cu42cu42au42bu42e_2(false, false).
 * Construction flows downward: each view model asks ЫЫЬЬЪЫЮ for its repository, and each
 * repository asks it for FastRemoteDataSource, so viewModelModule depends on definitions that live
 * in repositoryModule.
 */
package com.yk.scan.fasts.app

import com.yk.scan.fasts.repository.CameraRepositor
import com.yk.scan.fasts.repository.FastFeedbackRepository
import com.yk.scan.fasts.repository.FastInstallAppRepository
import com.yk.scan.fasts.repository.FastMainRepository
import com.yk.scan.fasts.repository.datasource.FastRemoteDataSource
import com.yk.scan.fasts.vm.FastCameraViewModel
import com.yk.scan.fasts.vm.FastFeedbackViewModelSup
import com.yk.scan.fasts.vm.FastInstallAppViewModelSup
import com.yk.scan.fasts.vm.FastMainViewModelSup
import u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42eu42du42eu42d.ЫЪЭЭЬЬЮЫЫЭ
import u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42eu42du42cu42d.u42bu42bu42cu42cu42au42bu42e.u42bu42au42du42du42cu42cu42eu42bu42bu42d
import u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42eu42du42cu42d.u42bu42bu42cu42cu42au42bu42e.u42bu42bu42cu42cu42au42bu42e_2
import u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42eu42du42cu42d.u42bu42bu42cu42cu42au42bu42e.u42eu42du42eu42d_2

/**
 * Each of the four view models gets kind Factory and, unlike the repository definitions, a second
 * ЬЮЫЮЬЪ call that takes only the definition.
 */
val viewModelModule =

    ЫЪЭЭЬЬЮЫЫЭ {

        // The two leading null arguments are the same in every definition in this file, so
        // definitions differ only by the class passed last.
        val feedbackViewModelDefinition = u42bu42au42du42du42cu42cu42eu42bu42bu42d<FastFeedbackViewModelSup>(null, null, FastFeedbackViewModelSup::class)
        feedbackViewModelDefinition.ЭЪЭЫ {
            // The repository is looked up by its class alone, and because ЫЫЬЬЪЫЮ is called inside
            // the lambda, the lookup runs when the lambda runs, not when this module block is
            // built.
            FastFeedbackViewModelSup(ЫЫЬЬЪЫЮ(FastFeedbackRepository::class, null, null))
        }
        feedbackViewModelDefinition.ЭЬЮЮЫЪЬЮ(u42eu42du42eu42d_2.Factory)
        // Registration comes after the kind is set, an order every definition in this file keeps.
        ЬЮЫЮЬЪ(feedbackViewModelDefinition, u42bu42bu42cu42cu42au42bu42e_2(false, false))
        // flags the factory definition for view-model handling
        u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42cu42eu42bu42eu42cu42a.u42eu42du42cu42d.ЬЮЫЮЬЪ(feedbackViewModelDefinition)

        // Same four steps as the feedback view model, wired to FastMainRepository.
        val mainViewModelDefinition = u42bu42au42du42du42cu42cu42eu42bu42bu42d<FastMainViewModelSup>(null, null, FastMainViewModelSup::class)
        mainViewModelDefinition.ЭЪЭЫ {
            FastMainViewModelSup(ЫЫЬЬЪЫЮ(FastMainRepository::class, null, null))
        }
        mainViewModelDefinition.ЭЬЮЮЫЪЬЮ(u42eu42du42eu42d_2.Factory)
        ЬЮЫЮЬЪ(mainViewModelDefinition, u42bu42bu42cu42cu42au42bu42e_2(false, false))
        u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42cu42eu42bu42eu42cu42a.u42eu42du42cu42d.ЬЮЫЮЬЪ(mainViewModelDefinition)

        // Wired to FastInstallAppRepository, which matches a definition in repositoryModule.
        val installAppViewModelDefinition = u42bu42au42du42du42cu42cu42eu42bu42bu42d<FastInstallAppViewModelSup>(null, null, FastInstallAppViewModelSup::class)
        installAppViewModelDefinition.ЭЪЭЫ {
            FastInstallAppViewModelSup(ЫЫЬЬЪЫЮ(FastInstallAppRepository::class, null, null))
        }
        installAppViewModelDefinition.ЭЬЮЮЫЪЬЮ(u42eu42du42eu42d_2.Factory)
        ЬЮЫЮЬЪ(installAppViewModelDefinition, u42bu42bu42cu42cu42au42bu42e_2(false, false))
        u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42cu42eu42bu42eu42cu42a.u42eu42du42cu42d.ЬЮЫЮЬЪ(installAppViewModelDefinition)

        // The camera view model takes CameraRepositor, the class name as declared in the
        // repository package.
        val cameraViewModelDefinition = u42bu42au42du42du42cu42cu42eu42bu42bu42d<FastCameraViewModel>(null, null, FastCameraViewModel::class)
        cameraViewModelDefinition.ЭЪЭЫ {
            FastCameraViewModel(ЫЫЬЬЪЫЮ(CameraRepositor::class, null, null))
        }
        cameraViewModelDefinition.ЭЬЮЮЫЪЬЮ(u42eu42du42eu42d_2.Factory)
        ЬЮЫЮЬЪ(cameraViewModelDefinition, u42bu42bu42cu42cu42au42bu42e_2(false, false))
        u42eu42bu42bu42du42eu42au42au42c.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42bu42au42du42du42cu42cu42eu42bu42bu42d.u42cu42eu42bu42eu42cu42a.u42eu42du42cu42d.ЬЮЫЮЬЪ(cameraViewModelDefinition)

    }

/**
 * All five definitions here get kind Single and only the two-argument ЬЮЫЮЬЪ call, not the extra
 * one-argument call used for view models.
 */
val repositoryModule = ЫЪЭЭЬЬЮЫЫЭ {

    // The data source is built with no arguments, so it ends the lookup chain: nothing in this
    // file is resolved to create it.
    val remoteDataSourceDefinition = u42bu42au42du42du42cu42cu42eu42bu42bu42d<FastRemoteDataSource>(null, null, FastRemoteDataSource::class)
    remoteDataSourceDefinition.ЭЪЭЫ {
        FastRemoteDataSource()
    }
    remoteDataSourceDefinition.ЭЬЮЮЫЪЬЮ(u42eu42du42eu42d_2.Single)
    ЬЮЫЮЬЪ(remoteDataSourceDefinition, u42bu42bu42cu42cu42au42bu42e_2(false, false))

    val feedbackRepositoryDefinition = u42bu42au42du42du42cu42cu42eu42bu42bu42d<FastFeedbackRepository>(null, null, FastFeedbackRepository::class)
    feedbackRepositoryDefinition.ЭЪЭЫ {
        // Every repository, here and below, resolves the same FastRemoteDataSource definition with
        // identical arguments.
        FastFeedbackRepository(ЫЫЬЬЪЫЮ(FastRemoteDataSource::class, null, null))
    }
    feedbackRepositoryDefinition.ЭЬЮЮЫЪЬЮ(u42eu42du42eu42d_2.Single)
    ЬЮЫЮЬЪ(feedbackRepositoryDefinition, u42bu42bu42cu42cu42au42bu42e_2(false, false))

    val mainRepositoryDefinition = u42bu42au42du42du42cu42cu42eu42bu42bu42d<FastMainRepository>(null, null, FastMainRepository::class)
    mainRepositoryDefinition.ЭЪЭЫ {
        FastMainRepository(ЫЫЬЬЪЫЮ(FastRemoteDataSource::class, null, null))
    }
    mainRepositoryDefinition.ЭЬЮЮЫЪЬЮ(u42eu42du42eu42d_2.Single)
    ЬЮЫЮЬЪ(mainRepositoryDefinition, u42bu42bu42cu42cu42au42bu42e_2(false, false))

    val installAppRepositoryDefinition = u42bu42au42du42du42cu42cu42eu42bu42bu42d<FastInstallAppRepository>(null, null, FastInstallAppRepository::class)
    installAppRepositoryDefinition.ЭЪЭЫ {
        FastInstallAppRepository(ЫЫЬЬЪЫЮ(FastRemoteDataSource::class, null, null))
    }
    installAppRepositoryDefinition.ЭЬЮЮЫЪЬЮ(u42eu42du42eu42d_2.Single)
    ЬЮЫЮЬЪ(installAppRepositoryDefinition, u42bu42bu42cu42cu42au42bu42e_2(false, false))

    val cameraRepositoryDefinition = u42bu42au42du42du42cu42cu42eu42bu42bu42d<CameraRepositor>(null, null, CameraRepositor::class)
    cameraRepositoryDefinition.ЭЪЭЫ {

        CameraRepositor(ЫЫЬЬЪЫЮ(FastRemoteDataSource::class, null, null))
    }
    cameraRepositoryDefinition.ЭЬЮЮЫЪЬЮ(u42eu42du42eu42d_2.Single)
    ЬЮЫЮЬЪ(cameraRepositoryDefinition, u42bu42bu42cu42cu42au42bu42e_2(false, false))

}

/**
 * Both modules go together in one list because each view-model lambda looks up a repository that
 * is defined in repositoryModule.
 */
val appModule = listOf(viewModelModule, repositoryModule)
