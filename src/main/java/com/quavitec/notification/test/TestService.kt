/*
 * Runs as a started service that posts one standard notification when it is created, using the
 * same bean, "qwe" string and IMPORTANCE_DEFAULT as the simple demo in MainActivity.
 */
package com.quavitec.notification.test

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationManagerCompat.IMPORTANCE_DEFAULT

import com.quavitec.notification.R
import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.bean.StandardBean
import com.quavitec.notification.manage.NotificationFactory

class TestService : Service() {
    override fun onCreate() {
        super.onCreate()
        // Uses the fixed id 1 rather than an id from NotificationManage.
        val simpleNotification = NotificationFactory.getInstance(this)
            .createNotification(
                NotificationFactory.TYPE_SIMPLE,
                StandardBean(R.mipmap.ic_launcher_round, "标题", "测试内容"),
                NotificationConfig(1, "qwe", IMPORTANCE_DEFAULT)
            )
        // createNotification may return null, and the safe call then skips show().
        simpleNotification?.show()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Returning null means clients cannot bind, so the service can only be started.
        return null
    }
}
