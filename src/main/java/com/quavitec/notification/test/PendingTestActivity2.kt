/*
 * Shows the activity_pending_test2 layout and ends up on top of both task stacks that MainActivity
 * builds, above PendingTestActivity.
 */
package com.quavitec.notification.test

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.quavitec.notification.R

class PendingTestActivity2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_test2)
    }
}
