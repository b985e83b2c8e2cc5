package com.fenrano.api;

import com.bumptech.glide.annotation.compiler.Index;

/**
 * Glide's annotation processor reads this index to register the WebP library module.
 */
@Index(
    modules = {"com.bumptech.glide.integration.webp.WebpGlideLibraryModule"}
)
public class WebpGlideIndex {
}
