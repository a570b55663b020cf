/*
 * Builds the plain notification with only a small icon, title and text, logging the bean at error
 * level on each assembly.
 */
package com.quavitec.notification.notify

import android.content.Context
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.bean.StandardBean

private const val TAG = "SimpleNotification"

class SimpleNotification(context: Context,
    notificationManager: NotificationManagerCompat,
    data: StandardBean,
    config: NotificationConfig): BaseNotification<StandardBean>(context, notificationManager, data, config){


    override fun assembleData(builder: NotificationCompat.Builder) {
        Log.e(TAG, "assembleData: $data")
        builder.setSmallIcon(data.smallIcon)
            .setContentTitle(data.contentTitle)
            .setContentText(data.contentText)
    }

    override fun autoConfigContentIntent(): Boolean {
        // Answers true to the base class's content-intent check, as the inbox, messaging and
        // progress variants do.
        return true
    }
}
