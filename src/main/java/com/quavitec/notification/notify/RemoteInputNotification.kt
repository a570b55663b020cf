/*
 * Builds a notification with an inline reply action. A broadcast PendingIntent carries the result
 * key, and a RemoteInput under that same key collects the typed text, so a receiver for the action
 * string can find the reply by that key.
 */
package com.quavitec.notification.notify

import android.app.PendingIntent
import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput

import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.bean.RemoteInputBean

class RemoteInputNotification(context: Context,
    notificationManager: NotificationManagerCompat,
    data: RemoteInputBean,
    config: NotificationConfig): BaseNotification<RemoteInputBean>(context, notificationManager, data, config){
    override fun assembleData(builder: NotificationCompat.Builder) {
        val remoteInputIntent = getHasNotificationIdIntent("com.quavitec.notification.REMOTE_INPUT")
        remoteInputIntent.putExtra("NOTIFICATION_REMOTE_INPUT_RESULT_KEY", data.resultKey)
        // The request code is the notification id, so each id gets its own broadcast intent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching one.
        val inputPendingIntent = PendingIntent.getBroadcast(
            context,
            config.notificationId,
            remoteInputIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Uses the same result key passed in the extra, so the receiver knows where the reply
        // lies.
        val remoteInput = RemoteInput.Builder(data.resultKey)
            .setLabel(data.remoteInputLabel)
            .build()

        val replyAction: NotificationCompat.Action =
            NotificationCompat.Action.Builder(
                data.smallIcon,
                data.remoteInputLabel,
                inputPendingIntent)
                .addRemoteInput(remoteInput)
                .build()

        val messageStyle: NotificationCompat.MessagingStyle =
            NotificationCompat.MessagingStyle("我")
                .setConversationTitle("哈哈哈")
                .addMessage("十一来了", System.currentTimeMillis(), "kim")


        builder.setSmallIcon(data.smallIcon)
            .setContentTitle(data.contentTitle)
            .addAction(replyAction)
        // Text is set only when non-empty; null or empty leaves just the title.
        if (!data.contentText.isNullOrEmpty()) {
            builder.setContentText(data.contentText)
        }
    }

    override fun autoConfigContentIntent(): Boolean {
        return false
    }
}
