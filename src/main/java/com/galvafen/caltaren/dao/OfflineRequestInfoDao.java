/*
 * Maps OfflineRequestInfo objects to the OFFLINE_REQUEST_INFO table for the greenDAO base class.
 * bindValues copies six entity values into statement parameters for writes, and the two readEntity
 * methods build or refresh an object from six cursor columns. Both directions rely on the
 * Properties ordinals, which give the cursor offset and, plus one, the bind index. The key is the
 * i property, held in the _id rowid column. Unlike the other tables in this package, this one gets
 * no extra index, so ID and PARENT_ID values may repeat across rows.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.OfflineRequestInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OFFLINE_REQUEST_INFO".
 */
public class OfflineRequestInfoDao extends AbstractDao<OfflineRequestInfo, Long> {

    public static final String TABLENAME = "OFFLINE_REQUEST_INFO";

    /**
     * Properties of entity OfflineRequestInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key property: i maps to _id, and getKey, hasKey and updateKeyAfterInsert all
         * work through it.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        /**
         * Here ID has ordinal 2, so it binds at parameter 3 and reads at offset + 2, unlike
         * MESSAGE_INFO, where ID comes second.
         */
        public final static Property Id = new Property(2, Long.class, "id", false, "ID");
        public final static Property ParentId = new Property(3, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Request = new Property(4, String.class, "request", false, "REQUEST");
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
    }


    public OfflineRequestInfoDao(DaoConfig config) {
        super(config);
    }

    public OfflineRequestInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id constrains rows. Two requests with the same ID and PARENT_ID are stored as two
        // separate rows, each with its own rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_REQUEST_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"TYPE\" INTEGER," + // 1: type
                "\"ID\" INTEGER," + // 2: id
                "\"PARENT_ID\" INTEGER," + // 3: parentId
                "\"REQUEST\" TEXT," + // 4: request
                "\"CREATE_TIME\" INTEGER);"); // 5: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all its rows; with ifExists false, the statement fails when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_REQUEST_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineRequestInfo entity) {
        // Clearing is needed because the statement is reused: a null value below is skipped and
        // must end up as NULL, not as what the previous entity bound.
        stmt.clearBindings();
 
        // A null i leaves parameter 1 unbound, so SQLite assigns the next rowid and
        // updateKeyAfterInsert writes it back.
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Integer type = entity.getType();
        // The Integer type widens to long for the INTEGER column; readEntity turns it back into an
        // Integer with getInt.
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(4, parentId);
        }
 
        String request = entity.getRequest();
        if (request != null) {
            stmt.bindString(5, request);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
    }

    /**
     * Same indexes and null rules as the DatabaseStatement overload, for the platform statement
     * type; a change to one overload must be made in the other as well.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineRequestInfo entity) {
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(4, parentId);
        }
 
        String request = entity.getRequest();
        if (request != null) {
            stmt.bindString(5, request);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the entity's starting offset, without building the whole
        // object.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OfflineRequestInfo readEntity(Cursor cursor, int offset) {
        // The isNull check before each getter keeps NULL columns as null fields; for example, a
        // NULL CREATE_TIME gives createTime null rather than a number.
        OfflineRequestInfo entity = new OfflineRequestInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // parentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // request
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfflineRequestInfo entity, int offset) {
        // Refreshes an existing instance in place, setting all six values, the key included, from
        // the row at the given offset.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRequest(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(OfflineRequestInfo entity, long rowId) {
        // Copies the rowid SQLite assigned during the insert into i and returns the same value as
        // the key.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfflineRequestInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineRequestInfo entity) {
        return entity.getI() != null;
    }

    /**
     * Returning true lets the base class write into existing objects, as updateKeyAfterInsert and
     * the refreshing readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
