/*
 * Holds only the base fields, with nullable text and no large icon.
 */
package com.quavitec.notification.bean

class StandardBean(icon: Int, title: String, text: String?) :
    BaseNotificationBean(icon, contentTitle = title,contentText = text)
