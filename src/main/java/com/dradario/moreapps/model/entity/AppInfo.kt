/*
 * Holds one app's listing data as a mutable data class; every property has a default, so an
 * instance can be built with no arguments and filled in afterwards.
 */
package com.dradario.moreapps.model.entity

import unnamed.FieldFlag
import unnamed.FieldValue

/**
 * Each property carries a FieldValue key, which differs from the property name only for the three
 * image URLs; FieldFlag marks the three booleans and the three image URLs but not appName,
 * appDescription, appId or title.
 */
data class AppInfo(

        @FieldValue("appName")
        var appName: String = "",

        @FieldValue("free")
        @FieldFlag
        var free: Boolean = true,

        @FieldValue("new")
        @FieldFlag
        var new: Boolean = false,

        @FieldValue("active")
        @FieldFlag
        var active: Boolean = true,

        @FieldValue("appDescription")
        var appDescription: String = "",

        @FieldValue("back_landscape_image_url")
        @FieldFlag
        var backLandImageUrl: String = "",

        @FieldValue("back_portrait_image_url")
        @FieldFlag
        var backPortImageUrl: String = "",

        @FieldValue("icon_image_url")
        @FieldFlag
        var iconImageUrl: String = "",

        @FieldValue("appId")
        var appId: String = "",

        @FieldValue("title")
        var title: String = ""
)
