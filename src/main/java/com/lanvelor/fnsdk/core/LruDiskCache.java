package com.lanvelor.fnsdk.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded disk cache: one file per key in a directory, evicted least recently used first.
 * Its operations are kept in the journal file "journal" ("CLEAN key size", "REMOVE key").
 */
class LruDiskCache {
    private static final String JOURNAL = "journal";

    private final File directory;
    private final long maxSize;
    private long size = 0;
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75f, true);
    Writer journalWriter;
    int redundantOpCount = 0;

    /** Takes the files already in directory as entries, oldest first. */
    LruDiskCache(File directory, long maxSize) throws IOException {
        this.directory = directory;
        this.maxSize = maxSize;
        directory.mkdirs();
        File[] files = directory.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File f : files) {
                if (f.isFile() && !JOURNAL.equals(f.getName())) {
                    entries.put(f.getName(), f.length());
                    size += f.length();
                }
            }
        }
        rebuildJournal();
    }

    /** Removes the least recently used entries until the cache fits in maxSize. */
    synchronized void trimToSize() throws IOException {
        while (size > maxSize && !entries.isEmpty()) {
            Map.Entry<String, Long> eldest = entries.entrySet().iterator().next();
            new File(directory, eldest.getKey()).delete();
            size -= eldest.getValue();
            entries.remove(eldest.getKey());
            journalWriter.write("REMOVE " + eldest.getKey() + "\n");
            journalWriter.flush();
            redundantOpCount++;
        }
    }

    /** True once the journal holds mostly lines that no longer describe an entry. */
    boolean journalRebuildRequired() {
        return redundantOpCount >= 2000 && redundantOpCount >= entries.size();
    }

    /** Writes a new journal with one line per current entry. */
    synchronized void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        journalWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(new File(directory, JOURNAL)), "US-ASCII"));
        for (Map.Entry<String, Long> e : entries.entrySet()) {
            journalWriter.write("CLEAN " + e.getKey() + " " + e.getValue() + "\n");
        }
        journalWriter.flush();
    }

    /** Writes one entry's text, in UTF-8. */
    class Editor {
        final Charset charset = Charset.forName("UTF-8");
    }
}
