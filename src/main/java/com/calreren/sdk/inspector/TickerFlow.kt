package com.calreren.sdk.inspector

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Emits a Unit after [initialDelay] and then at approximately [period] intervals (until cancelled) */
fun tickerFlow(initialDelay: Long, period: Long): Flow<Unit> = flow {
  delay(initialDelay)
  emit(Unit)
  while (true) {
    // Timed from when emit returns, so a slow collector lengthens each interval.
    delay(period)
    emit(Unit)
  }
}
