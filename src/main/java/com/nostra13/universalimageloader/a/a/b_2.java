package com.nostra13.universalimageloader.a.a;

import java.io.File;

/**
 * Interface of a file disk cache.
 */
public interface b_2
{
    /**
     * Returns file of cached image. Can return null even if image was cached to disk (if was deleted by some reason)
     * 
     */
    File get(String uri);
    
    /**
     * Saves file in disk cache under the given key.
     */
    void put(String key, File file);
    
    /** Clears disk cache */
    void clear();
}
