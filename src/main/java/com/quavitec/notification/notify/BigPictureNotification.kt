/*
 * Shows a notification that expands to a large picture. The collapsed view uses data's title, text
 * and large icon. The expanded style uses data.bigPicture and data.largeIcon, with a fixed title
 * and summary that ignore data. Tapping it sends the base class's content broadcast because
 * autoConfigContentIntent is true.
 */
package com.quavitec.notification.notify

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.quavitec.notification.bean.BigPictureBean
import com.quavitec.notification.bean.NotificationConfig

/**
 * Description：大图通知样式例子
 */
class BigPictureNotification(
  context: Context,
  notificationManager:
  NotificationManagerCompat, data: BigPictureBean, config: NotificationConfig
) : BaseNotification<BigPictureBean>(context, notificationManager, data, config) {

  override fun assembleData(builder: NotificationCompat.Builder) {
    // The expanded title and summary are literal strings, so they show as written for every bean.
    val bigPictureStyle = NotificationCompat.BigPictureStyle()
      .bigLargeIcon(data.largeIcon)
      .bigPicture(data.bigPicture)
      .setBigContentTitle("BigContentTitle")
      .setSummaryText("SummaryText")
    builder.setSmallIcon(data.smallIcon)
      .setContentTitle(data.contentTitle)
      .setContentText(data.contentText)
      .setLargeIcon(data.largeIcon)
      .setStyle(bigPictureStyle)
  }

  override fun autoConfigContentIntent(): Boolean = true
}
