/*
 * Writes a given Picasso instance into an InvisibleMileGalleryActivity's picasso field, with no
 * checks.
 */
package com.zenberel.delivery.ui.orders.imgallery;

import com.squareup.picasso.Picasso;

public abstract class ImageGalleryInjector {

    public static void injectPicasso(InvisibleMileGalleryActivity activity, Picasso picasso) {
        activity.picasso = picasso;
    }
}
