/*
 * Maps MessageInfo objects to rows of the MESSAGE_INFO SQLite table for the greenDAO base class,
 * which calls these methods when it inserts, loads, refreshes and looks up keys. Writes go through
 * bindValues, which copies 13 entity values into statement parameters. Reads go through
 * readEntity, which turns 13 cursor columns back into an object. All of these share one column
 * order, the ordinal in Properties: it is the cursor offset and, plus one, the bind index. The key
 * is the i property, stored in the _id rowid column, while the separate ID column is kept unique
 * by an index.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.MessageInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_INFO".
 */
public class MessageInfoDao extends AbstractDao<MessageInfo, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, so a rename has
     * to change all three places.
     */
    public static final String TABLENAME = "MESSAGE_INFO";

    /**
     * Properties of entity MessageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property whose primary-key flag (fourth argument) is true. It maps i to
         * the _id column, so key lookups, hasKey and getKey go by i, not by the Id property below.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        /**
         * Ordinal 1, so this value is bound at parameter 2 and read at cursor offset + 1; the
         * unique index built in createTable covers this column.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property MessageType = new Property(2, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property PhotoUrl = new Property(4, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property WorkId = new Property(5, Long.class, "workId", false, "WORK_ID");
        public final static Property IconUrl = new Property(6, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Comment = new Property(8, String.class, "comment", false, "COMMENT");
        public final static Property SourceComment = new Property(9, String.class, "sourceComment", false, "SOURCE_COMMENT");
        public final static Property UserGroupName = new Property(10, String.class, "userGroupName", false, "USER_GROUP_NAME");
        /**
         * Stored as INTEGER: bindValues widens the Integer through bindLong, and readEntity reads
         * it back with getInt.
         */
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
        public final static Property Time = new Property(12, Long.class, "time", false, "TIME");
    }


    public MessageInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes the owning DaoSession as well as the configuration; the one-argument form above builds
     * the DAO from the configuration alone.
     */
    public MessageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statements, so calling with true
        // against an existing schema completes without a "table already exists" error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY and so is SQLite's rowid. The unique index on ID makes a
        // second insert with ID 42 fail once a row with ID 42 exists. Several rows with a NULL ID
        // are still allowed, because SQLite treats NULLs as distinct in a unique index.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"ID\" INTEGER," + // 1: id
                "\"MESSAGE_TYPE\" TEXT," + // 2: messageType
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"PHOTO_URL\" TEXT," + // 4: photoUrl
                "\"WORK_ID\" INTEGER," + // 5: workId
                "\"ICON_URL\" TEXT," + // 6: iconUrl
                "\"TITLE\" TEXT," + // 7: title
                "\"COMMENT\" TEXT," + // 8: comment
                "\"SOURCE_COMMENT\" TEXT," + // 9: sourceComment
                "\"USER_GROUP_NAME\" TEXT," + // 10: userGroupName
                "\"STATUS\" INTEGER," + // 11: status
                "\"TIME\" INTEGER);"); // 12: time
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MESSAGE_INFO_ID ON \"MESSAGE_INFO\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_MESSAGE_INFO_ID, so no separate index
        // statement is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageInfo entity) {
        // The statement is reused for many entities, so old bindings are cleared first. A null
        // field is then left unbound and written as NULL, instead of keeping the previous entity's
        // value at that index.
        stmt.clearBindings();
 
        // When i is null, parameter 1 stays NULL and SQLite assigns a fresh rowid to _id;
        // updateKeyAfterInsert later copies that rowid back into the entity.
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        // Bind indexes are the Properties ordinal plus one, because SQLite parameters count from
        // 1: messageType has ordinal 2 and binds at 3.
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(3, messageType);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(5, photoUrl);
        }
 
        Long workId = entity.getWorkId();
        if (workId != null) {
            stmt.bindLong(6, workId);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(7, iconUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(9, comment);
        }
 
        String sourceComment = entity.getSourceComment();
        if (sourceComment != null) {
            stmt.bindString(10, sourceComment);
        }
 
        String userGroupName = entity.getUserGroupName();
        if (userGroupName != null) {
            stmt.bindString(11, userGroupName);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is unboxed and widened to long, so every int value fits in the INTEGER
            // column unchanged.
            stmt.bindLong(12, status);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(13, time);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but for the platform
     * SQLiteStatement type. Both overloads must list the same fields at the same indexes, or a
     * row's content would depend on which statement type the base class passes in.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageInfo entity) {
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(3, messageType);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(5, photoUrl);
        }
 
        Long workId = entity.getWorkId();
        if (workId != null) {
            stmt.bindLong(6, workId);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(7, iconUrl);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(9, comment);
        }
 
        String sourceComment = entity.getSourceComment();
        if (sourceComment != null) {
            stmt.bindString(10, sourceComment);
        }
 
        String userGroupName = entity.getUserGroupName();
        if (userGroupName != null) {
            stmt.bindString(11, userGroupName);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(13, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; it is non-zero when the
        // row also carries columns of other tables. The key is the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong, getInt and getString are read
        // straight from the cursor. Without the check, a NULL column such as WORK_ID would not
        // come back as null. The offsets follow the ordinals in Properties, 0 to 12.
        MessageInfo entity = new MessageInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // messageType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photoUrl
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // workId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // iconUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // comment
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sourceComment
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userGroupName
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // time
        );
        return entity;
    }

    /**
     * Overwrites every value of an existing object from the cursor, including i, so the same
     * instance mirrors the current row instead of a new object being created.
     */
    @Override
    public void readEntity(Cursor cursor, MessageInfo entity, int offset) {
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMessageType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhotoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWorkId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIconUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setComment(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSourceComment(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserGroupName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }

    @Override
    protected final Long updateKeyAfterInsert(MessageInfo entity, long rowId) {
        // Stores the rowid SQLite assigned during the insert, so the object can be updated,
        // deleted or reloaded by key afterwards; the same number is returned as the key.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageInfo entity) {
        // True once i is set, as it is after updateKeyAfterInsert or after a load from a stored
        // row, since a rowid column never holds NULL in a stored row.
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class change existing entity objects, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }

}
