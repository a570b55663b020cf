/*
 * Builds notification objects from an integer type code, a data bean and a config.
 * createNotification maps the code to a BaseNotification subclass, and reflectCreateInstance finds
 * that class's four-argument constructor and calls it. Every instance gets the shared application
 * context and the NotificationManagerCompat from NotificationManage. The factory itself is a
 * single shared instance held by the companion's SingletonHolder.
 */
package com.quavitec.notification.manage

import android.content.Context
import android.util.Log

import androidx.core.app.NotificationManagerCompat

import com.quavitec.common.utils.SingletonHolder
import com.quavitec.notification.bean.BaseNotificationBean
import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.notify.ActionNotification
import com.quavitec.notification.notify.BaseNotification
import com.quavitec.notification.notify.BigPictureNotification
import com.quavitec.notification.notify.BigTextNotification
import com.quavitec.notification.notify.INotification
import com.quavitec.notification.notify.InboxNotification
import com.quavitec.notification.notify.MessagingNotification
import com.quavitec.notification.notify.ProgressNotification
import com.quavitec.notification.notify.RemoteInputNotification
import com.quavitec.notification.notify.SimpleNotification

import java.util.Arrays

private const val TAG = "NotificationFactory"

class NotificationFactory private constructor(context: Context) {

    /**
     * The codes are plain Ints passed to createNotification; TYPE_PROGRESS_INDETERMINATE and
     * TYPE_PROGRESS both select ProgressNotification.
     */
    companion object : SingletonHolder<NotificationFactory, Context>(::NotificationFactory) {

        const val TYPE_SIMPLE = 0
        const val TYPE_ACTION = 1
        const val TYPE_REMOTE_INPUT = 2
        const val TYPE_BIG_PICTURE = 3
        const val TYPE_BIG_TEXT = 4
        const val TYPE_INBOX = 5
        const val TYPE_MEDIA_CONTROL = 6
        const val TYPE_MESSAGING = 7
        const val TYPE_PROGRESS_INDETERMINATE = 8
        const val TYPE_PROGRESS = 9
        const val TYPE_CUSTOM = 10
    }

    /**
     * Source-only retention, so the marker has no runtime effect and the compiler does not check
     * values against it.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class TYPE

    // region all member
    private val applicationContext = context.applicationContext

    /**
     * Resolved once at construction from the application context, so the factory keeps no
     * shorter-lived Context.
     */
    private val notificationManage: NotificationManage = NotificationManage.getInstance(applicationContext)
    // endregion all member

    // region all public fun
    fun <T : BaseNotificationBean> createNotification(@TYPE type: Int, data: T, config: NotificationConfig, notificationClass: Class<out BaseNotification<*>>? = null): INotification<*>? {
        // For example, type 4 picks BigTextNotification, whose matching constructor then produces
        // the instance.
        val factoryNotification = when (type) {
            TYPE_SIMPLE -> {
                Log.e(TAG, "createNotification: $data")
                SimpleNotification::class.java
            }
            TYPE_ACTION -> ActionNotification::class.java
            TYPE_REMOTE_INPUT -> RemoteInputNotification::class.java
            TYPE_BIG_PICTURE -> BigPictureNotification::class.java
            TYPE_BIG_TEXT -> BigTextNotification::class.java
            TYPE_INBOX -> InboxNotification::class.java
            // A null class makes reflectCreateInstance return null, as do codes outside 0..10.
            TYPE_MEDIA_CONTROL -> null
            TYPE_MESSAGING -> MessagingNotification::class.java
            TYPE_PROGRESS_INDETERMINATE -> ProgressNotification::class.java
            TYPE_PROGRESS -> ProgressNotification::class.java
            // A custom type needs the caller's class and fails fast when it is missing.
            TYPE_CUSTOM -> if (notificationClass != null) {
                notificationClass
            } else {
                throw IllegalArgumentException("notification must not be null")
            }
            else -> null
        }
        return reflectCreateInstance(data, config, factoryNotification)
    }
    // endregion all public fun

    // Instantiates the class through its (Context, NotificationManagerCompat, bean, NotificationConfig) constructor.
    private fun <T : BaseNotificationBean> reflectCreateInstance(data: T, config: NotificationConfig, notificationClass: Class<out BaseNotification<*>>?): INotification<*>? {
        return notificationClass?.run {
            constructors.forEach {
                Log.e(TAG, "reflectCreateInstance: method name ${it.name} ${Arrays.toString(
                        it.parameterTypes)}")
                val parameterTypes = it.parameterTypes
                // The third parameter's direct superclass must be exactly BaseNotificationBean, so
                // a constructor taking BaseNotificationBean itself, or a grandchild class, does
                // not match.
                if (parameterTypes.size == 4 &&
                        parameterTypes[0] == Context::class.java &&
                        parameterTypes[1] == NotificationManagerCompat::class.java &&
                        parameterTypes[2].superclass == BaseNotificationBean::class.java &&
                        parameterTypes[3] == NotificationConfig::class.java
                ) {
                    // The first matching constructor wins; the bean and config are passed through
                    // unchanged.
                    return it.newInstance(applicationContext, notificationManage.getNotificationManager(), data, config) as INotification<*>
                }
            }
            // Reached only when a class was given but no constructor matched, so callers see an
            // exception rather than null.
            throw RuntimeException("not find match constructor")
        }
    }
}
