/*
 * A chat message stored under an id the object carries itself (BY_MYSELF) rather than one the
 * database assigns, with its dbid and chatdbid ids, text and read flag.
 */
package com.example.guagua.mode;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

public class Msg {
    @PrimaryKey(AssignType.BY_MYSELF)
    private int id;
    private int dbid;
    private int chatdbid;
    private String msg;
    private boolean readed;

    public int getChatdbid() {
        return chatdbid;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isReaded() {
        return readed;
    }
}
