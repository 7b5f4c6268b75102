/*
 * Holds a nullable array of nullable native ad entries as plain mutable data.
 */
package com.dradario.core.features.nativeads

class NativeAdsFeature {
    var nativeAds: Array<NativeAd?>? = null


    /**
     * Every field has a default, so an entry can be built empty.
     */
    data class NativeAd(
        var enable: Boolean = false,
        var hide_button: Boolean = false,
        var imageUrl: String? = null,
        var bigImageUrl: String? = null,
        var url: String? = null,
        var position: Int = 0,
        var native_card_name: String? = null,
        var app_id: String? = null
    )
}
