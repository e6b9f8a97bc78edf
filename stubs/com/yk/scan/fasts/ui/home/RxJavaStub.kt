// Stand-in for the obfuscated RxJava 2 Observable members that ui/home/FastFormatConversionActivity chains on
// its timers (declared in the caller's package because members cannot be added to the served Observable).
// Hand on to observeOn, doOnNext and doOnComplete of the served RxJava 2.2.21.
@file:JvmName("RxJavaStub")
package com.yk.scan.fasts.ui.home

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Action

/** Delivers the following steps on the scheduler. */
internal fun <T> Observable<T>.ЫЬЫЫ(scheduler: Scheduler): Observable<T> = observeOn(scheduler)

/** Runs the block for each item. */
internal fun <T> Observable<T>.ЮЬЭЬЪЬЬЪЫЪ(onNext: (T) -> Unit): Observable<T> = doOnNext { onNext(it) }

/** Runs the action when the source completes. */
internal fun <T> Observable<T>.ЮЭЮЭ(onComplete: Action): Observable<T> = doOnComplete(onComplete)
