/*
 * Converts FriendInfo objects to rows of the FRIEND_INFO table and back, for the greenDAO base
 * class. The five fields keep one order, i, id, name, icon, whetherFriend, across the Properties
 * ordinals, the createTable columns, bind positions 1 to 5 and cursor offsets 0 to 4. Any schema
 * change has to touch all of these. The key is i in _id, filled in by SQLite after an insert, and
 * id is held separately under a unique index.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.FriendInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_INFO".
 */
public class FriendInfoDao extends AbstractDao<FriendInfo, Long> {

    public static final String TABLENAME = "FRIEND_INFO";

    /**
     * Properties of entity FriendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks i, in column _id, as the key. Id is a separate column with its own
         * unique index.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        /**
         * whetherFriend is stored as a nullable INTEGER, so a missing value reads back as null
         * rather than 0.
         */
        public final static Property WhetherFriend = new Property(4, Integer.class, "whetherFriend", false, "WHETHER_FRIEND");
    }


    public FriendInfoDao(DaoConfig config) {
        super(config);
    }

    public FriendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is applied to both CREATE statements, so true makes the call safe to repeat
        // on a database that already has the table and index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the SQLite rowid and is assigned when left unbound.
        // The ID index rejects a duplicate non-null ID but allows many null IDs.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"ID\" INTEGER," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"ICON\" TEXT," + // 3: icon
                "\"WHETHER_FRIEND\" INTEGER);"); // 4: whetherFriend
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FRIEND_INFO_ID ON \"FRIEND_INFO\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendInfo entity) {
        // Nulls are skipped below, so this reset is what makes them SQL NULL. Otherwise a reused
        // statement would still hold the previous entity's values at those positions.
        stmt.clearBindings();
 
        // Positions are ordinal plus one. For example, i null, id 7, name "a" and the rest null
        // bind only positions 2 and 3, and SQLite supplies _id.
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        Integer whetherFriend = entity.getWhetherFriend();
        if (whetherFriend != null) {
            stmt.bindLong(5, whetherFriend);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendInfo entity) {
        // Same bindings as the DatabaseStatement overload, written for Android's SQLiteStatement;
        // the two must stay in step.
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        Integer whetherFriend = entity.getWhetherFriend();
        if (whetherFriend != null) {
            stmt.bindLong(5, whetherFriend);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id value at offset, the first of this entity's columns in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FriendInfo readEntity(Cursor cursor, int offset) {
        // Field n is read from cursor column offset + n, so with offset 1 whetherFriend comes from
        // column 5. NULL columns give Java nulls.
        FriendInfo entity = new FriendInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // whetherFriend
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendInfo entity, int offset) {
        // Overwrites all five fields of the given instance, nulls included, instead of building a
        // new object.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWhetherFriend(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(FriendInfo entity, long rowId) {
        // Puts the SQLite-assigned rowid into i, so in the earlier example the entity leaves the
        // insert with a non-null key.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendInfo entity) {
        // Returns null for a null entity and for one with no key yet. hasKey below calls getI
        // directly and so needs a non-null entity.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendInfo entity) {
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
