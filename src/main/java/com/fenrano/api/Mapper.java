package com.fenrano.api;

import java.lang.reflect.Type;

/**
 * Define how a given Origin is transformed to an Target object.
 * 
 * @param <Origin> type of input source
 * @param <Target> type of output result
 */
public abstract class Mapper<Origin, Target> {

    /**
     * Do the transforming here. Return the result.
     * @param origin the incoming object to be convert
     * @return the result of conversion
     */
    public abstract Target map(Origin origin, Object... extra);
    
    
    /**
     * Index 0 selects Origin and index 1 selects Target from this subclass's type arguments.
     */
    public Type originType() {
        return TypeResolver.typeArgument(this, 0);
    }
    
    public Type targetType() {
        return TypeResolver.typeArgument(this, 1);
    }
}
