package com.quavitec.notification.notify

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.core.app.NotificationManagerCompat
import com.quavitec.notification.R
import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.bean.ProgressBean
import com.quavitec.notification.bean.StandardBean
import com.quavitec.notification.posted
import com.quavitec.notification.test.TestService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseNotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val compat = NotificationManagerCompat.from(app)
    private val bean = StandardBean(R.mipmap.ic_launcher, "标题", null)

    @Test
    fun channelNeedsAnIdFallsBackToItAsNameAndKeepsAnExistingOne() {
        assertThrows(IllegalArgumentException::class.java) {
            SimpleNotification(app, compat, bean, NotificationConfig(1, "", NotificationManager.IMPORTANCE_LOW))
        }
        SimpleNotification(app, compat, bean, NotificationConfig(1, "c1", "", NotificationManager.IMPORTANCE_LOW))
        SimpleNotification(app, compat, bean, NotificationConfig(2, "c1", "其他", NotificationManager.IMPORTANCE_HIGH))
        val channel = compat.getNotificationChannel("c1")!!
        assertEquals("c1", channel.name)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
    }

    @Test
    fun showInServiceWithoutForegroundPermissionThrows() {
        shadowOf(app).denyPermissions(Manifest.permission.FOREGROUND_SERVICE)
        val service = Robolectric.buildService(TestService::class.java).create().get()
        val notification = SimpleNotification(service, compat, bean, NotificationConfig(3, "qwe", NotificationManager.IMPORTANCE_LOW))
        assertThrows(SecurityException::class.java) { notification.show(service) }
    }

    @Test
    fun updateProgressIgnoresValuesOutsideTheBarAndWhileIndeterminate() {
        val bar = ProgressNotification(app, compat, ProgressBean(R.mipmap.ic_launcher, "标题", null, false, 100, 0),
            NotificationConfig(4, "qwe", NotificationManager.IMPORTANCE_LOW)).apply { show() }
        bar.updateProgress(101)
        bar.updateProgress(-1)
        assertEquals(0, posted(4)!!.extras.getInt(Notification.EXTRA_PROGRESS))
        bar.updateProgress(100)
        assertEquals(100, posted(4)!!.extras.getInt(Notification.EXTRA_PROGRESS))

        val indeterminate = ProgressNotification(app, compat, ProgressBean(R.mipmap.ic_launcher, "标题", null, true, 100, 0),
            NotificationConfig(5, "qwe", NotificationManager.IMPORTANCE_LOW)).apply { show() }
        val shown = posted(5)!!
        indeterminate.updateProgress(50)
        assertSame(shown, posted(5))
    }
}
