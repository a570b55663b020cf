/*
 * Shows the activity_pending_test layout; MainActivity opens it from a notification action and
 * places it in its task stacks.
 */
package com.quavitec.notification.test

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.quavitec.notification.R

class PendingTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_test)
    }
}
