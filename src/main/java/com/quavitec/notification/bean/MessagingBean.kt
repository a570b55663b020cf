/*
 * Uses conversionTitle as the base title, with null text and no large icon. The message and two
 * Bundles are kept alongside.
 */
package com.quavitec.notification.bean

import android.os.Bundle
import androidx.annotation.DrawableRes

class MessagingBean(@DrawableRes smallIcon :Int,
                    val conversionTitle:String,
                    val message:String,
                    val personBundle:Bundle,
                    val senderPersonBundle:Bundle):BaseNotificationBean(smallIcon,contentTitle = conversionTitle,contentText = null)
