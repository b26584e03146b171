/*
 * A Room entity mapped to the scan_entries table, holding the scanned content, its type, its time
 * and an optional encrypted form.
 */
package com.zensaza.qrvision;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "scan_entries")
public class ScanEntry {
    /**
     * An id of 0 on insert lets SQLite assign the next key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "type")
    public String type;

    @ColumnInfo(name = "timestamp")
    public Date timestamp;

    @ColumnInfo(name = "encrypted_data")
    public String encryptedData;
}
