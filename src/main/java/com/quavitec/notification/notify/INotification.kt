/*
 * Contract for showing, re-showing with new data, or cancelling a notification.
 */
package com.quavitec.notification.notify

import android.app.Service

interface INotification<T> {

    fun show()

    fun showWithNewData(data: T)

    fun show(service: Service)

    fun show(service: Service, data: T)

    fun cancel()

}
