// Stands in for LiteOrm's AssignType: who gives a key, the object itself or the database.
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF, AUTO_INCREMENT
}
