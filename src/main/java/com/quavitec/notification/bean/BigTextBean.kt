/*
 * Holds only the base fields, with the large icon fixed to null and nullable text.
 */
package com.quavitec.notification.bean

import androidx.annotation.DrawableRes

class BigTextBean(@DrawableRes smallIcon :Int ,title: String,
                  text: String?) :BaseNotificationBean(smallIcon,null, contentTitle = title, contentText = text)
