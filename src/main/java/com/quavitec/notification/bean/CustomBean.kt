/*
 * Carries two RemoteViews, contentRemoteViews and bigContentRemoteViews. Each is paired with its
 * own list of integer ids, contentClickIds and bigContentClickIds. The large icon is always null.
 */
package com.quavitec.notification.bean

import android.widget.RemoteViews
import androidx.annotation.DrawableRes

class CustomBean(@DrawableRes smallIcon: Int, title: String,
                 text: String?,
                 val contentRemoteViews: RemoteViews,
                 val bigContentRemoteViews: RemoteViews,
                 val contentClickIds:List<Int>,
                 val bigContentClickIds:List<Int>):
    BaseNotificationBean(smallIcon,null, contentTitle = title,contentText = text)
