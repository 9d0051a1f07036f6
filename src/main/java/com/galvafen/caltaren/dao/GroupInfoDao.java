/*
 * Maps GroupInfo objects to and from rows of the SQLite table GROUP_INFO through greenDAO's
 * AbstractDao, keyed by the Long field i stored in the _id column. The static createTable and
 * dropTable manage the schema. The two bindValues overloads write an entity's fields into an
 * insert or update statement, and the readKey and readEntity methods rebuild entities from cursor
 * rows. Column position is the shared contract: the Properties ordinals, the CREATE TABLE column
 * order, the 1-based bind indexes and the cursor offsets must all line up. This DAO also keeps the
 * DaoSession it was built with and hands it to every entity the base class attaches.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.GroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_INFO".
 */
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    /**
     * Table name passed around by the framework configuration; it must match the quoted name used
     * in createTable and dropTable.
     */
    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Properties of entity GroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, flagged by the true argument and stored in _id. Each later
         * ordinal equals its column's position in CREATE TABLE and its cursor offset, and is one
         * less than its bind index.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Operate = new Property(1, Integer.class, "operate", false, "OPERATE");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        /**
         * Separate from the key I: this Long id lives in the ID column, which carries a unique
         * index, so two rows cannot share the same non-null id.
         */
        public final static Property Id = new Property(3, Long.class, "id", false, "ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property InvitationCode = new Property(5, String.class, "invitationCode", false, "INVITATION_CODE");
        public final static Property CreatedUserId = new Property(6, Long.class, "createdUserId", false, "CREATED_USER_ID");
        public final static Property CountMax = new Property(7, Integer.class, "countMax", false, "COUNT_MAX");
        public final static Property CurrentCount = new Property(8, Integer.class, "currentCount", false, "CURRENT_COUNT");
        public final static Property GroupId = new Property(9, Long.class, "groupId", false, "GROUP_ID");
        public final static Property WhetherCreatedUser = new Property(10, Integer.class, "whetherCreatedUser", false, "WHETHER_CREATED_USER");
        public final static Property SelfGroupId = new Property(11, Long.class, "selfGroupId", false, "SELF_GROUP_ID");
        public final static Property TypeId = new Property(12, Long.class, "typeId", false, "TYPE_ID");
        public final static Property ShareUrl = new Property(13, String.class, "shareUrl", false, "SHARE_URL");
    }

    /**
     * Kept only so attachEntity can pass it on; it stays null when the single-argument constructor
     * is used.
     */
    private DaoSession daoSession;


    public GroupInfoDao(DaoConfig config) {
        // No session is stored here, so entities attached through a DAO built this way receive a
        // null session.
        super(config);
    }

    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Stored in addition to the base class copy because attachEntity reads this field.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index, so calling with true on an
        // existing schema runs both statements without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so inserting with _id NULL lets
        // SQLite choose the key.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"OPERATE\" INTEGER," + // 1: operate
                "\"TIME\" INTEGER," + // 2: time
                "\"ID\" INTEGER," + // 3: id
                "\"TITLE\" TEXT," + // 4: title
                "\"INVITATION_CODE\" TEXT," + // 5: invitationCode
                "\"CREATED_USER_ID\" INTEGER," + // 6: createdUserId
                "\"COUNT_MAX\" INTEGER," + // 7: countMax
                "\"CURRENT_COUNT\" INTEGER," + // 8: currentCount
                "\"GROUP_ID\" INTEGER," + // 9: groupId
                "\"WHETHER_CREATED_USER\" INTEGER," + // 10: whetherCreatedUser
                "\"SELF_GROUP_ID\" INTEGER," + // 11: selfGroupId
                "\"TYPE_ID\" INTEGER," + // 12: typeId
                "\"SHARE_URL\" TEXT);"); // 13: shareUrl
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_INFO_ID ON \"GROUP_INFO\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table in SQLite also drops IDX_GROUP_INFO_ID, so no separate index drop is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        // Statements are reused across entities, so every slot is reset to NULL first; a field
        // skipped below because it is null is then written as SQL NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null key leaves slot 1 as NULL, and SQLite then assigns a new rowid on insert.
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Integer operate = entity.getOperate();
        if (operate != null) {
            stmt.bindLong(2, operate);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        // Slot 4 feeds the uniquely indexed ID column; inserting a second row with an ID already
        // present fails with a constraint error, while several rows with a NULL ID are allowed.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(4, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(6, invitationCode);
        }
 
        Long createdUserId = entity.getCreatedUserId();
        if (createdUserId != null) {
            stmt.bindLong(7, createdUserId);
        }
 
        Integer countMax = entity.getCountMax();
        if (countMax != null) {
            stmt.bindLong(8, countMax);
        }
 
        Integer currentCount = entity.getCurrentCount();
        if (currentCount != null) {
            stmt.bindLong(9, currentCount);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(10, groupId);
        }
 
        Integer whetherCreatedUser = entity.getWhetherCreatedUser();
        if (whetherCreatedUser != null) {
            stmt.bindLong(11, whetherCreatedUser);
        }
 
        Long selfGroupId = entity.getSelfGroupId();
        if (selfGroupId != null) {
            stmt.bindLong(12, selfGroupId);
        }
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(13, typeId);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(14, shareUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        // Same binding for the raw Android SQLiteStatement; slot numbers and null handling must
        // stay identical to the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Integer operate = entity.getOperate();
        if (operate != null) {
            stmt.bindLong(2, operate);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(4, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(6, invitationCode);
        }
 
        Long createdUserId = entity.getCreatedUserId();
        if (createdUserId != null) {
            stmt.bindLong(7, createdUserId);
        }
 
        Integer countMax = entity.getCountMax();
        if (countMax != null) {
            stmt.bindLong(8, countMax);
        }
 
        Integer currentCount = entity.getCurrentCount();
        if (currentCount != null) {
            stmt.bindLong(9, currentCount);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(10, groupId);
        }
 
        Integer whetherCreatedUser = entity.getWhetherCreatedUser();
        if (whetherCreatedUser != null) {
            stmt.bindLong(11, whetherCreatedUser);
        }
 
        Long selfGroupId = entity.getSelfGroupId();
        if (selfGroupId != null) {
            stmt.bindLong(12, selfGroupId);
        }
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(13, typeId);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(14, shareUrl);
        }
    }

    @Override
    protected final void attachEntity(GroupInfo entity) {
        // The base class attaches the entity first, then the entity is given this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset, so a row read with offset 5
        // takes its key from cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in CREATE TABLE order; with offset 14, because a
        // 14-column entity comes first in a joined row, _id is column 14 and SHARE_URL is column
        // 27. A NULL column becomes a null field instead of 0 or an empty string.
        GroupInfo entity = new GroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // operate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // invitationCode
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // createdUserId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // countMax
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // currentCount
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // groupId
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // whetherCreatedUser
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // selfGroupId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // typeId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // shareUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets and
        // null checks as the constructor path.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperate(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInvitationCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatedUserId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCountMax(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCurrentCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setGroupId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setWhetherCreatedUser(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSelfGroupId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setTypeId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setShareUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // After an insert with a null key, SQLite's new rowid, say 7, is written back into i and
        // returned as the key of the stored entity.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupInfo entity) {
        // greenDAO's save uses this check to pick update when i is set and insert when it is null.
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class that it may write into the entity, which is what allows
        // updateKeyAfterInsert to store the generated key.
        return true;
    }

}
