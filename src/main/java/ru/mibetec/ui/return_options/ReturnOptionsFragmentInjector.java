/*
 * Assigns the given Picasso to the fragment's picasso field, replacing any value already there.
 */
package ru.mibetec.ui.return_options;

import com.squareup.picasso.Picasso;

public abstract class ReturnOptionsFragmentInjector {
    public static void injectPicasso(ReturnOptionsFragment fragment, Picasso picasso) {
        fragment.picasso = picasso;
    }
}
