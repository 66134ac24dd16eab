/*
 * A saved image's path, stored with a key the ORM assigns on insert; the empty constructor serves
 * loading rows back into objects.
 */
package com.example.guagua.mode;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

public class ImageSave {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    private String path;

    public ImageSave() {
    }

    public ImageSave(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
