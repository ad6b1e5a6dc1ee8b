/*
 * Runs cache maintenance as a task under the cache's own lock: it trims to size, then rebuilds the
 * journal and zeroes the redundant operation count when a rebuild is required.
 */
package com.lanvelor.fnsdk.core;

import java.util.concurrent.Callable;

class TrimCallable implements Callable {

        final LruDiskCache cache;

        TrimCallable(LruDiskCache cache) {
            this.cache = cache;
        }

        @Override
        public Void call() throws Exception {
            synchronized(this.cache) {
                // Nothing happens once the journal writer is null.
                if(this.cache.journalWriter != null) {
                	this.cache.trimToSize();
                	if(this.cache.journalRebuildRequired()) {
                		this.cache.rebuildJournal();
                		this.cache.redundantOpCount = 0;
                	}
                }

                return null;
            }
        }
    }
