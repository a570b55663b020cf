/*
 * Open base class with the fields that every notification bean shares: a small icon resource, an
 * optional large bitmap, a title and nullable text.
 */
package com.quavitec.notification.bean

import android.graphics.Bitmap
import androidx.annotation.DrawableRes

open class BaseNotificationBean(@DrawableRes val smallIcon :Int,
                                val largeIcon:Bitmap?=null,
                                val contentTitle:String,
                                val contentText:String?) {

    /**
     * Leaves largeIcon out of the string.
     */
    override fun toString(): String {
        return "BaseNotificationBean(smallIcon=$smallIcon, contentTitle='$contentTitle', contentText='$contentText')"
    }



}
