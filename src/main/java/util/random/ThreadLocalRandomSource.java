/*
 * Kotlin Random backed by ThreadLocalRandom. Each call fetches the current thread's generator, so
 * one instance can be shared across threads without contention.
 */
package util.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
    @Override
    public final long nextLong(long origin, long bound) {
        return ThreadLocalRandom.current().nextLong(origin, bound);
    }

    @Override
    public final long nextLong(long bound) {
        // The bound must be positive, or IllegalArgumentException is thrown.
        return ThreadLocalRandom.current().nextLong(bound);
    }

    @Override
    public final int nextInt(int origin, int bound) {
        return ThreadLocalRandom.current().nextInt(origin, bound);
    }

    @Override
    public final double nextDouble(double bound) {
        return ThreadLocalRandom.current().nextDouble(bound);
    }

    @Override
    public final Random getImpl() {
        return ThreadLocalRandom.current();
    }
}
