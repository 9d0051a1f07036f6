/*
 * Converts FriendApplyInfo objects to rows of the FRIEND_APPLY_INFO table and back, for the
 * greenDAO base class. Eight fields share one order, i, id, userId, name, icon, remark, status,
 * timestamp. That order runs through the Properties ordinals, the column list in createTable, bind
 * positions 1 to 8 in both bindValues overloads, and cursor offsets 0 to 7 in both readEntity
 * methods. Inserts leave the key in i when SQLite assigns it, and reads rebuild or refill an
 * entity from any cursor position.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.FriendApplyInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_APPLY_INFO".
 */
public class FriendApplyInfoDao extends AbstractDao<FriendApplyInfo, Long> {

    public static final String TABLENAME = "FRIEND_APPLY_INFO";

    /**
     * Properties of entity FriendApplyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * i is the key because of the true flag, and it is stored in _id. The id field that
         * follows is a second, separately indexed value, not the key.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        /**
         * userId is a plain INTEGER column with no index or constraint on it, unlike ID.
         */
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property Timestamp = new Property(7, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public FriendApplyInfoDao(DaoConfig config) {
        super(config);
    }

    public FriendApplyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix is shared by the table and its index, so passing true lets createTable run
        // again on an existing database without throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid, so an unbound _id gets a fresh number on
        // insert. The unique index makes a second row with the same non-null ID fail, while rows
        // whose ID is null do not clash with each other.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_APPLY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"ID\" INTEGER," + // 1: id
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"NAME\" TEXT," + // 3: name
                "\"ICON\" TEXT," + // 4: icon
                "\"REMARK\" TEXT," + // 5: remark
                "\"STATUS\" INTEGER," + // 6: status
                "\"TIMESTAMP\" INTEGER);"); // 7: timestamp
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FRIEND_APPLY_INFO_ID ON \"FRIEND_APPLY_INFO\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_APPLY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendApplyInfo entity) {
        // Every getter below may return null, and a null is skipped instead of bound. Clearing the
        // old bindings first is what turns those skipped fields into SQL NULL instead of leftovers
        // from an earlier entity.
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
 
        // status is an Integer widened to long for binding. It takes position 7, one more than its
        // ordinal 6; for example, an entity with status 1 and remark null binds 1 at 7 and leaves
        // 6 as NULL.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendApplyInfo entity) {
        // Twin of the DatabaseStatement version, written for Android's SQLiteStatement; any change
        // to one must be copied to the other.
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column is read here, at offset, which is where this entity's columns begin
        // in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FriendApplyInfo readEntity(Cursor cursor, int offset) {
        // Field n comes from cursor column offset + n, so with offset 2, status is read from
        // column 8 and timestamp from column 9. Any SQL NULL becomes a Java null, never 0.
        FriendApplyInfo entity = new FriendApplyInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendApplyInfo entity, int offset) {
        // Refills a caller-supplied instance field by field in the same order, replacing existing
        // values, including with nulls.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(FriendApplyInfo entity, long rowId) {
        // Stores the rowid SQLite assigned in i and returns it, which is how an entity inserted
        // with a null i ends up keyed.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendApplyInfo entity) {
        // Gives null for a null entity as well as for a not-yet-inserted one; hasKey below reads i
        // directly and so needs a non-null entity.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendApplyInfo entity) {
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
