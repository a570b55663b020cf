/*
 * Adds resultKey and remoteInputLabel strings to the base fields and requires non-null text.
 */
package com.quavitec.notification.bean

import androidx.annotation.DrawableRes

class RemoteInputBean(@DrawableRes icon: Int, title: String,
                      text: String,
                      val resultKey: String,
                      val remoteInputLabel: String) :
    BaseNotificationBean(icon, contentTitle = title,contentText = text)
