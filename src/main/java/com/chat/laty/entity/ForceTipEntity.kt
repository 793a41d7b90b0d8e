/*
 * Holds one nullable enable flag that starts as false.
 */
package com.chat.laty.entity

class ForceTipEntity {

    var enable: Boolean? = false
}
