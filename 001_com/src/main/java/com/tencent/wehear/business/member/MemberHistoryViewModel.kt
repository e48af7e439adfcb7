/*
 * Exposes the paged member history stream from the repository, which is resolved through Koin.
 * Errors thrown upstream are logged and end the flow instead of reaching the collector.
 */
package com.tencent.wehear.business.member

import androidx.lifecycle.ViewModel
import androidx.paging.PagingData

import com.tencent.wehear.core.storage.entity.MemberHistory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

import app.central.AppLoggers
import app.central.MemberRepository

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import app.activity.LogTagOwner

class MemberHistoryViewModel: ViewModel(), KoinComponent, LogTagOwner {

    private val serviceLazy: Lazy<MemberRepository> = inject()

    /**
     * Reading serviceLazy.value here resolves the repository as soon as the view model is built.
     */
    val flow: Flow<PagingData<MemberHistory>> = serviceLazy.value.getHistoryFlow().catch {
        AppLoggers.defaultLogger.e(TAG, "payService.getMemberHistoryStream error: ", it)
    }

}
