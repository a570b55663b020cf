/*
 * Base for every notification type. At construction it ensures the channel exists on Android O and
 * later and creates a single builder for config.channelId. Each show refills that builder through
 * the subclass's assembleData and adds a delete broadcast and, when the subclass asks for it, a
 * content broadcast. It then posts the notification under config.notificationId or hands it to
 * startForeground. Every broadcast targets NotificationManage.NotificationCancelReceiver with the
 * notification id and small icon in its extras.
 */
package com.quavitec.notification.notify

import android.Manifest
import android.app.NotificationChannel
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.quavitec.common.utils.print
import com.quavitec.notification.bean.BaseNotificationBean
import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.manage.NotificationManage

/**
 * Description：通知
 */
abstract class BaseNotification<T : BaseNotificationBean>(
    val context: Context,
    val notificationManager: NotificationManagerCompat,
    var data: T,
    val config: NotificationConfig
) : INotification<T> {

    init {
        initChannel()
        initBuilder()
    }

    private fun initChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // An empty channel id makes the constructor throw IllegalArgumentException.
        require(config.channelId.isNotEmpty()) { "illegal channel id" }
        var realChannelName = config.channelName
        if (realChannelName.isEmpty()) {
            realChannelName = config.channelId
        }
        // The channel is created only when missing, so an existing channel keeps its importance
        // even if config.channelImportance differs.
        if (notificationManager.getNotificationChannel(config.channelId) == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    config.channelId,
                    realChannelName, config.channelImportance
                )
            )
        }
    }

    /**
     * Declared after the init block without an initializer, so the value initBuilder assigns
     * during init is kept.
     */
    private lateinit var builder: NotificationCompat.Builder
    private fun initBuilder() {
        builder = NotificationCompat.Builder(context, config.channelId)
    }

    /**
     * 构建builder需要的数据
     */
    abstract fun assembleData(builder: NotificationCompat.Builder)

    /**
     * 是否自动构建ContentIntent
     */
    abstract fun autoConfigContentIntent(): Boolean


    /**
     * 构建ContentIntent
     */
    open fun buildContentIntent(): Intent {
        return getHasNotificationIdIntent("com.quavitec.notification.CONTENT")
    }

    /**
     * Extras do not count when intents are matched, so only the action string, plus data where it
     * is set, keeps the PendingIntents built from this apart.
     */
    fun getHasNotificationIdIntent(action: String): Intent {
        return Intent(
            context,
            NotificationManage.NotificationCancelReceiver::class.java
        ).apply {
            setAction(action)
            putExtra("NOTIFICATION_ID", config.notificationId)
            putExtra("NOTIFICATION_SMALL_ICON", this@BaseNotification.data.smallIcon)
        }.apply {
            print(extras, "BaseNotification $action")
        }
    }

    fun buildPendingIntentByClickId(clickId: Int): PendingIntent {
        val clickIntent = getHasNotificationIdIntent("com.quavitec.notification.REMOTE_CLICK").apply {
            // The data makes each view's intent distinct, so its PendingIntent keeps its own id.
            setData(Uri.parse("notification://${config.notificationId}/$clickId"))
            putExtra("NOTIFICATION_REMOTE_CLICK_VIEW_ID", clickId)
        }
        return PendingIntent.getBroadcast(
            context, config.notificationId,
            clickIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }


    /**
     * The same builder is reused on every show, so any value that is not set again keeps its
     * previous state. Actions are cleared first, since assembleData adds them again.
     */
    private fun buildDataAndIntent() {
        builder.clearActions()
        //Builder其他数据
        assembleData(builder)

        //构建删除回调PendingIntent
        val deleteIntent = getHasNotificationIdIntent("com.quavitec.notification.CANCEL")
        // The delete and content PendingIntents share request code notificationId but have
        // different actions (CANCEL and CONTENT), so neither replaces the other.
        // FLAG_UPDATE_CURRENT refreshes their extras on each show.
        builder.setDeleteIntent(
            PendingIntent.getBroadcast(
                context, config.notificationId,
                deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        // When this is false, no content intent is set here, and because the builder is reused,
        // any content intent set earlier by assembleData stays.
        if (autoConfigContentIntent()) {
            //构建ContentPendingIntent
            builder.setContentIntent(
                PendingIntent.getBroadcast(
                    context, config.notificationId,
                    buildContentIntent(), PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }
    }

    override fun show() {
        buildDataAndIntent()
        // Posting again under the same id replaces the notification already shown.
        notificationManager.notify(config.notificationId, builder.build())
    }

    override fun showWithNewData(data: T) {
        this.data = data
        show()
    }

    override fun show(service: Service) {
        buildDataAndIntent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 on, a missing FOREGROUND_SERVICE permission throws SecurityException
            // before startForeground is called, though the builder has already been refilled.
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.FOREGROUND_SERVICE
                ) == PackageManager.PERMISSION_DENIED
            ) {
                throw SecurityException("Permission Denial: startForeground requires android.permission.FOREGROUND_SERVICE")
            }
        }
        service.startForeground(config.notificationId, builder.build())
    }

    override fun show(service: Service, data: T) {
        this.data = data
        show(service)
    }

    override fun cancel() {
        notificationManager.cancel(config.notificationId)
    }
}
