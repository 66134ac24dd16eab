// Stands in for LiteOrm's QueryBuilder: a where clause and its bound values.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    public final Class<T> type;
    public String where = "";
    public final List<String> args = new ArrayList<>();

    public QueryBuilder(Class<T> type) {
        this.type = type;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        where += column + "=?";
        args.add(String.valueOf(value));
        return this;
    }

    public QueryBuilder<T> whereAppendAnd() {
        where += " AND ";
        return this;
    }
}
