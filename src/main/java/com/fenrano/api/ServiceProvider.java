package com.fenrano.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a class as a provider of the service types it names (under either element).
 */
@Target({ElementType.TYPE})
public @interface ServiceProvider {

    Class<?>[] value() default {};

    Class<?>[] service() default {};
}
