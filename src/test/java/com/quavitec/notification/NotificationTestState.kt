package com.quavitec.notification

import android.app.Notification
import android.app.NotificationManager
import com.quavitec.common.utils.SingletonHolder
import com.quavitec.notification.manage.NotificationFactory
import com.quavitec.notification.manage.NotificationManage
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric gives every test a new application, while NotificationManage and NotificationFactory
 * keep one instance and their lists for the whole process: start each test from a new process's state.
 */
fun resetNotificationState() {
    val instance = SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }
    instance.set(NotificationManage, null)
    instance.set(NotificationFactory, null)
    for (name in listOf("liveNotificationIds", "notificationClickListenerList", "actionClickListenerList")) {
        val field = NotificationManage::class.java.getDeclaredField(name).apply { isAccessible = true }
        (field.get(null) as MutableList<*>).clear()
    }
    NotificationManage.remoteInputListenerMap.clear()
}

/** The notification posted under id, as the NotificationManager holds it. */
fun posted(id: Int): Notification? =
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!).getNotification(id)
