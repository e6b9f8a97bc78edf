// Stand-in for the obfuscated FragmentManager member that ui/MainActivity calls to begin a tab transaction
// (declared in the caller's package because a member cannot be added to the served androidx FragmentManager).
// Hands on to FragmentManager.beginTransaction.
@file:JvmName("FragmentManagerStub")
package com.yk.scan.fasts.ui

import androidx.fragment.app.FragmentManager
import u42bu42bu42cu42cu42au42bu42e.u42du42bu42bu42au42du42e.u42cu42eu42bu42eu42cu42a.u42du42cu42eu42eu42bu42au42cu42e_2

internal fun FragmentManager.ЪЭЫЮЫЭЪ() = u42du42cu42eu42eu42bu42au42cu42e_2(beginTransaction())
