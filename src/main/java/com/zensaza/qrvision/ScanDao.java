/*
 * Declares the Room queries on scan_entries: a blocking insert and delete by id, plus several
 * reads returned as LiveData. Room reruns the LiveData reads and emits new lists when the table
 * changes.
 */
package com.zensaza.qrvision;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ScanDao {
    @Insert
    void insert(ScanEntry entry);

    @Query("DELETE FROM scan_entries WHERE id = :id")
    void deleteById(int id);

    @Query("SELECT * FROM scan_entries ORDER BY timestamp DESC")
    LiveData<List<ScanEntry>> getAllEntries();

    @Query("SELECT * FROM scan_entries WHERE type = :type ORDER BY timestamp DESC")
    LiveData<List<ScanEntry>> getEntriesByType(String type);

    @Query("SELECT * FROM scan_entries WHERE " +
            "type != 'URL' AND " +
            "NOT (content LIKE '%wifi:%' OR content LIKE '%WIFI:%' OR " +
            "content LIKE 'http://%' OR content LIKE 'https://%')")
    LiveData<List<ScanEntry>> getTextEntriesWithoutUrls();

    /**
     * The caller supplies the wildcards, e.g. "%WIFI:%".
     */
    @Query("SELECT * FROM scan_entries WHERE content LIKE :pattern")
    LiveData<List<ScanEntry>> getEntriesWhereContentLike(String pattern);
}
