/*
 * Returning false stops Glide from scanning the manifest for module declarations, so only
 * annotated modules configure it.
 */
package com.chat.laty.http.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 全局配置：由注解处理器生成 GlideApp
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
