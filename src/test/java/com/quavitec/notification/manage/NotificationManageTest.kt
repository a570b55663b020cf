/*
 * Exercises NotificationFactory, NotificationManage's id counters and its
 * NotificationCancelReceiver directly under Robolectric, without going through an activity. Each
 * test starts from resetNotificationState, so ids and listener lists left by an earlier test
 * cannot leak in. Receiver tests build intents by hand with the extras a notification's
 * PendingIntent would carry, and they call onReceive synchronously. Anything the receiver
 * schedules for later is flushed by advancing the main looper's clock.
 */
package com.quavitec.notification.manage

import android.app.Notification
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationManagerCompat.IMPORTANCE_DEFAULT
import androidx.core.app.RemoteInput
import com.quavitec.notification.R
import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.bean.StandardBean
import com.quavitec.notification.manage.NotificationManage.Companion.ACTION_NOTIFICATION_CONTENT
import com.quavitec.notification.manage.NotificationManage.Companion.ACTION_NOTIFICATION_REMOTE_CLICK
import com.quavitec.notification.manage.NotificationManage.Companion.ACTION_NOTIFICATION_REMOTE_INPUT
import com.quavitec.notification.manage.NotificationManage.Companion.EXTRA_NOTIFICATION_ID
import com.quavitec.notification.manage.NotificationManage.Companion.EXTRA_NOTIFICATION_REMOTE_INPUT_RESULT_KEY
import com.quavitec.notification.manage.NotificationManage.Companion.EXTRA_NOTIFICATION_SMALL_ICON
import com.quavitec.notification.posted
import com.quavitec.notification.resetNotificationState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationManageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bean = StandardBean(R.mipmap.ic_launcher, "标题", null)

    @Before
    fun reset() = resetNotificationState()

    /**
     * Calls onReceive on a new receiver directly, as the system would deliver the broadcast, so
     * any exception it throws surfaces in the test.
     */
    private fun receive(intent: Intent) = NotificationManage.NotificationCancelReceiver().onReceive(app, intent)

    /**
     * A null argument leaves that extra out entirely, so tests can check the receiver's handling
     * of a missing id or small icon, not one set to a default.
     */
    private fun intent(action: String, id: Int?, smallIcon: Int?) = Intent(action).apply {
        id?.let { putExtra(EXTRA_NOTIFICATION_ID, it) }
        smallIcon?.let { putExtra(EXTRA_NOTIFICATION_SMALL_ICON, it) }
    }

    @Test
    fun factoryRejectsCustomWithoutClassAndGivesNullForMediaAndUnknownTypes() {
        val factory = NotificationFactory.getInstance(app)
        val config = NotificationConfig(1, "qwe", IMPORTANCE_DEFAULT)
        // A StandardBean passed with TYPE_CUSTOM is refused with IllegalArgumentException. Media
        // control and an unknown type such as 99 yield null instead of throwing.
        assertThrows(IllegalArgumentException::class.java) {
            factory.createNotification(NotificationFactory.TYPE_CUSTOM, bean, config)
        }
        assertNull(factory.createNotification(NotificationFactory.TYPE_MEDIA_CONTROL, bean, config))
        assertNull(factory.createNotification(99, bean, config))
    }

    @Test
    fun idsGoOneAboveTheHighestLiveIdAndActionIdsCountPerNotification() {
        // With no live ids after the reset, three calls give 1, 2 and 3, because each new id is
        // one above the highest id still live.
        assertEquals(listOf(1, 2, 3), List(3) { NotificationManage.getNotificationId() })
        val manage = NotificationManage.getInstance(app)
        // Cancelling 2 leaves 1 and 3 live, so the next id is 4, not the freed 2.
        manage.cancel(2)
        assertEquals(4, NotificationManage.getNotificationId())
        // Cancelling 4, the highest live id, lowers the maximum back to 3, so the next call gives
        // 4 again.
        manage.cancel(4)
        assertEquals(4, NotificationManage.getNotificationId())
        // Action ids are counted separately for each notification id: 101 gets 1 and then 2, while
        // 102 starts again at 1.
        assertEquals(listOf(1, 2), List(2) { NotificationManage.getNotificationActionId(101) })
        assertEquals(1, NotificationManage.getNotificationActionId(102))
    }

    @Test
    fun receiverRejectsIntentsWithoutIdSmallIconOrViewId() {
        // Each intent lacks one required piece: the first has no id, the second no small icon, and
        // the third is a remote click with no clicked view id. All three must throw.
        for (intent in listOf(
            intent(ACTION_NOTIFICATION_CONTENT, null, R.mipmap.ic_launcher),
            intent(ACTION_NOTIFICATION_CONTENT, 1, null),
            intent(ACTION_NOTIFICATION_REMOTE_CLICK, 1, R.mipmap.ic_launcher)
        )) {
            assertThrows(IllegalArgumentException::class.java) { receive(intent) }
        }
    }

    @Test
    fun replyWithoutResultKeyShowsDataErrorAndOneWithoutListenerLeavesTheNotification() {
        // Without a result key, the receiver posts a notification under the same id with the error
        // title. Two seconds of main-looper time are enough for it to be removed again.
        receive(intent(ACTION_NOTIFICATION_REMOTE_INPUT, 5, R.mipmap.ic_launcher))
        assertEquals("数据异常", posted(5)!!.extras.getString(Notification.EXTRA_TITLE))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(posted(5))

        // No remote-input listener is registered under "nobody", so the receiver has no one to
        // hand this reply to.
        NotificationFactory.getInstance(app)
            .createNotification(NotificationFactory.TYPE_SIMPLE, bean, NotificationConfig(6, "qwe", IMPORTANCE_DEFAULT))!!.show()
        val shown = posted(6)!!
        val reply = intent(ACTION_NOTIFICATION_REMOTE_INPUT, 6, R.mipmap.ic_launcher)
            .putExtra(EXTRA_NOTIFICATION_REMOTE_INPUT_RESULT_KEY, "nobody")
        // addResultsToIntent stores the text under the result key in the form
        // RemoteInput.getResultsFromIntent reads back, as the system does when a user types a
        // reply.
        RemoteInput.addResultsToIntent(
            arrayOf(RemoteInput.Builder("nobody").build()), reply, Bundle().apply { putString("nobody", "你好") })
        receive(reply)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // assertSame checks that the very same Notification object is still posted, neither
        // replaced by a status notification nor cancelled.
        assertSame(shown, posted(6))
    }
}
