/*
 * Builds a messaging-style notification from two Person bundles: one for the device user who owns
 * the conversation and one for the sender of the single message. The companion keys name the
 * bundle entries those Person objects are read from.
 */
package com.quavitec.notification.notify

import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person

import com.quavitec.notification.bean.MessagingBean
import com.quavitec.notification.bean.NotificationConfig

class MessagingNotification(context: Context,
    notificationManager: NotificationManagerCompat,
    data: MessagingBean,
    config: NotificationConfig): BaseNotification<MessagingBean>(context, notificationManager, data, config){
    override fun assembleData(builder: NotificationCompat.Builder) {
        val messagingStyle = NotificationCompat.MessagingStyle(
            Person.fromBundle(data.personBundle)
        )
            .setConversationTitle(data.conversionTitle)
            .addMessage(
                data.message,
                System.currentTimeMillis(),
                Person.fromBundle(data.senderPersonBundle)
            )

        builder.setSmallIcon(data.smallIcon)
            .setLargeIcon(data.largeIcon)
            .setStyle(messagingStyle)
    }



    override fun autoConfigContentIntent(): Boolean {
        return true
    }

    /**
     * These are the same key strings androidx Person.fromBundle reads, for callers assembling
     * personBundle and senderPersonBundle.
     */
    companion object {
        const val NAME_KEY = "name"
        const val ICON_KEY = "icon"
        const val URI_KEY = "uri"
        const val KEY_KEY = "key"
        const val IS_BOT_KEY = "isBot"
        const val IS_IMPORTANT_KEY = "isImportant"
    }
}
