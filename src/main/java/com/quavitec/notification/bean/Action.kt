/*
 * Holds one notification action: an id, a drawable resource icon, a title and an optional
 * PendingIntent.
 */
package com.quavitec.notification.bean

import android.app.PendingIntent
import androidx.annotation.DrawableRes

data class Action(val actionId:Int,
                  @DrawableRes val actionIcon :Int,
                  val actionTitle:String,
                  val actionPendingIntent:PendingIntent?)
