/*
 * Exposes account login work to the UI through a view model. wxTicket fetches a ticket in
 * viewModelScope and publishes LOADING and then the outcome on ticketState. The dependencies are
 * injected lazily from Koin. getLoginRepository is the AccountManager accessor that other login
 * code calls, and its JVM name is requireLoginRepository.
 */
package app.login.listeners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.room.RoomDatabase
import app.central.AccountManager
import app.central.SchemeMatcher
import app.di.ServiceKeys
import com.tencent.wehear.core.api.TicketResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import result.Resource
import resource.LoadStatus

class LoginViewModel : ViewModel(), KoinComponent {
    private val loginRepository by inject<AccountManager>()
    private val accountService by inject<RoomDatabase>(ServiceKeys.globalScopeRoomDatabase)
    private val router by inject<SchemeMatcher>()

    @JvmName("requireLoginRepository")
    fun getLoginRepository(): AccountManager {
        return loginRepository
    }

    val ticketState = MutableLiveData<Resource<TicketResult>>()
    private var wxTicketJob: Job? = null

    fun wxTicket() {
        // A repeated call cancels the earlier fetch, so only the newest result reaches
        // ticketState.
        wxTicketJob?.cancel()
        wxTicketJob = viewModelScope.launch {
            ticketState.value = Resource(LoadStatus.LOADING, null)
            try {
                val ticketResult = loginRepository.fetchTicket()
                ticketState.value = Resource(LoadStatus.SUCCESS, ticketResult)
            } catch (e: Throwable) {
                // Cancellation is rethrown so that a cancelled job ends without posting anything.
                // Any other failure posts a Resource that carries the exception and a null value.
                if (e is CancellationException) throw e
                ticketState.value = Resource(LoadStatus.SUCCESS, null, e)
            }
        }
    }
}
