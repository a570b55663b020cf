/*
 * Tracks live notification ids in memory and routes broadcasts fired by notification taps,
 * deletions, actions, inline replies and custom-view clicks to listeners registered in the
 * companion object. A single instance wraps NotificationManagerCompat, while all id lists,
 * listener collections and the main-thread handler live in the companion, so the receiver, the
 * instance and callers share one state. Callers get a fresh id from getNotificationId before
 * posting, and the receiver or cancel/cancelAll drop it again. Intents reaching the receiver must
 * carry both the notification id and small icon extras.
 */
package com.quavitec.notification.manage

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.NotificationManagerCompat.IMPORTANCE_HIGH
import androidx.core.app.RemoteInput
import com.quavitec.common.utils.SingletonHolder
import com.quavitec.common.utils.print
import com.quavitec.notification.bean.NotificationConfig
import com.quavitec.notification.bean.StandardBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val TAG = "NotificationManage"

/**
 * The constructor is private, so instances come from getInstance(context) on the SingletonHolder
 * companion.
 */
class NotificationManage private constructor(context: Context) {

    /**
     * Holds the application context rather than the passed one, so the shared instance does not
     * keep an activity alive.
     */
    private val applicationContext: Context

    private var notificationManagerCompat: NotificationManagerCompat

    /**
     * Entire-notification taps and clicks on views inside custom remote views are both delivered
     * to listeners of this type.
     */
    interface OnNotificationClickListener {
        fun notificationEntireClick(notificationId: Int)
        fun notificationViewClick(notificationId: Int, clickViewId: Int)
    }

    interface OnActionClickListener {
        fun actionClick(notificationId: Int, actionId: Int, actionTitle: String?)
    }

    /**
     * Suspends so the reply can be sent off the main thread; the returned Boolean picks the
     * success or failure text of the status notification that replaces the original.
     */
    interface OnRemoteInputListener {
        suspend fun remoteInput(notificationId: Int, resultKey: String, message: String): Boolean
    }

    init {
        applicationContext = context.applicationContext
        notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
    }

    fun getNotificationManager() = notificationManagerCompat

    /**
     * Drops the id from tracking before cancelling, so the next getNotificationId no longer counts
     * it when picking the highest id.
     */
    fun cancel(id: Int) {
        removeNotificationId(id)
        notificationManagerCompat.cancel(id)
    }

    /**
     * Clearing the list makes getNotificationId start again from 1.
     */
    fun cancelAll() {
        liveNotificationIds.clear()
        notificationManagerCompat.cancelAll()
    }

    /**
     * Dispatches on the intent action; the content, action and inline-reply paths end by
     * cancelling the notification, either at once or two seconds after a status notification.
     */
    class NotificationCancelReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null || intent == null || intent.action == null) {
                Log.e(TAG, "onReceive: context is null or intent is null or action is null")
                return
            }
            Log.e(TAG, "onReceive: action ${intent.action}")
            intent.extras.print(TAG)
            // -1 marks a missing extra, and the check below rejects it.
            var notificationId = -1
            if (intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
                notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1)
            }
            var notificationSmallIcon = -1
            if (intent.hasExtra(EXTRA_NOTIFICATION_SMALL_ICON)) {
                notificationSmallIcon = intent.getIntExtra(EXTRA_NOTIFICATION_SMALL_ICON, -1)
            }
            // Every action path needs a valid id, and the reply path also needs the icon to build
            // its status notification.
            if (notificationId == -1 || notificationSmallIcon == -1) {
                throw IllegalArgumentException("notification id or small icon is invalid")
            }
            if (intent.action == ACTION_NOTIFICATION_CANCEL) {
                //删除通知取消
                Log.e(TAG, "onReceive: cancel $notificationId")
                // The system has already removed the notification, so only the tracked id needs
                // dropping.
                removeNotificationId(notificationId)
            } else if (intent.action == ACTION_NOTIFICATION_CONTENT) {
                //通知内容点击
                if (notificationClickListenerList.isNotEmpty()) {
                    notificationClickListenerList.forEach {
                        it.notificationEntireClick(notificationId)
                    }
                }
                // Cancelling after the listeners run removes the notification and its tracked id
                // together.
                getInstance(context).cancel(notificationId)
                Log.e(TAG, "onReceive: content $notificationId")
            } else if (intent.action!!.contains(ACTION_NOTIFICATION_ACTIONS)) {
                //通知内容中的action点击
                handleAction(context,intent,notificationId)
            } else if (intent.action == ACTION_NOTIFICATION_REMOTE_INPUT) {
                handleRemoteReply(context,intent,notificationId,notificationSmallIcon)
            } else if (intent.action == ACTION_NOTIFICATION_REMOTE_CLICK) {
                //RemoteViews中的点击事件
                handleRemoteClick(intent,notificationId)
            }
        }

        /**
         * Reached for any action string that contains ACTION_NOTIFICATION_ACTIONS, since the check
         * uses contains rather than equality, so action strings that extend the constant also
         * match.
         */
        private fun handleAction(context: Context,intent: Intent, notificationId: Int) {
            // Listeners are told only when an action id came with the intent; the forwarded
            // PendingIntent below is sent either way.
            val actionId = intent.getIntExtra(EXTRA_NOTIFICATION_ACTION_ID, -1)
            val actionTitle = intent.getStringExtra(EXTRA_NOTIFICATION_ACTION_TITLE)
            if (actionId != -1) {
                if (actionClickListenerList.isNotEmpty()) {
                    actionClickListenerList.forEach {
                        it.actionClick(notificationId, actionId, actionTitle)
                    }
                }
            }
            // Fires the action's own PendingIntent held inside this broadcast, so the action still
            // reaches its target after the listeners have been notified.
            if (intent.hasExtra(EXTRA_NOTIFICATION_ACTION_INTENT)) {
                intent.getParcelableExtra<PendingIntent>(EXTRA_NOTIFICATION_ACTION_INTENT)!!.send()
                Log.e(TAG, "onReceive: action")
            }
            getInstance(context).cancel(notificationId)
            removeNotificationId(notificationId)
        }

        /**
         * Looks up the listener by the result key carried in the intent; with no listener for that
         * key nothing is shown or cancelled.
         */
        private fun handleRemoteReply(context: Context,intent: Intent, notificationId: Int,notificationSmallIcon:Int) {
            if (intent.hasExtra(EXTRA_NOTIFICATION_REMOTE_INPUT_RESULT_KEY)) {
                val resultKey =
                    intent.getStringExtra(EXTRA_NOTIFICATION_REMOTE_INPUT_RESULT_KEY)!!
                // The typed text is read from the RemoteInput results bundle under that same
                // result key.
                val remoteInput = RemoteInput.getResultsFromIntent(intent)
                val message = remoteInput.get(resultKey)
                Log.e(TAG, "onReceive: remote input message $message")
                if (remoteInputListenerMap[resultKey] != null) {
                    // The suspend listener runs on the Default dispatcher so the broadcast returns
                    // without waiting for it.
                    GlobalScope.launch(Dispatchers.Default) {
                        val remoteReplyResult =
                            remoteInputListenerMap[resultKey]!!.remoteInput(
                                notificationId,
                                resultKey,
                                message as String
                            )
                        Log.e(TAG, "onReceive: remote reply result $remoteReplyResult")
                        //更新发送状态通知
                        val remoteReplyUpdateNotification = NotificationFactory.getInstance(context).createNotification(
                            NotificationFactory.TYPE_SIMPLE,
                            StandardBean(
                                notificationSmallIcon,
                                if (remoteReplyResult) "发送成功" else "发送失败",
                                null
                            ), NotificationConfig(notificationId, "qwe", IMPORTANCE_HIGH)
                        )!!
                        // Reusing the notification id makes this status notification replace the
                        // one holding the reply field.
                        remoteReplyUpdateNotification.show()
                        //2秒后自动消失
                        handler.postDelayed({
                            // Posted through the main-looper handler, so the cancel runs on the
                            // main thread about 2000 ms after the status is shown.
                            getInstance(context).cancel(notificationId)
                        }, 2000)
                    }
                }
            } else {
                //数据异常通知
                val remoteReplyUpdateNotification = NotificationFactory.getInstance(context).createNotification(
                    NotificationFactory.TYPE_SIMPLE,
                    StandardBean(
                        notificationSmallIcon,
                        "数据异常",
                        null
                    ),
                    NotificationConfig(notificationId, "qwe", IMPORTANCE_HIGH)
                )!!
                // With no result key the reply cannot be matched to a listener, so an error status
                // replaces the notification and is cancelled two seconds later the same way.
                remoteReplyUpdateNotification.show()
                //2秒后自动消失
                handler.postDelayed({
                    getInstance(context).cancel(notificationId)
                }, 2000)
            }
        }

        private fun handleRemoteClick(intent: Intent, notificationId: Int) {
            val viewId = intent.getIntExtra(EXTRA_NOTIFICATION_REMOTE_CLICK_VIEW_ID, -1)
            // A custom-view click intent must name the clicked view, otherwise this throws.
            if (viewId == -1) {
                throw IllegalArgumentException("view id is invalid")
            }
            if (notificationClickListenerList.isNotEmpty()) {
                notificationClickListenerList.forEach {
                    it.notificationViewClick(notificationId, viewId)
                }
            }
        }
    }

    companion object : SingletonHolder<NotificationManage, Context>(::NotificationManage) {

        const val ACTION_NOTIFICATION_CANCEL = "com.quavitec.notification.CANCEL"
        const val ACTION_NOTIFICATION_CONTENT = "com.quavitec.notification.CONTENT"
        const val ACTION_NOTIFICATION_ACTIONS = "com.quavitec.notification.ACTIONS"
        const val ACTION_NOTIFICATION_REMOTE_INPUT = "com.quavitec.notification.REMOTE_INPUT"
        const val ACTION_NOTIFICATION_REMOTE_CLICK = "com.quavitec.notification.REMOTE_CLICK"
        const val EXTRA_NOTIFICATION_ID = "NOTIFICATION_ID"
        const val EXTRA_NOTIFICATION_SMALL_ICON = "NOTIFICATION_SMALL_ICON"
        const val EXTRA_NOTIFICATION_ACTION_ID = "NOTIFICATION_ACTION_ID"
        const val EXTRA_NOTIFICATION_ACTION_TITLE = "NOTIFICATION_ACTION_TITLE"
        const val EXTRA_NOTIFICATION_ACTION_INTENT = "NOTIFICATION_ACTION_INTENT"
        const val EXTRA_NOTIFICATION_REMOTE_INPUT_RESULT_KEY = "NOTIFICATION_REMOTE_INPUT_RESULT_KEY"
        const val EXTRA_NOTIFICATION_REMOTE_CLICK_VIEW_ID = "NOTIFICATION_REMOTE_CLICK_VIEW_ID"

        /**
         * Bound to the main looper so delayed cancels posted from coroutine threads run on the
         * main thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        private fun removeNotificationId(id: Int) {
            Log.e(TAG, "removeNotificationId: ids $liveNotificationIds $id")
            // Ids of zero or below are never added by getNotificationId, so they are skipped.
            if (id > 0) {
                liveNotificationIds.remove(id)
            }
            Log.e(TAG, "removeNotificationId: ids after remove $liveNotificationIds")
        }

        @JvmStatic
        fun getNotificationId(): Int {
            // The new id is one above the highest live id; for live ids [3, 1, 2] the list is
            // sorted to [3, 2, 1] and 4 is returned. A freed id below the highest is not reused,
            // so with [1, 3] live the next id is 4.
            val id = if (liveNotificationIds.isEmpty()) {
                1
            } else {
                Log.e(TAG, "getNotificationId: sort before $liveNotificationIds")
                liveNotificationIds.sortDescending()
                Log.e(TAG, "getNotificationId: sort after $liveNotificationIds")
                liveNotificationIds[0] + 1
            }
            Log.e(TAG, "getNotificationId: id $id")
            // Recording the id here keeps two callers from getting the same one before either
            // posts its notification.
            liveNotificationIds.add(id)
            return id
        }

        @JvmStatic
        fun getNotificationActionId(notificationId: Int): Int {
            // Action ids are counted per notification and start at 1 for each notification; with
            // [1, 2] stored for a notification the next action id is 3.
            val idList = liveNotificationActionIds[notificationId] ?: ArrayList()
            val id = if (idList.isEmpty()) {
                1
            } else {
                idList.sortDescending()
                idList[0] + 1
            }
            idList.add(id)
            // Stores the list back so a newly created list is kept for the next call.
            liveNotificationActionIds.put(notificationId, idList)
            return id
        }

        /**
         * Listeners are kept in insertion order, and every registered one is called for each
         * click.
         */
        @JvmStatic
        fun addNotificationClickListener(notificationClickListener: OnNotificationClickListener) {
            notificationClickListenerList.add(notificationClickListener)
        }

        @JvmStatic
        fun removeNotificationClickListener(notificationClickListener: OnNotificationClickListener) {
            if (notificationClickListenerList.contains(notificationClickListener)) {
                notificationClickListenerList.remove(notificationClickListener)
            }
        }

        @JvmStatic
        fun addActionClickListener(actionClickListener: OnActionClickListener) {
            actionClickListenerList.add(actionClickListener)
        }

        @JvmStatic
        fun removeActionClickListener(actionClickListener: OnActionClickListener) {
            if (actionClickListenerList.contains(actionClickListener)) {
                actionClickListenerList.remove(actionClickListener)
            }
        }

        /**
         * One listener per result key; setting a key again replaces the earlier listener.
         */
        @JvmStatic
        fun setRemoteInputListener(
            resultKey: String,
            remoteInputListener: OnRemoteInputListener
        ) {
            remoteInputListenerMap[resultKey] = remoteInputListener
        }

        @JvmStatic
        fun removeRemoteInputListener(resultKey: String) {
            if (remoteInputListenerMap.containsKey(resultKey)) {
                remoteInputListenerMap.remove(resultKey)
            }
        }

        /**
         * Ids handed out by getNotificationId and not yet cancelled; it is sorted in place
         * whenever a new id is chosen.
         */
        private val liveNotificationIds = ArrayList<Int>()
        /**
         * Maps a notification id to the action ids already given out for it.
         */
        private val liveNotificationActionIds = SparseArray<ArrayList<Int>>()
        private val notificationClickListenerList = ArrayList<OnNotificationClickListener>()
        private var actionClickListenerList = ArrayList<OnActionClickListener>()
        var remoteInputListenerMap = HashMap<String, OnRemoteInputListener>()
    }
}
