package com.fenvifen.im;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor makes GlideApp in this package from it.
 */
@GlideModule
public final class AvcGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // no library declares a Glide module in its manifest
        return false;
    }
}
