/*
 * Single process-wide PublishSubject: listen filters it by type, so subscribers only see events
 * published after subscribing.
 */
package com.torviren.unfilesprotect.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxEventBus {
    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }
}
