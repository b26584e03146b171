/*
 * Checks ScanDao queries against six rows whose timestamps are not in insert order, so each
 * assertion shows the sort order and which rows a filter keeps. Deleting by id then removes only
 * the URL row.
 */
package com.zensaza.qrvision;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ScanDaoTest extends AppTestBase {
    private static List<String> contents(List<ScanEntry> rows) {
        List<String> contents = new ArrayList<>();
        for (ScanEntry row : rows) contents.add(row.content);
        return contents;
    }

    private static List<String> query(LiveData<List<ScanEntry>> query, int count) throws InterruptedException {
        return contents(awaitRows(query, count));
    }

    @Test
    public void queriesReturnTheirRowsInTheirOrder() throws Exception {
        insert(entry("https://example.com", "URL", 3000));
        insert(entry("WIFI:S:Home;P:x;;", "wifi", 1000));
        insert(entry("note about wifi: home", "TEXT", 4000));
        insert(entry("https?://literal", "TEXT", 2000));
        insert(entry("plain", "TEXT", 5000));
        insert(entry("http://example.org", "TEXT", 500));

        assertEquals(List.of("plain", "note about wifi: home", "https://example.com", "https?://literal", "WIFI:S:Home;P:x;;",
                "http://example.org"), query(dao().getAllEntries(), 6));
        // getAllEntries and getEntriesByType list newest first. getTextEntriesWithoutUrls lists
        // the 2000 row before the 5000 row and also drops the row containing "wifi:".
        assertEquals(List.of("plain", "note about wifi: home", "https?://literal", "http://example.org"),
                query(dao().getEntriesByType("TEXT"), 4));
        assertEquals(List.of("https?://literal", "plain"), query(dao().getTextEntriesWithoutUrls(), 2));
        assertEquals(List.of("https://example.com"), query(dao().getEntriesWhereContentLike("%example.com%"), 1));

        // The id is read back because Room assigns it when the row is inserted.
        int id = awaitRows(dao().getEntriesByType("URL"), 1).get(0).id;
        offMainThread(() -> dao().deleteById(id));
        assertEquals(List.of("plain", "note about wifi: home", "https?://literal", "WIFI:S:Home;P:x;;",
                "http://example.org"), query(dao().getAllEntries(), 5));
    }
}
