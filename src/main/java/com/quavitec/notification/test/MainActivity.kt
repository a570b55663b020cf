/*
 * Drives a notification test screen: most click handlers ask NotificationManage for a fresh id,
 * build a bean for one notification style, pass it with a NotificationConfig to
 * NotificationFactory.createNotification and call show() on the result. onCreate registers a
 * listener for taps on whole notifications and on custom views, then starts TestService. The
 * progress demo shares state between progress1Click, a main-thread handler and a runnable that
 * reposts itself. cancelAllClick stops that chain before clearing the notifications. The action
 * and remote-input demos register their callbacks with NotificationManage before their
 * notification is shown.
 */
package com.quavitec.notification.test

import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat.IMPORTANCE_DEFAULT
import androidx.core.app.NotificationManagerCompat.IMPORTANCE_MAX
import androidx.core.app.TaskStackBuilder
import androidx.core.graphics.drawable.IconCompat

import com.quavitec.notification.R
import com.quavitec.notification.bean.Action
import com.quavitec.notification.bean.ActionBean
import com.quavitec.notification.bean.BigPictureBean
import com.quavitec.notification.bean.BigTextBean
import com.quavitec.notification.bean.CustomBean
import com.quavitec.notification.bean.InboxBean
import com.quavitec.notification.bean.MessagingBean
import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.bean.ProgressBean
import com.quavitec.notification.bean.RemoteInputBean
import com.quavitec.notification.bean.StandardBean
import com.quavitec.notification.manage.NotificationFactory
import com.quavitec.notification.manage.NotificationManage
import com.quavitec.notification.notify.CustomNotification
import com.quavitec.notification.notify.ProgressNotification

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

private const val TAG = "MainActivity"

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Both callbacks receive the notification id. notificationEntireClick only logs it, while
        // notificationViewClick acts only on taps of R.id.iconIm, the view id that customClick
        // lists for its custom layouts.
        NotificationManage.addNotificationClickListener(object :
            NotificationManage.OnNotificationClickListener {
            override fun notificationEntireClick(notificationId: Int) {
                Log.e(TAG, "notificationClick: notification id $notificationId")
            }

            override fun notificationViewClick(notificationId: Int, clickViewId: Int) {
                if (clickViewId == R.id.iconIm) {
                    // PendingTestActivity opens at once, and the task stack sent below then starts
                    // its own chain of activities on top of it.
                    startActivity(Intent(this@MainActivity, PendingTestActivity::class.java))
                    Log.e(
                        TAG,
                        "notificationViewClick: notification id $notificationId click view id $clickViewId"
                    )
                    val mainIntent = Intent(this@MainActivity, MainActivity::class.java)
                    val pendingTest2Intent = Intent(this@MainActivity, PendingTestActivity2::class.java)
                    val pendingTestIntent = Intent(this@MainActivity, PendingTestActivity::class.java)
                    // Built bottom to top: the declared parents of PendingTestActivity, then
                    // MainActivity with its own parents, then PendingTestActivity, with
                    // PendingTestActivity2 last and therefore visible. Back from
                    // PendingTestActivity2 leads to PendingTestActivity and then MainActivity.
                    val taskStackBuilder =
                        TaskStackBuilder.create(this@MainActivity).apply {
                            addParentStack(PendingTestActivity::class.java)
                            addNextIntentWithParentStack(mainIntent)
                            addNextIntent(pendingTestIntent)
                            addNextIntent(pendingTest2Intent)
                        }
                    // Request code 0 with FLAG_UPDATE_CURRENT makes the system reuse a matching
                    // PendingIntent and replace its extras. getPendingIntent can return null, and
                    // then the safe call sends nothing.
                    taskStackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )?.send()
                }
            }

        })
        // TestService posts its own standard notification when it is created.
        startService(Intent(this, TestService::class.java))

    }

    /**
     * 标准通知
     */
    fun simpleClick(view: View) {
        // createNotification can return null, and the !! turns that into a NullPointerException
        // rather than skipping show().
        val notificationId = NotificationManage.getNotificationId()
        val simpleNotification =
            NotificationFactory.getInstance(this)
                .createNotification(
                    NotificationFactory.TYPE_SIMPLE,
                    StandardBean(R.mipmap.ic_launcher_round, "标题", "测试内容"),
                    NotificationConfig(
                        notificationId,
                        "qwe",
                        IMPORTANCE_DEFAULT
                    )
                )!!
        simpleNotification.show()
    }

    /**
     * 行动点按钮
     */
    fun actionClick(view: View) {
        val notificationId = NotificationManage.getNotificationId()
        val actions = ArrayList<Action>().apply {
            // Only the first action gets this PendingIntent, which opens PendingTestActivity; the
            // other two pass null. Request code 1 and an equal Intent also appear in customClick,
            // so the system treats the two as the same PendingIntent.
            val pendingIntent = PendingIntent.getActivity(
                this@MainActivity,
                1,
                Intent(
                    this@MainActivity,
                    PendingTestActivity::class.java
                ), 0
            )
            // Each action id comes from NotificationManage and is derived from the notification id
            // fetched above.
            add(
                Action(
                    NotificationManage.getNotificationActionId(notificationId),
                    R.mipmap.ic_launcher,
                    "QWE1", pendingIntent
                )
            )
            add(
                Action(
                    NotificationManage.getNotificationActionId(notificationId),
                    R.mipmap.ic_launcher,
                    "QWE2", null
                )
            )
            add(
                Action(
                    NotificationManage.getNotificationActionId(notificationId),
                    R.mipmap.ic_launcher,
                    "QWE3", null
                )
            )
        }

        // A new logging listener is added on every tap of this button.
        NotificationManage.addActionClickListener(object :
            NotificationManage.OnActionClickListener {
            override fun actionClick(notificationId: Int, actionId: Int, actionTitle: String?) {
                Log.e(
                    TAG,
                    "actionClick: notification id $notificationId action id $actionId action title $actionTitle"
                )
            }

        })
        val actionNotification =
            NotificationFactory.getInstance(this)
                .createNotification(
                    NotificationFactory.TYPE_ACTION,
                    ActionBean(
                        R.mipmap.ic_launcher,
                        "标题", "测试内容",
                        actions
                    ), NotificationConfig(notificationId, "qwe", IMPORTANCE_DEFAULT)
                )!!
        actionNotification.show()
    }

    /**
     * 直接响应
     */
    fun inputClick(view: View) {
        val notificationId = NotificationManage.getNotificationId()
        val resultKey = "reply"
        // The listener is registered under resultKey, and the same "reply" key is passed to
        // RemoteInputBean below, so both sides use one key.
        NotificationManage.setRemoteInputListener(
            resultKey,
            object : NotificationManage.OnRemoteInputListener {
                override suspend fun remoteInput(
                    notificationId: Int,
                    resultKey: String,
                    message: String
                ): Boolean {
                    Log.e(
                        TAG,
                        "remoteInput: notification id $notificationId result key $resultKey message $message ${Thread.currentThread().name}"
                    )
                    // runBlocking holds the calling thread for two seconds, then the method
                    // returns true.
                    return runBlocking {
                        delay(2000)
                        return@runBlocking true
                    }

                }

            })
        // IMPORTANCE_MAX is used here, where simpleClick uses IMPORTANCE_DEFAULT.
        val inputNotification = NotificationFactory.getInstance(this)
            .createNotification(
                NotificationFactory.TYPE_REMOTE_INPUT,
                RemoteInputBean(
                    R.mipmap.ic_launcher,
                    "标题", "测试内容",
                    resultKey, "回复"
                ), NotificationConfig(notificationId, "qwe", IMPORTANCE_MAX)
            )!!
        inputNotification.show()
    }

    /**
     * 大图
     */
    fun bigPictureClick(view: View) {
        val notificationId = NotificationManage.getNotificationId()
        // Two different bitmaps are decoded: the round launcher icon goes in after the small icon
        // id, and ic_launcher_1 is passed as the bean's last argument.
        val largeBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round)
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_1)
        val bigPictureNotification = NotificationFactory.getInstance(this)
            .createNotification(
                NotificationFactory.TYPE_BIG_PICTURE,
                BigPictureBean(
                    R.mipmap.ic_launcher, largeBitmap,
                    "标题", "测试内容", bitmap
                ),
                NotificationConfig(
                    notificationId,
                    "qwe",
                    IMPORTANCE_MAX
                )
            )!!
        bigPictureNotification.show()
    }

    /**
     * 大文本
     */
    fun bigTextClick(view: View) {
        val notificationId = NotificationManage.getNotificationId()
        val bigTextNotification = NotificationFactory.getInstance(this)
            .createNotification(
                NotificationFactory.TYPE_BIG_TEXT,
                BigTextBean(R.mipmap.ic_launcher, "标题", "测试内容"),
                NotificationConfig(
                    notificationId,
                    "qwe",
                    IMPORTANCE_MAX
                )
            )!!
        bigTextNotification.show()
    }

    /**
     * 列表样式
     */
    fun inboxClick(view: View) {
        val notificationId = NotificationManage.getNotificationId()
        // Builds 100 entries: i = 0 adds "1", and i = 99 adds "100".
        val list = ArrayList<String>().apply {
            for (i in 0 until 100) {
                add((i + 1).toString())
            }
        }
        val inboxNotification = NotificationFactory.getInstance(this)
            .createNotification(
                NotificationFactory.TYPE_INBOX,
                InboxBean(R.mipmap.ic_launcher, "标题", "测试内容", list),
                NotificationConfig(
                    notificationId,
                    "qwe",
                    IMPORTANCE_MAX
                )
            )!!
        inboxNotification.show()
    }

    /**
     * 媒体
     */
    fun mediaClick(view: View) {

    }

    /**
     * 消息传递
     */
    fun messageClick(view: View) {
        val notificationId = NotificationManage.getNotificationId()
        val personBundle = Bundle()
        val senderPersonBundle = Bundle()
        // Two different icons keep the two people apart in the messaging notification.
        val personIcon = IconCompat.createWithResource(this, R.mipmap.ic_launcher_round)
        val senderPersonIcon = IconCompat.createWithResource(this, R.mipmap.ic_launcher_1)
        // Each person is a Bundle holding a name and the IconCompat converted with toBundle().
        personBundle.apply {
            putCharSequence("name", "tester")
            putBundle("icon", personIcon.toBundle())
        }
        senderPersonBundle.apply {
            putCharSequence("name", "tester1")
            putBundle("icon", senderPersonIcon.toBundle())
        }
        val messagingNotification = NotificationFactory.getInstance(this)
            .createNotification(
                NotificationFactory.TYPE_MESSAGING,
                MessagingBean(
                    R.mipmap.ic_launcher, "标题",
                    "测试内容", personBundle, senderPersonBundle
                ),
                NotificationConfig(
                    notificationId,
                    "qwe",
                    IMPORTANCE_MAX
                )
            )!!
        messagingNotification.show()
    }

    /**
     * 进度条
     */
    fun progressClick(view: View) {
        val notificationId = NotificationManage.getNotificationId()
        // Passes true, 100 and 0, where progress1Click passes false, progressMax and the starting
        // value.
        val progressNotification = NotificationFactory.getInstance(this)
            .createNotification(
                NotificationFactory.TYPE_PROGRESS_INDETERMINATE,
                ProgressBean(R.mipmap.ic_launcher, "标题", "测试内容", true, 100, 0),
                NotificationConfig(
                    notificationId,
                    "qwe",
                    IMPORTANCE_MAX
                )
            )!!
        progressNotification.show()
    }

    /**
     * Bound to the main looper, so the runnable and progress1Click both touch currentProgress on
     * the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the notification from the latest progress1Click. While it is null, a tick does nothing
     * and does not repost.
     */
    private var progressNotification: ProgressNotification? = null
    private val progressMax = 100 + 20
    /**
     * Reset by each progress1Click, so every bar starts from 0.
     */
    private var currentProgress = 0
    /**
     * Adds 10 per tick and reposts itself every second until progressMax (120) is reached, which
     * takes 12 ticks from 0. cancelAllClick stops it earlier.
     */
    private val simulateProgressRunnable = object : Runnable {
        override fun run() {
            // updateProgress receives 10, 20, and so on up to 120.
            progressNotification?.let {
                currentProgress += 10
                it.updateProgress(currentProgress)
                Log.e(TAG, "run: progress $currentProgress")
                // At 120 the check fails, so the last tick does not post another one.
                if (currentProgress < progressMax) {
                    handler.postDelayed(this, 1000)
                }
            }
        }

    }

    /**
     * 进度条2
     */
    fun progress1Click(view: View) {
        val notificationId = NotificationManage.getNotificationId()
        currentProgress = 0
        // The cast assumes the factory returns a ProgressNotification for TYPE_PROGRESS; any other
        // result, null included, throws here.
        progressNotification = NotificationFactory.getInstance(this)
            .createNotification(
                NotificationFactory.TYPE_PROGRESS,
                ProgressBean(
                    R.mipmap.ic_launcher, "标题", "测试内容", false,
                    progressMax, currentProgress
                ),
                NotificationConfig(
                    notificationId,
                    "qwe",
                    IMPORTANCE_MAX
                )
            ) as ProgressNotification
        progressNotification?.show()
        // A tick still pending from an earlier tap is removed, so only one chain runs.
        handler.removeCallbacks(simulateProgressRunnable)
        // The first tick comes one second after show(), so the bar is first drawn at the starting
        // value of 0.
        handler.postDelayed(simulateProgressRunnable, 1000)
    }

    /**
     * 自定义样式
     */
    fun customClick(view: View) {
        val notificationId = NotificationManage.getNotificationId()
        // The small and big layouts are separate RemoteViews, passed to CustomBean in that order
        // after the text.
        val bigContentView = RemoteViews(packageName, R.layout.layout_custom_notification_big)
        val contentView = RemoteViews(packageName, R.layout.layout_custom_notification_small)

        // Request code 1 with an Intent for PendingTestActivity matches the PendingIntent built in
        // actionClick.
        val pendingIntent = PendingIntent.getActivity(
            this,
            1,
            Intent(
                this,
                PendingTestActivity::class.java
            ), 0
        )
        val pendingTest2Intent = Intent(
            this,
            PendingTestActivity2::class.java
        )
        val pendingTestIntent = Intent(this, PendingTestActivity::class.java)
        // Unlike the stack in onCreate, MainActivity is not added here, so only the declared
        // parents of PendingTestActivity sit below PendingTestActivity and PendingTestActivity2.
        val taskStackBuilder = TaskStackBuilder.create(this)
            .apply {
                addParentStack(PendingTestActivity::class.java)
                addNextIntent(pendingTestIntent)
                addNextIntent(pendingTest2Intent)
            }
        val taskStackPendingIntent = taskStackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Both lists hold R.id.iconIm, the id the notificationViewClick listener in onCreate
        // checks. CustomNotification::class.java is passed as an extra argument that no other
        // handler here uses.
        val customNotification = NotificationFactory.getInstance(this)
            .createNotification(
                NotificationFactory.TYPE_CUSTOM,
                CustomBean(
                    R.mipmap.ic_launcher, "标题", "测试内容",
                    contentView,
                    bigContentView,
                    arrayListOf(R.id.iconIm),
                    arrayListOf(R.id.iconIm)
                ),
                NotificationConfig(
                    notificationId,
                    "qwe",
                    IMPORTANCE_MAX
                ), CustomNotification::class.java
            )!!
        customNotification.show()
    }

    fun cancelAllClick(view: View) {
        // A null token removes every pending callback and message on handler, so a running
        // progress chain stops before its next tick.
        handler.removeCallbacksAndMessages(null)
        NotificationManage.getInstance(this).cancelAll()
    }
}
