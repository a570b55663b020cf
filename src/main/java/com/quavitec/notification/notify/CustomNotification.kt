/*
 * Builds a notification from caller-supplied RemoteViews layouts. Each listed view id is wired to
 * a click PendingIntent obtained from the base class, and then both layouts go to the builder.
 * Click handling rests entirely on those per-view intents.
 */
package com.quavitec.notification.notify

import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.quavitec.notification.bean.CustomBean
import com.quavitec.notification.bean.NotificationConfig

class CustomNotification(context: Context,
    notificationManager: NotificationManagerCompat,
    data: CustomBean,
    config: NotificationConfig): BaseNotification<CustomBean>(context, notificationManager, data, config){
    override fun assembleData(builder: NotificationCompat.Builder) {
        if (data.contentClickIds.isNotEmpty()) {
            for (it in data.contentClickIds) {
                // Registers the click on the RemoteViews held in data itself, so repeating
                // assembly registers the same ids again on the same objects.
                data.contentRemoteViews.setOnClickPendingIntent(it,
                    buildPendingIntentByClickId(it))
            }
        }

        if (data.bigContentClickIds.isNotEmpty()) {
            for (it in data.bigContentClickIds) {
                data.bigContentRemoteViews.setOnClickPendingIntent(it,
                    buildPendingIntentByClickId(it))
            }
        }

        builder.setSmallIcon(data.smallIcon)
            .setCustomContentView(data.contentRemoteViews)
            .setCustomBigContentView(data.bigContentRemoteViews)
    }

    override fun autoConfigContentIntent(): Boolean {
        return false
    }
}
