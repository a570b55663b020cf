/*
 * Shows a progress-bar notification and lets callers push new progress values. Each accepted
 * update produces a copied bean that is shown again.
 */
package com.quavitec.notification.notify

import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.bean.ProgressBean

class ProgressNotification(context: Context,
    notificationManager: NotificationManagerCompat,
    data: ProgressBean,
    config: NotificationConfig) : BaseNotification<ProgressBean>(context, notificationManager, data, config) {
    override fun assembleData(builder: NotificationCompat.Builder) {
        builder
            .setSmallIcon(data.smallIcon)
            .setContentTitle(data.contentTitle)
            .setContentText(data.contentText)
            .setLargeIcon(data.largeIcon)
            .setProgress(data.max, data.progress, data.indeterminate)
            .setSubText("SubText")
    }

    fun updateProgress(progress: Int) {
        // Only determinate bars take updates, and only within 0..max inclusive: with max 100, 40
        // is shown, while -1 or 150 is silently ignored.
        if (!data.indeterminate && progress in 0..data.max) {
            // The copy keeps every other field of the bean.
            showWithNewData(data = data.copy(progress = progress))
        }
    }

    override fun autoConfigContentIntent(): Boolean {
        return true
    }
}
