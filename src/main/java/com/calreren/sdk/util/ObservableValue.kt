package com.calreren.sdk.util

/**
 * a [Subject] which keeps the last value and emits only values that differ from it
 */
class ObservableValue<DataT : Any> : Subject<DataT>() {
    @Volatile
    var value: DataT? = null
        private set

    fun update(newValue: DataT) {
        if (newValue == value) return
        value = newValue
        emit(newValue)
    }
}
