package com.bumptech.glide.annotation.compiler;

/**
 * Glide's annotation processor reads this index to register the WebP library module. Indexes live
 * in this package: Glide's @Index is visible only here.
 */
@Index(
    modules = {"com.bumptech.glide.integration.webp.WebpGlideLibraryModule"}
)
public class WebpGlideIndex {
}
