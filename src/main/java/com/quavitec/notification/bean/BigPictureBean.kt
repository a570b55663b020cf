/*
 * Carries a big picture bitmap. Unlike the base class, the large icon must be non-null here.
 */
package com.quavitec.notification.bean

import android.graphics.Bitmap
import androidx.annotation.DrawableRes

class BigPictureBean(@DrawableRes icon: Int,largeIcon: Bitmap,
                     title: String,
                     text: String,
                    val bigPicture:Bitmap):BaseNotificationBean(icon,largeIcon, title,text)
