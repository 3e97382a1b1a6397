package com.nostra13.universalimageloader.a.a;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Disk cache limited by size. If cache size exceeds specified limit then file with the most oldest last usage date will
 * be deleted. Usage dates of the files are updated on the file system.
 */
public abstract class c extends a_2
{
    /**
     * Sentinel returned by removeNext() when the usage map is empty.
     */
    private static final int INVALID_SIZE = -1;
    
    /**
     * Running total of cached sizes, in the units returned by getSize(File).
     */
    private final AtomicInteger cacheSize;
    /**
     * Limit compared against cacheSize in the same units.
     */
    private final int sizeLimit;
    /**
     * Keys - files Value - last usage date of file
     */
    private final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());
    
    public c(File cacheDir, com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator fileNameGenerator, int maxSize)
    {
        super(cacheDir, fileNameGenerator);
        this.sizeLimit = maxSize;
        cacheSize = new AtomicInteger();
        // The directory scan runs on its own thread, so the constructor returns before existing
        // sizes are counted.
        calculateCacheSizeAndFillUsageMap();
    }
    
    public c(File cacheDir, int maxSize)
    {
        this(cacheDir, com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator(), maxSize);
    }
    
    // Counts the sizes and usage dates of the files already in the cache directory
    private void calculateCacheSizeAndFillUsageMap()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                int size = 0;
                // listFiles() returns null when the directory is missing or unreadable; the total
                // is then left as it is.
                File[] files = c.this.a.listFiles();
                if(files != null)
                {
                    for(File file : files)
                    {
                        synchronized(lastUsageDates)
                        {
                            if(!lastUsageDates.containsKey(file))
                            {
                                size += getSize(file);
                                lastUsageDates.put(file, file.lastModified());
                            }
                        }
                    }
                    cacheSize.addAndGet(size);
                }
            }
        }).start();
    }
    
    @Override
    public void put(String key, File file)
    {
        int valueSize = getSize(file);
        int curCacheSize = cacheSize.get();
        int removeSize;
        // Evicts least-recently-used files until the new file fits or nothing is left. With limit
        // 100, total 90 and a 30-unit file, eviction continues until the total is at most 70. A
        // file larger than the limit empties the map and is still added.
        while(curCacheSize + valueSize > sizeLimit)
        {
            removeSize = removeNext();
            if(removeSize == INVALID_SIZE)
            {
                break; // cache is empty (have nothing to delete)
            }
            curCacheSize = cacheSize.addAndGet(-removeSize);
        }
        cacheSize.addAndGet(valueSize);
        Long currentTime = System.currentTimeMillis();
        // The time is stored both on disk and in the map, so a later directory scan rebuilds the
        // same usage order.
        file.setLastModified(currentTime);
        lastUsageDates.put(file, currentTime);
    }
    
    @Override
    public File get(String key)
    {
        File file = super.get(key);
        
        Long currentTime = System.currentTimeMillis();
        // Reading refreshes the usage time, so recently read files are evicted last.
        file.setLastModified(currentTime);
        lastUsageDates.put(file, currentTime);
        
        return file;
    }
    
    @Override
    public void clear()
    {
        // The map and the total are reset before the files themselves are deleted.
        lastUsageDates.clear();
        cacheSize.set(0);
        super.clear();
    }
    
    /**
     * Get the value in bytes of a file cached result.
     * 
     * @param file
     *            the file whose size is to be returned
     * @return the size of the given file, in bytes
     */
    protected abstract int getSize(File file);
    
    /**
     * Remove the oldest file from the cache.
     * 
     * @return the size of the oldest file or <code>-1</code> if no files were deleted because cache is empty.
     */
    private int removeNext()
    {
        int result;
        
        if(lastUsageDates.isEmpty())
        {
            result = INVALID_SIZE;
        }
        else
        {
            Set<Map.Entry<File, Long>> entries = lastUsageDates.entrySet();
            Long oldestUsage = null;
            File mostLongUsedFile = null;
            
            // Iterating a synchronizedMap view requires holding the map's own lock for the whole
            // loop.
            synchronized(lastUsageDates)
            {
                for(Map.Entry<File, Long> entry : entries)
                {
                    if(mostLongUsedFile == null)
                    {
                        mostLongUsedFile = entry.getKey();
                        oldestUsage = entry.getValue();
                    }
                    else
                    {
                        Long lastValueUsage = entry.getValue();
                        if(lastValueUsage < oldestUsage)
                        {
                            oldestUsage = lastValueUsage;
                            mostLongUsedFile = entry.getKey();
                        }
                    }
                }
            }
            
            // 0 means the chosen file was already gone from disk. It is dropped from the map, and
            // put() loops again without changing the total.
            result = 0;
            
            if(mostLongUsedFile != null)
            {
                if(mostLongUsedFile.exists())
                {
                    // The size is measured before the file is deleted.
                    result = getSize(mostLongUsedFile);
                    
                    mostLongUsedFile.delete();
                    lastUsageDates.remove(mostLongUsedFile);
                    
                }
                else
                {
                    lastUsageDates.remove(mostLongUsedFile);
                }
            }
        }
        
        return result;
    }
    
}
