/*
 * Starts, stops and monitors a foreground location tracking service, depending on whether the
 * courier, the contract or the orders call for tracking. syncTrackingState is the core: it
 * compares whether the service is running in the foreground with isTrackingRequired, then starts,
 * stops or pings the service. The on-event hooks simply call syncTrackingState, and
 * reconcileTracking refreshes the relevant providers first. Starting the service also binds to it.
 * The messenger field, set by serviceConnection, is the channel for check and stop messages and
 * also gates the running check. startTracking schedules two workers, and stopTracking cancels them
 * and unbinds.
 */
package com.zenberel.delivery.location

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import androidx.core.content.ContextCompat
import com.zenberel.delivery.location.workers.TrackingWatchdogWorker
import com.zenberel.delivery.model.contract.ContractProvider
import background.BackgroundStatusProvider
import io.reactivex.Completable
import org.joda.time.DateTime
import org.joda.time.Seconds
import ru.mibetec.base.logging.Log
import ru.mibetec.base.utils.LocationPermissionProvider
import ru.mibetec.base.utils.RxUtils
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.location.worker.UpdateTrackingParametersWorker
import ru.mibetec.model.order_list.OrderListItemsProvider
import time.DateTimeProvider

/**
 * LocationTrackingManager 类用于管理位置追踪的启动、停止和状态检查。
 * 它通过构造函数获取提供者，与前台服务进行交互，并使用工作管理器处理安排的检查。
 *
 * @property courierProvider 提供当前快递员信息的提供者。
 * @property orderListItemsProvider 提供订单列表信息的提供者。
 * @property clock 提供日期和时间信息的接口，用于获取当前时间。
 * @property context 应用程序的上下文，用于访问系统服务。
 */
class LocationTrackingManager(
    private val courierProvider: CourierProvider,
    private val orderListItemsProvider: OrderListItemsProvider,
    private val clock: DateTimeProvider,
    private val context: Context,
    private val locationPermissionProvider: LocationPermissionProvider,
    private val activityManager: ActivityManager,
    private val backgroundStatusProvider: BackgroundStatusProvider,
    private val contractProvider: ContractProvider,
) {

    // 用于处理与前台服务的通信的 Messenger 对象
    private var messenger: Messenger? = null

    // 表示位置追踪服务上次开始的时间
    private var lastStartTime: DateTime? = null

    /**
     * 判断是否需要跟踪位置信息。
     * 根据快递员的验证状态、电话验证状态、合同状态和订单列表信息来决定。
     *
     * @return 如果需要跟踪位置信息，则返回 true；否则返回 false。
     */
    private fun isTrackingRequired(): Boolean {
        // Any one condition is enough. getCourier is read twice, and a null courier makes both
        // courier checks false.
        return courierProvider.getCourier()?.isApproved == true ||
                courierProvider.getCourier()?.isVerifiedPhone() == true ||
                contractProvider.hasActiveContract() ||
                orderListItemsProvider.hasActiveOrders()
    }

    /**
     * 检查位置追踪服务是否在前台运行。
     *
     * @return 如果服务在前台运行，则返回 true；否则返回 false。
     */
    private fun isServiceRunningInForeground(): Boolean {
        // Without a bound messenger the service counts as not running even if the system still
        // lists it, which leads syncTrackingState to start and bind it again.
        if (messenger != null) {
            val manager = activityManager
            // On newer Android versions getRunningServices lists only the caller's own services,
            // which still includes this one. The first entry whose class name matches decides the
            // result.
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (LocationTrackingService::class.java.name == service.service.className) {
                    return service.foreground
                }
            }
            return false
        }

        return false
    }

    /**
     * 向位置追踪服务发送检查命令。
     *
     * @return 如果命令成功发送，则返回 true；否则返回 false。
     */
    fun sendCheckCommand(): Boolean {
        try {
            messenger?.let {
                // Sent without a reply handler, so a true result only means the message was handed
                // to the service's messenger, not that the service acted on it.
                val msg = Message.obtain(null, 1064, 0, 0)
                it.send(msg)
                return true
            } ?: run {
                return false
            }
        } catch (e: RemoteException) {
            Log.e(TAG, "Failed to send check command to service", e)
            // Clearing the messenger makes the next running check report false, so the next sync
            // starts the service again.
            messenger = null
            return false
        }
    }

    /**
     * 同步位置追踪的状态。
     * 根据当前服务的运行状态和是否需要跟踪位置信息来决定是否启动或停止服务。
     */
    fun syncTrackingState() {
        // Covers four cases. Not running but required: start. Running but not required: stop.
        // Running and required: ping, and restart if the ping cannot be sent. Neither running nor
        // required: only log.
        val serviceRunning = isServiceRunningInForeground()
        val trackingRequired = isTrackingRequired()

        if (serviceRunning.not() && trackingRequired) {
            Log.d(TAG, "Location tracking starting after check")
            startTracking()
        } else if (serviceRunning && trackingRequired.not()) {
            Log.d(TAG, "Location tracking stopped after check")
            stopTracking()
        } else if (serviceRunning && trackingRequired) {
            Log.d(TAG, "Location tracking is running, sending check command")
            val result = sendCheckCommand()
            if (result.not()) {
                Log.w(TAG, "Location tracking check failed, attempting to start again")
                startTracking()
            }
        } else {
            Log.d(TAG, "Location tracking check passed; service running = $serviceRunning")
        }
    }

    /**
     * 同步位置追踪的状态。
     */
    fun onAppStart() {
        syncTrackingState()
    }

    /**
     * 同步位置追踪的状态。
     */
    fun onAppResume() {
        syncTrackingState()
    }

    /**
     * 同步位置追踪的状态。
     */
    fun onLocationServiceChange() {
        syncTrackingState()
    }

    /**
     * The courier changed (verification, phone): tracking may now be required or not.
     */
    fun onCourierChanged() {
        syncTrackingState()
    }

    /**
     * The order list changed: active orders decide whether tracking is required.
     */
    fun onOrdersChanged() {
        syncTrackingState()
    }

    /**
     * The contract changed: an active contract requires tracking.
     */
    fun onContractChanged() {
        syncTrackingState()
    }

    /**
     * 调节位置追踪的状态。
     * 在检查跟踪状态之前，首先检查是否需要跟踪位置信息。
     * 根据快递员的验证状态、合同状态和订单列表信息来决定是否刷新快递员信息、合同信息或订单列表。
     */
    fun reconcileTracking() {
        // When tracking is not currently required, nothing is refreshed, and the sync alone may
        // stop the service.
        if (isTrackingRequired().not()) {
            syncTrackingState()
            return
        }
        // Only data that currently makes tracking required is refreshed, since a refresh may clear
        // that condition. For example, an approved courier with no contract or active orders
        // refreshes only the courier.
        val refreshCourierObservable =
            when {
                courierProvider.getCourier()?.isApproved == true -> courierProvider.refreshCourier()
                courierProvider.getCourier()?.isVerifiedPhone() == true -> courierProvider.refreshCourier()
                else -> Completable.complete()
            }

        val refreshContractObservable =
            if (contractProvider.hasActiveContract()) contractProvider.refreshContract() else Completable.complete()
        val refreshOrderListObservable =
            if (orderListItemsProvider.hasActiveOrders()) {
                orderListItemsProvider.refreshItems().ignoreElement()
            } else {
                Completable.complete()
            }

        // Errors from any refresh are swallowed, so the sync still runs once all three sources
        // finish. The subscription is registered through RxUtils.track.
        val disposable =
            Completable.mergeArray(refreshCourierObservable, refreshContractObservable, refreshOrderListObservable)
                .onErrorComplete()
                .subscribe { syncTrackingState() }
        RxUtils.track(disposable)
    }

    /**
     * 启动位置追踪服务。
     * 需要检查权限和是否在前台运行，并过滤频繁的启动调用。
     */
    fun startTracking() {
        // Sanity check that we actually have permission
        val permissionsGranted =
            if (Build.VERSION.SDK_INT >= 33) backgroundStatusProvider.isAppInForeground() else true
        // From API 33, a start is attempted only while the app is in the foreground, in addition
        // to the coarse-permission requirement.
        if (locationPermissionProvider.isCoarseLocationGranted() && permissionsGranted) {
            val lastStartTime = lastStartTime
            if (lastStartTime != null) {
                // Seconds truncates, so a call 999 ms after the last start gives 0 and is dropped.
                val duration = Seconds.secondsBetween(lastStartTime, clock.now())
                if (duration.seconds < 1) {
                    Log.w(TAG, "Filtering out frequent start call")
                    return
                }
            }
            // Recorded before the attempt, so a failed start still blocks retries for one second.
            this.lastStartTime = clock.now()
            try {
                Log.d(TAG, "Attempting to start LocationTrackingService")
                val servicesIntent = Intent(context, LocationTrackingService::class.java)
                servicesIntent.action = LocationTrackingService.ACTION_START_TRACKING

                // The service is started as a foreground service and then bound. The messenger
                // arrives later through serviceConnection, so check and stop messages cannot be
                // sent until onServiceConnected runs.
                ContextCompat.startForegroundService(context, servicesIntent)

                context.bindService(
                    Intent(context, LocationTrackingService::class.java),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE,
                )
            } catch (e: Exception) {
                Log.e(TAG, "Failed to start LocationTrackingService", e)
                Log.report(e)
            } finally {
                // Both workers are scheduled whether or not the start succeeded.
                TrackingWatchdogWorker.schedule(context)
                UpdateTrackingParametersWorker.schedule(context)
            }
        } else {
            Log.w(
                TAG,
                "Cannot start service (permission granted = ${locationPermissionProvider.isCoarseLocationGranted()}, " +
                    "is in foreground = ${backgroundStatusProvider.isAppInForeground()})",
            )
        }
    }

    /**
     * 停止位置追踪服务。
     * 向服务发送停止命令，并取消相关的工作管理器。
     */
    fun stopTracking() {
        // Cleared so that the next startTracking call is not filtered as too frequent.
        lastStartTime = null
        // When no messenger is bound, nothing further happens, including worker cancellation and
        // unbinding.
        messenger?.let {
            val msg = Message.obtain(null, 1063, 0, 0)
            try {
                it.send(msg)
            } catch (e: RemoteException) {
                Log.e(TAG, "Failed to send stop command to service", e)
                messenger = null
            } finally {
                TrackingWatchdogWorker.cancel(context)
                UpdateTrackingParametersWorker.cancel(context)
                // Unbinding runs even after a failed send, and the messenger is cleared in every
                // case.
                context.unbindService(serviceConnection)
                messenger = null
            }
        }
    }

    /**
     * 服务连接对象，用于处理与位置追踪服务的连接和断开连接事件。
     */
    private val serviceConnection =
        object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                Log.d(TAG, "Service bound")
                // Wraps the service's binder. This is the only place where messenger becomes
                // non-null.
                messenger = Messenger(service)
            }

            override fun onServiceDisconnected(arg0: ComponentName) {
                Log.d(TAG, "Service unbound")
                // Android calls this when the connection is lost unexpectedly, not on
                // unbindService. Clearing the messenger here makes the next sync restart tracking.
                messenger = null
            }
        }

    companion object {
        private const val TAG = "LocationTrackingManager"
    }
}
