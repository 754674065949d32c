/*
 * Loads profile pictures with Picasso; a null or blank URL leaves the view unchanged.
 */
package com.talnenia.connect.utils

import android.widget.ImageView
import com.squareup.picasso.Picasso

class ImageHelper {
    fun loadProfileImage(imageView: ImageView, url: String?) {
        if (!url.isNullOrBlank()) Picasso.get().load(url).into(imageView)
    }
}
