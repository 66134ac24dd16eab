// Stands in for LiteOrm's DataBaseConfig: which database file to open.
package com.litesuits.orm.db;

import android.content.Context;

public class DataBaseConfig {
    public final Context context;
    public final String dbName;
    public boolean debugged;
    public int dbVersion;
    public Object onUpdateListener;

    public DataBaseConfig(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }
}
