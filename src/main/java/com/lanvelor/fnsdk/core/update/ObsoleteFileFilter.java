/*
 * Picks out the files in a directory that do not match any name in a list.
 */
package com.lanvelor.fnsdk.core.update;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.List;

class ObsoleteFileFilter implements FilenameFilter {
    final FNSmartUpdateModel model;
    private final List names;

    ObsoleteFileFilter(FNSmartUpdateModel model, List names) {
        this.model = model;
        this.names = names;
    }

    // Accepts everything except .p/.apk files whose name ends one of the listed names
    @Override
    public boolean accept(File dir, String filename) {
        // Files that are neither .p nor .apk are accepted without looking at the list.
        if (!filename.endsWith(".p")) {
            if (!filename.endsWith(".apk")) {
                return true;
            }
        }
        // The loop returns false as soon as a list entry ends with this filename. If it runs out
        // of entries, the file is accepted. Example: the entry "dir/a_2.apk" and the file
        // "a_2.apk" give false.
        Iterator<String> iterator = this.names.iterator();
        do {
            if (!iterator.hasNext()) {
                return true;
            }
        } while (!iterator.next().endsWith(filename));
        return false;
    }
}
