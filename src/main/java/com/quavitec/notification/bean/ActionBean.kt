/*
 * Adds a list of Action entries to the base fields, passing title and text through.
 */
package com.quavitec.notification.bean

import androidx.annotation.DrawableRes

class ActionBean(@DrawableRes icon: Int, title: String, text: String,val actions: List<Action>) : BaseNotificationBean(icon, contentTitle = title, contentText = text)
