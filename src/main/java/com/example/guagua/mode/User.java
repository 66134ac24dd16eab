/*
 * A user stored under its own dbid as primary key, not a database-assigned one.
 */
package com.example.guagua.mode;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

public class User {
    @PrimaryKey(AssignType.BY_MYSELF)
    private int dbid;

    public int getDbid() {
        return dbid;
    }
}
