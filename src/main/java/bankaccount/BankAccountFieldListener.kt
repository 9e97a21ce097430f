/*
 * Holds the bank list from the banks API in memory as a NetworkResource that counts it stale after
 * a day. banksResource starts a refresh before handing the resource out when it is not fresh.
 */
package bankaccount

import com.zenberel.delivery.model.banks.BanksApi
import com.zenberel.delivery.model.banks.local.Bank
import io.reactivex.Single
import org.joda.time.Period
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network_resource.NetworkResource
import time.DateTimeProvider

/**
 * The banks the bank account fields of the registration form offer (GET banks), kept in memory
 * for a day; [banksResource] is observed and fetched again on demand.
 */
class BankAccountFieldListener(networkClientBuilder: NetworkClientBuilder, clock: DateTimeProvider) {
    private val api = networkClientBuilder.createApi(BanksApi::class, "BanksApi")

    private val banks = object : NetworkResource<List<Bank>>(clock) {
        @Volatile
        private var cached: List<Bank>? = null

        // A missing list is stored as empty, so readCached returns null only until the first fetch
        // succeeds.
        override fun fetchRemote(): Single<List<Bank>> =
            api.queryBanks().map { it.banks.orEmpty() }.doOnSuccess { cached = it }

        override fun readCached(): List<Bank>? = cached

        override fun maxAge(): Period = Period.days(1)
    }

    fun banksResource(): NetworkResource<List<Bank>> = banks.also { if (!it.isFresh()) it.refresh() }
}
