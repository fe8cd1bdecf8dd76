// Stand-in for the com.feedss.lib library (not served by any registry): only the members this app calls.
package com.feedss.lib.util.database;

public class Column {
    /** SQLite column types; the name is the type written in CREATE TABLE. */
    public enum DataType {
        TEXT
    }
}
