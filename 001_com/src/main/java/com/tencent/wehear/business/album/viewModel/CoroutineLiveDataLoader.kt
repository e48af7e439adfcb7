/*
 * Turns a trigger LiveData into one result stream: each accepted trigger value runs a suspend
 * block in the given scope that returns a LiveData, and the loader moves its subscription to that
 * LiveData. Values from the current inner source are cached in data and posted wrapped in
 * AlbumInfo; a failing block posts the cached value together with the error. Each accepted trigger
 * cancels the previous job.
 */
package com.tencent.wehear.business.album.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.tencent.wehear.common.data.AlbumInfo
import app.central.AppLoggers
import app.activity.LogTagOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loader load data from [LiveData<S>] and transform to [LiveData<T>]
 */
class CoroutineLiveDataLoader<T>(val scope: CoroutineScope) : LogTagOwner {

    private val mediator: MediatorLiveData<AlbumInfo<T>> = MediatorLiveData<AlbumInfo<T>>()

    private var currentSource: LiveData<T>? = null

    private var job: Job? = null

    var data: T? = null
        private set

    fun <S> addFlatSource(
        source: LiveData<S>,
        filter: (S) -> Boolean,
        block: suspend (S) -> LiveData<T>
    ) {
        // MediatorLiveData only forwards source changes while it has an active observer, so
        // nothing loads until result or liveData is observed.
        mediator.addSource(source) { s ->
            if (filter(s)) {
                job?.cancel()
                job = scope.launch {
                    try {
                        val newSource = block(s)
                        // If the block returns the same LiveData instance, the existing
                        // subscription is kept.
                        if (newSource != currentSource) {
                            currentSource?.let {
                                mediator.removeSource(it)
                            }
                            currentSource = newSource
                            mediator.addSource(newSource) {
                                data = it
                                mediator.postValue(AlbumInfo(it, null))
                            }
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (t: Throwable) {
                        AppLoggers.instance.e(TAG, "CoroutineLiveDataLoader load error: ", t)
                        mediator.postValue(AlbumInfo(data, t))
                    }
                }
            }
        }
    }

    val result: LiveData<AlbumInfo<T>> = mediator

    val liveData: LiveData<AlbumInfo<T>> get() = result

    /** [addFlatSource] under the name the view models call. */
    fun <S> load(source: LiveData<S>, filter: (S) -> Boolean, block: suspend (S) -> LiveData<T>) =
        addFlatSource(source, filter, block)

    /** The last value a loaded source delivered. */
    fun currentValue(): T? = data

    override val TAG: String
        get() = super.TAG
}
