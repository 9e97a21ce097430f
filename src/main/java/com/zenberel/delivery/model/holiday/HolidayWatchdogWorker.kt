/*
 * Wraps the holiday state check in a WorkManager job. schedule enqueues one delayed run under a
 * unique name; WorkManager later builds the worker through Factory, which passes in the shared
 * HolidayProvider; and doWork reads the state from the clock and saves it. The worker needs no
 * input data and never asks for a retry, since it reports success whatever state it finds.
 */
package com.zenberel.delivery.model.holiday

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import org.joda.time.Hours
import ru.mibetec.base.logging.Log

/**
 * Runs once when the courier's holiday is due to start while the app is in the background, and
 * records the holiday state the app would otherwise record only on its next move to the background.
 */
class HolidayWatchdogWorker(
    context: Context,
    params: WorkerParameters,
    private val holidayProvider: HolidayProvider,
) : Worker(context, params) {

    override fun doWork(): Result {
        val state = holidayProvider.getHolidayState()
        Log.i(TAG, "Holiday state: $state")
        holidayProvider.saveHolidayState(state)
        return Result.success()
    }

    /** Builds the worker with its provider; WorkManager's configuration routes this class here. */
    class Factory(private val holidayProvider: HolidayProvider) {
        fun createWorker(context: Context, params: WorkerParameters): HolidayWatchdogWorker =
            HolidayWatchdogWorker(context, params, holidayProvider)
    }

    companion object {
        private const val TAG = "HolidayWatchdog"
        private const val WORK_NAME = "holiday_watchdog"

        /** Runs the worker once after [delay]; a later call replaces a pending run. */
        fun schedule(context: Context, delay: Hours) {
            // Only whole hours are used: Hours.hours(3) delays by three hours. WorkManager treats
            // the delay as a minimum, so the run may start later.
            val request = OneTimeWorkRequest.Builder(HolidayWatchdogWorker::class.java)
                .setInitialDelay(delay.hours.toLong(), TimeUnit.HOURS)
                .build()
            // REPLACE cancels a run still waiting under the same name, so rescheduling leaves
            // exactly one pending run.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }
    }
}
