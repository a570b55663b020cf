/*
 * Tests the notify classes built directly from an application context, NotificationManagerCompat,
 * a bean and a NotificationConfig, without going through NotificationFactory. The tests cover
 * channel creation in the constructor, posting from a service, progress updates, re-showing with
 * new data, and the click PendingIntents of custom views. Only the last test resets the shared
 * NotificationManage state, and it is also the only one that registers a listener and counts its
 * callbacks.
 */
package com.quavitec.notification.notify

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import androidx.core.app.NotificationManagerCompat
import com.quavitec.notification.R
import com.quavitec.notification.bean.Action
import com.quavitec.notification.bean.ActionBean
import com.quavitec.notification.bean.CustomBean
import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.bean.ProgressBean
import com.quavitec.notification.bean.StandardBean
import com.quavitec.notification.manage.NotificationManage
import com.quavitec.notification.posted
import com.quavitec.notification.resetNotificationState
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
        // An empty channel id is refused at construction time, before any channel exists.
        assertThrows(IllegalArgumentException::class.java) {
            SimpleNotification(app, compat, bean, NotificationConfig(1, "", NotificationManager.IMPORTANCE_LOW))
        }
        // This NotificationConfig form takes a separate channel name. Passing an empty name makes
        // the channel take its id, "c1", as its name.
        SimpleNotification(app, compat, bean, NotificationConfig(1, "c1", "", NotificationManager.IMPORTANCE_LOW))
        // A second config for the same channel id, with another name and a higher importance,
        // leaves the channel unchanged: the checks below still see name "c1" and IMPORTANCE_LOW.
        SimpleNotification(app, compat, bean, NotificationConfig(2, "c1", "其他", NotificationManager.IMPORTANCE_HIGH))
        val channel = compat.getNotificationChannel("c1")!!
        assertEquals("c1", channel.name)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
    }

    @Test
    fun showInServiceWithoutForegroundPermissionThrows() {
        // With FOREGROUND_SERVICE denied, show(service) throws SecurityException instead of
        // posting, so a caller showing from a service needs that permission.
        shadowOf(app).denyPermissions(Manifest.permission.FOREGROUND_SERVICE)
        val service = Robolectric.buildService(TestService::class.java).create().get()
        val notification = SimpleNotification(service, compat, bean, NotificationConfig(3, "qwe", NotificationManager.IMPORTANCE_LOW))
        assertThrows(SecurityException::class.java) { notification.show(service) }
    }

    @Test
    fun updateProgressIgnoresValuesOutsideTheBarAndWhileIndeterminate() {
        // A determinate bar with a maximum of 100, starting at progress 0.
        val bar = ProgressNotification(app, compat, ProgressBean(R.mipmap.ic_launcher, "标题", null, false, 100, 0),
            NotificationConfig(4, "qwe", NotificationManager.IMPORTANCE_LOW)).apply { show() }
        // 101 is above the maximum and -1 is below zero, so both are ignored and the posted
        // progress stays 0. Only 100, equal to the maximum, is accepted.
        bar.updateProgress(101)
        bar.updateProgress(-1)
        assertEquals(0, posted(4)!!.extras.getInt(Notification.EXTRA_PROGRESS))
        bar.updateProgress(100)
        assertEquals(100, posted(4)!!.extras.getInt(Notification.EXTRA_PROGRESS))

        // An indeterminate bar ignores updateProgress altogether: after updateProgress(50), the
        // same Notification object is still posted.
        val indeterminate = ProgressNotification(app, compat, ProgressBean(R.mipmap.ic_launcher, "标题", null, true, 100, 0),
            NotificationConfig(5, "qwe", NotificationManager.IMPORTANCE_LOW)).apply { show() }
        val shown = posted(5)!!
        indeterminate.updateProgress(50)
        assertSame(shown, posted(5))
    }

    @Test
    fun showingAgainKeepsOneButtonPerAction() {
        val actions = listOf(Action(1, R.mipmap.ic_launcher, "QWE1", null), Action(2, R.mipmap.ic_launcher, "QWE2", null))
        val notification = ActionNotification(app, compat, ActionBean(R.mipmap.ic_launcher, "标题", "内容", actions),
            NotificationConfig(6, "qwe", NotificationManager.IMPORTANCE_LOW))
        // showWithNewData must replace the button list rather than append to it. After two shows,
        // the posted notification has exactly one action, titled QWE1.
        notification.show()
        notification.showWithNewData(ActionBean(R.mipmap.ic_launcher, "标题", "内容", actions.take(1)))
        assertEquals(listOf("QWE1"), posted(6)!!.actions.map { it.title.toString() })
    }

    @Test
    fun eachClickableViewReportsItsOwnId() {
        // Reset here because this test checks the full list of view-click callbacks, and listeners
        // registered earlier in the process would add to it.
        resetNotificationState()
        val clicks = ArrayList<Int>()
        NotificationManage.addNotificationClickListener(object : NotificationManage.OnNotificationClickListener {
            override fun notificationEntireClick(notificationId: Int) {}
            override fun notificationViewClick(notificationId: Int, clickViewId: Int) {
                clicks.add(clickViewId)
            }
        })
        // The same RemoteViews and id list serve as both the small and the big view. The two ids
        // are framework ids that activity_list_item contains.
        val views = RemoteViews(app.packageName, android.R.layout.activity_list_item)
        val ids = listOf(android.R.id.icon, android.R.id.text1)
        CustomNotification(app, compat, CustomBean(R.mipmap.ic_launcher, "标题", null, views, views, ids, ids),
            NotificationConfig(7, "qwe", NotificationManager.IMPORTANCE_LOW)).show()
        // Inflating contentView and clicking each listed view fires the click PendingIntent set on
        // that view, as a tap would.
        val shown = posted(7)!!.contentView.apply(app, FrameLayout(app))
        ids.forEach { shown.findViewById<View>(it)!!.performClick() }
        val simple = SimpleNotification(app, compat, bean, NotificationConfig(8, "qwe", NotificationManager.IMPORTANCE_LOW))
        // buildPendingIntentByClickId, called on a different notification, must report the same
        // view ids. The listener therefore sees the id list twice, in order.
        val byClickId = ids.map { simple.buildPendingIntentByClickId(it) }
        byClickId.forEach { it.send() }
        // Idling the main looper delivers the queued broadcasts before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ids + ids, clicks)
    }
}
