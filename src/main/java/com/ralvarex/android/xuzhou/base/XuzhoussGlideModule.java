package com.ralvarex.android.xuzhou.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.ralvarex.android.xuzhou.glide.config.GlideCatchConfig;

/**
 * The app's Glide module; Glide's annotation processor generates GlideApp from it in this
 * package. Images are cached on disk in cacheDir/GLIDE_CARCH_DIR, which GlideCatchUtil measures
 * and clears.
 */
@GlideModule
public final class XuzhoussGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context,
                GlideCatchConfig.GLIDE_CARCH_DIR, GlideCatchConfig.GLIDE_CATCH_SIZE));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
