/*
 * Adds a list of CharSequence lines to the base fields, with no large icon.
 */
package com.quavitec.notification.bean

import androidx.annotation.DrawableRes

class InboxBean(@DrawableRes smallIcon: Int, title: String, text: String?,val lines:List<CharSequence>):
    BaseNotificationBean(smallIcon,null, title, text)
