/*
 * Shows a notification with a title, a text and one button for each entry in data.actions. Each
 * button sends a broadcast to the notification receiver carrying the notification id, the action's
 * id and title, and the action's own PendingIntent when it has one.
 */
package com.quavitec.notification.notify

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.quavitec.notification.bean.ActionBean
import com.quavitec.notification.bean.NotificationConfig
import android.app.PendingIntent

/**
 * Description：带有Action的通知
 */
class ActionNotification(
  context: Context, notificationManager: NotificationManagerCompat,
  data: ActionBean, config: NotificationConfig
) : BaseNotification<ActionBean>(context, notificationManager, data, config) {

  override fun assembleData(builder: NotificationCompat.Builder) {
    builder.setSmallIcon(data.smallIcon)
      .setContentTitle(data.contentTitle)
      .setContentText(data.contentText)

    // The action string joins the notification id and the action id, so each button's intent stays
    // distinct, e.g. notification 7 and action 2 give ACTIONS_7_2; the request code is the action
    // id.
    data.actions.forEach {
      val actionIntent =
        getHasNotificationIdIntent("com.quavitec.notification.ACTIONS_${config.notificationId}_${it.actionId}").apply {
          putExtra("NOTIFICATION_ACTION_ID", it.actionId)
          putExtra("NOTIFICATION_ACTION_TITLE", it.actionTitle)
          if (it.actionPendingIntent != null) {
            putExtra("NOTIFICATION_ACTION_INTENT", it.actionPendingIntent)
          }
        }
      val pi = PendingIntent.getBroadcast(
        context, it.actionId,
        actionIntent, PendingIntent.FLAG_UPDATE_CURRENT
      )
      builder.addAction(
        NotificationCompat.Action(
          it.actionIcon,
          it.actionTitle, pi
        )
      )
    }
  }

  /**
   * With false, the base class sets no content intent for this type.
   */
  override fun autoConfigContentIntent(): Boolean = false
}
