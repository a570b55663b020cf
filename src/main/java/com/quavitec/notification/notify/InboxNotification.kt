/*
 * Builds an inbox-style notification. The title doubles as the expanded heading, and each string
 * in data.lines becomes one row of the expanded view, in list order.
 */
package com.quavitec.notification.notify

import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.quavitec.notification.bean.InboxBean
import com.quavitec.notification.bean.NotificationConfig

class InboxNotification(context: Context,
    notificationManager: NotificationManagerCompat,
    data: InboxBean,
    config: NotificationConfig) : BaseNotification<InboxBean>(context, notificationManager, data, config){
    override fun assembleData(builder: NotificationCompat.Builder) {
        val inboxStyle = NotificationCompat.InboxStyle()
            .setBigContentTitle(data.contentTitle)

        // An empty lines list adds no rows, leaving only the heading in the expanded view.
        if (data.lines.isNotEmpty()) {
            for (line in data.lines) {
                inboxStyle.addLine(line)
            }
        }

        // The collapsed view uses the title and text directly.
        builder.setSmallIcon(data.smallIcon)
            .setContentTitle(data.contentTitle)
            .setContentText(data.contentText)
            .setLargeIcon(data.largeIcon)
            .setStyle(inboxStyle)
    }

    override fun autoConfigContentIntent(): Boolean {
        return true
    }
}
