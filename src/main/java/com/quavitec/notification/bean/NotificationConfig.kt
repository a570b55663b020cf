/*
 * Holds a notification id plus a channel id, name and importance.
 */
package com.quavitec.notification.bean

class NotificationConfig(val notificationId:Int,
                         val channelId:String,
                         val channelName:String,
                         val channelImportance:Int){

    /**
     * Reuses channelId as channelName when no name is given.
     */
    constructor(notificationId:Int,channelId: String, channelImportance: Int) : this(notificationId,channelId,channelId,channelImportance)



}
