/*
 * Progress data with an indeterminate flag, a max and the current progress, and no large icon.
 */
package com.quavitec.notification.bean

import androidx.annotation.DrawableRes

class ProgressBean(@DrawableRes smallIcon: Int, title: String,
                   text: String?,
                   val indeterminate: Boolean,
                   val max: Int,
                   val progress: Int):BaseNotificationBean(smallIcon, contentTitle = title,contentText = text){

    /**
     * Keeps every other field. For example, copy(40) on max 100 gives max 100 and progress 40.
     */
    fun copy(progress:Int):ProgressBean{
        return ProgressBean(smallIcon,contentTitle,contentText,indeterminate,max,progress)
    }

}
