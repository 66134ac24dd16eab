// Stands in for LiteOrm's ColumnsValue: the columns that an update sets, with their values.
package com.litesuits.orm.db.model;

import java.util.Map;

public class ColumnsValue {
    public final Map<String, Object> values;

    public ColumnsValue(Map<String, Object> values) {
        this.values = values;
    }
}
