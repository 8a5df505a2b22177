/*
 * Merges two LiveData sources: whenever either emits, its latest value is stored and combine runs
 * on both stored values to set the output.
 */
package com.torviren.unfilesprotect.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class CombinedLiveData<T, K, S>(first: LiveData<T>,
                                second: LiveData<K>,
                                private val combine: (data1 : T?, data2 : K?) -> S) : MediatorLiveData<S>() {
    /**
     * Stays null until first emits, so combine must accept null for a source not yet seen.
     */
    private var data1: T? = null
    private var data2: K? = null

    init {
        super.addSource(first) {
            this.data1 = it
            setValue(combine(this.data1, this.data2))
        }
        super.addSource(second) {
            this.data2 = it
            setValue(combine(this.data1, this.data2))
        }
    }

    /**
     * Throws so no sources beyond the two fixed in init can be attached.
     */
    override fun <S : Any?> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
        throw UnsupportedOperationException()
    }

    override fun <S : Any?> removeSource(toRemote: LiveData<S>) {
        throw UnsupportedOperationException()
    }
}
