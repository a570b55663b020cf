/*
 * Drives the sample MainActivity end to end under Robolectric. Each test clicks one of its
 * buttons, reads the notification that lands in the NotificationManager shadow, and plays the
 * system's part by sending that notification's PendingIntents. Setup resets NotificationManage and
 * NotificationFactory, builds the activity and idles the main looper, so the first notification a
 * test posts gets id 1. Click, action, reply and delete broadcasts reach NotificationManage's
 * listeners only once the looper is idled. Delayed work, such as a timed cancel or a progress
 * timer, is advanced with idleFor, which moves Robolectric's clock without waiting in real time.
 */
package com.quavitec.notification.test

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.quavitec.notification.R
import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.bean.StandardBean
import com.quavitec.notification.manage.NotificationFactory
import com.quavitec.notification.manage.NotificationManage
import com.quavitec.notification.posted
import com.quavitec.notification.resetNotificationState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        resetNotificationState()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs any work the activity queued on the main looper during setup before a test inspects
        // anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Fails with a NullPointerException if the activity's layout has no button with that id.
     */
    private fun click(id: Int) = activity.findViewById<Button>(id)!!.performClick()

    /** The system's part of a tap: send the notification's PendingIntent and deliver the broadcast. */
    private fun tap(pendingIntent: PendingIntent, fillIn: Intent? = null) {
        // fillIn is merged into the PendingIntent's own Intent. A reply uses it to carry the
        // RemoteInput results, as the system adds typed text.
        pendingIntent.send(app, 0, fillIn)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * nextStartedActivity pops one recorded start per call and returns null when none are left,
     * which ends the sequence. Each call therefore drains the record, and a later call sees only
     * starts made since.
     */
    private fun startedActivities() =
        generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList()

    /**
     * Records listener callbacks as strings in arrival order, so a single list assertion checks
     * the callback kind, the notification id and the view id.
     */
    private val clicks = ArrayList<String>()
    private val clickListener = object : NotificationManage.OnNotificationClickListener {
        override fun notificationEntireClick(notificationId: Int) {
            clicks.add("entire $notificationId")
        }

        override fun notificationViewClick(notificationId: Int, clickViewId: Int) {
            clicks.add("view $notificationId $clickViewId")
        }
    }

    @Test
    fun startShowsEveryButtonAndTestServicePostsItsNotification() {
        // Every button must be shown, have a non-zero width and have a click listener. The label
        // list also fixes their count and order.
        assertTrue(activity.supportActionBar!!.isShowing)
        val buttons = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val labels = (0 until buttons.childCount).map { buttons.getChildAt(it) as Button }
            .onEach { assertTrue(it.isShown && it.width > 0 && it.hasOnClickListeners()) }.map { it.text.toString() }
        assertEquals(listOf("标准通知", "行动点按钮", "直接响应", "大图", "大文本", "列表样式", "媒体",
            "消息传递", "进度条", "进度条2", "自定义样式", "全部取消"), labels)

        // The activity starts TestService during setup, but Robolectric only records the intent.
        // Building the service from that intent runs onCreate, which posts notification 1.
        val serviceIntent = shadowOf(app).nextStartedService
        assertEquals(TestService::class.java.name, serviceIntent.component!!.className)
        Robolectric.buildService(TestService::class.java, serviceIntent).create()
        val notification = posted(1)!!
        assertEquals("标题", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("测试内容", notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun simpleNotificationTapTellsListenersAndCancels() {
        NotificationManage.addNotificationClickListener(clickListener)
        click(R.id.simpleBtn)
        val notification = posted(1)!!
        assertEquals("qwe", notification.channelId)
        assertEquals("标题", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("测试内容", notification.extras.getString(Notification.EXTRA_TEXT))
        // Tapping the content reports a whole-notification click to listeners and then cancels the
        // notification.
        tap(notification.contentIntent)
        assertEquals(listOf("entire 1"), clicks)
        assertNull(posted(1))
    }

    @Test
    fun actionTapTellsListenerFiresItsIntentAndCancels() {
        val actions = ArrayList<String>()
        NotificationManage.addActionClickListener(object : NotificationManage.OnActionClickListener {
            override fun actionClick(notificationId: Int, actionId: Int, actionTitle: String?) {
                actions.add("$notificationId $actionId $actionTitle")
            }
        })
        click(R.id.actionBtn)
        val notification = posted(1)!!
        assertEquals(listOf("QWE1", "QWE2", "QWE3"), notification.actions.map { it.title.toString() })
        // The first action reports notification 1, action id 1 and its title, starts
        // PendingTestActivity, and cancels the notification.
        tap(notification.actions[0].actionIntent)
        assertEquals(listOf("1 1 QWE1"), actions)
        assertEquals(listOf(PendingTestActivity::class.java.name), startedActivities())
        assertNull(posted(1))
        // The third action's PendingIntent still works after the cancel. It reports action id 3
        // but starts no activity, since the list was drained above.
        tap(notification.actions[2].actionIntent)
        assertEquals(listOf("1 1 QWE1", "1 3 QWE3"), actions)
        assertEquals(emptyList<String>(), startedActivities())
    }

    @Test
    fun replyReachesListenerThenSentNotificationIsCancelled() {
        click(R.id.inputBtn)
        // The activity registers its own listener under the result key "reply". The replacement
        // records each call and still delegates to that listener.
        val mainListener = NotificationManage.remoteInputListenerMap["reply"]!!
        val replies = ArrayList<String>()
        NotificationManage.setRemoteInputListener("reply", object : NotificationManage.OnRemoteInputListener {
            override suspend fun remoteInput(notificationId: Int, resultKey: String, message: String): Boolean {
                replies.add("$notificationId $resultKey $message")
                return mainListener.remoteInput(notificationId, resultKey, message)
            }
        })
        val action = posted(1)!!.actions[0]
        assertEquals("回复", action.title)
        assertEquals("reply", action.remoteInputs.single().resultKey)
        val fillIn = Intent()
        RemoteInput.addResultsToIntent(
            arrayOf(RemoteInput.Builder("reply").build()), fillIn, Bundle().apply { putString("reply", "你好") })
        tap(action.actionIntent, fillIn)
        // The suspend listener runs outside the main looper, so idling is not enough. The test
        // polls real time, for up to ten seconds, until the success title appears.
        val deadline = System.currentTimeMillis() + 10_000
        while (posted(1)?.extras?.getString(Notification.EXTRA_TITLE) != "发送成功" && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertEquals(listOf("1 reply 你好"), replies)
        assertEquals("发送成功", posted(1)!!.extras.getString(Notification.EXTRA_TITLE))
        // After the success title is shown, two seconds of looper time are enough for that
        // notification to be cancelled.
        idleFor(2)
        assertNull(posted(1))
    }

    @Test
    fun bigPictureShowsBothMipmaps() {
        click(R.id.bigPictureBtn)
        val notification = posted(1)!!
        assertEquals(Notification.BigPictureStyle::class.java.name, notification.extras.getString(Notification.EXTRA_TEMPLATE))
        val picture = notification.extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE)!!
        // One pixel sampled from the picture and one from the large icon tell the two mipmaps
        // apart.
        assertEquals(0xffef6c00.toInt(), picture.getPixel(48, 32)) // ic_launcher_1
        val largeIcon = notification.extras.getParcelable<Icon>(Notification.EXTRA_LARGE_ICON_BIG)!!
        assertEquals(0xff1565c0.toInt(), (largeIcon.loadDrawable(app) as BitmapDrawable).bitmap.getPixel(24, 24)) // ic_launcher_round
    }

    @Test
    fun bigTextShowsTheLongText() {
        click(R.id.bigTextBtn)
        val bigText = posted(1)!!.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
        assertTrue(bigText.startsWith("先帝创业未半而中道崩殂") && bigText.endsWith("今当远离，临表涕零，不知所言。"))
    }

    @Test
    fun inboxShowsAHundredLines() {
        click(R.id.inboxBtn)
        val lines = posted(1)!!.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!
        // The inbox style keeps all hundred lines, "1" to "100", in order.
        assertEquals((1..100).map { it.toString() }, lines.map { it.toString() })
    }

    @Test
    fun messagingShowsUserAndMessageFromTheirBundles() {
        click(R.id.messageBtn)
        // extractMessagingStyleFromNotification rebuilds the style from the posted notification's
        // extras, so these checks see what was actually posted.
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(posted(1)!!)!!
        assertEquals("tester", style.user.name)
        val message = style.messages.single()
        assertEquals("测试内容", message.text)
        assertEquals("tester1", message.person!!.name)
        // The sender's icon is compared by resource id, so the Person keeps a resource icon rather
        // than a bitmap.
        assertEquals(R.mipmap.ic_launcher_1, message.person!!.icon!!.resId)
    }

    @Test
    fun progressIsIndeterminate() {
        click(R.id.progressBtn)
        assertTrue(posted(1)!!.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE))
    }

    @Test
    fun progress2AdvancesEachSecondUpTo120() {
        click(R.id.progress1Btn)
        // A lambda, so that each call reads the currently posted notification, which each update
        // replaces.
        val progress = { posted(1)!!.extras.getInt(Notification.EXTRA_PROGRESS) }
        assertEquals(120, posted(1)!!.extras.getInt(Notification.EXTRA_PROGRESS_MAX))
        assertEquals(0, progress())
        // Progress starts at 0 and gains 10 per second of looper time. It is 10 after 1 s and
        // reaches the maximum of 120 after 12 s in all; three more seconds leave it at 120.
        idleFor(1)
        assertEquals(10, progress())
        idleFor(11)
        assertEquals(120, progress())
        idleFor(3)
        assertEquals(120, progress())
    }

    @Test
    fun customViewTapStartsPendingTestActivities() {
        NotificationManage.addNotificationClickListener(clickListener)
        click(R.id.customBtn)
        val notification = posted(1)!!
        // Both layouts are set: contentView holds the small layout and bigContentView the big one.
        assertEquals(R.layout.layout_custom_notification_big, notification.bigContentView.layoutId)
        val view = notification.contentView.apply(app, FrameLayout(app))
        assertEquals(R.layout.layout_custom_notification_small, notification.contentView.layoutId)
        // One click on iconIm sends a single view click for notification 1 and also starts two
        // activities.
        view.findViewById<View>(R.id.iconIm)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("view 1 ${R.id.iconIm}"), clicks)
        // Robolectric hands back the last started first.
        val started = startedActivities().reversed()
        // PendingTestActivity must start before PendingTestActivity2.
        assertEquals(PendingTestActivity::class.java.name, started.first())
        assertEquals(PendingTestActivity2::class.java.name, started.last())
    }

    @Test
    fun cancelAllRemovesEveryNotificationAndStopsProgress() {
        click(R.id.simpleBtn)
        click(R.id.progress1Btn)
        idleFor(1)
        // Cancel-all must also stop the progress timer: three more seconds pass with nothing
        // reposted. With no live ids left, the next id is back to 1.
        click(R.id.cancelAllBtn)
        idleFor(3)
        assertEquals(0, shadowOf(manager).size())
        assertEquals(1, NotificationManage.getNotificationId())
    }

    @Test
    fun swipingANotificationAwayFreesItsId() {
        click(R.id.simpleBtn)
        // deleteIntent is what the system fires when a user swipes the notification away.
        // Delivering it frees id 1, so the next id is 1 again.
        tap(posted(1)!!.deleteIntent)
        assertEquals(1, NotificationManage.getNotificationId())
    }

    @Test
    fun showInServicePostsTheForegroundNotification() {
        // A device grants the manifest's FOREGROUND_SERVICE at install; here the test plays that part.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        val service = Robolectric.buildService(TestService::class.java).create().get()
        // Built with the service as its context, show(service) puts the service in the foreground
        // with this notification.
        NotificationFactory.getInstance(service).createNotification(
            NotificationFactory.TYPE_SIMPLE,
            StandardBean(R.mipmap.ic_launcher, "前台", null),
            NotificationConfig(7, "qwe", NotificationManager.IMPORTANCE_DEFAULT)
        )!!.show(service)
        // The shadow records the id and notification passed to startForeground, and both must
        // match this config and bean.
        assertEquals(7, shadowOf(service).lastForegroundNotificationId)
        assertEquals("前台", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
    }
}
