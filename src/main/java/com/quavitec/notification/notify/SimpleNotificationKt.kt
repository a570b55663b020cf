package com.quavitec.notification.notify
