package com.quavitec.notification.test

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import com.quavitec.notification.resetNotificationState
import org.junit.Assert.assertEquals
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
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun posted(id: Int): Notification? = shadowOf(manager).getNotification(id)

    @Test
    fun startShowsEveryButtonAndTestServicePostsItsNotification() {
        assertTrue(activity.supportActionBar!!.isShowing)
        val buttons = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val labels = (0 until buttons.childCount).map { buttons.getChildAt(it) as Button }
            .onEach { assertTrue(it.isShown && it.width > 0 && it.hasOnClickListeners()) }.map { it.text.toString() }
        assertEquals(listOf("标准通知", "行动点按钮", "直接响应", "大图", "大文本", "列表样式", "媒体",
            "消息传递", "进度条", "进度条2", "自定义样式", "全部取消"), labels)

        val serviceIntent = shadowOf(app).nextStartedService
        assertEquals(TestService::class.java.name, serviceIntent.component!!.className)
        Robolectric.buildService(TestService::class.java, serviceIntent).create()
        val notification = posted(1)!!
        assertEquals("标题", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("测试内容", notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
