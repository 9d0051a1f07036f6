/*
 * Converts DesireInfo objects to rows of the DESIRE_INFO table and back, for the greenDAO base
 * class that runs inserts, updates and queries. One column order, i, id, title, days, finish,
 * createTime, is repeated in the Properties ordinals, the createTable SQL, the 1-based bind
 * positions of both bindValues overloads and the cursor offsets of both readEntity methods. Adding
 * or moving a column therefore means changing all of them together. The key is the nullable i
 * field kept in _id, and the separate id field sits in its own uniquely indexed ID column.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.DesireInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DESIRE_INFO".
 */
public class DesireInfoDao extends AbstractDao<DesireInfo, Long> {

    public static final String TABLENAME = "DESIRE_INFO";

    /**
     * Properties of entity DesireInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag true make i the entity key, stored in _id. Id on the
         * next line is an ordinary column that happens to be called ID.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Days = new Property(3, Integer.class, "days", false, "DAYS");
        public final static Property Finish = new Property(4, Integer.class, "finish", false, "FINISH");
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
    }


    public DesireInfoDao(DaoConfig config) {
        super(config);
    }

    public DesireInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes in front of both the table and its index, so a repeatable create
        // also skips an index that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, SQLite treats it as the rowid and fills it in when
        // an insert leaves it null. The unique index on ID rejects a second row with the same
        // non-null ID, but any number of rows may have a null ID.
        db.execSQL("CREATE TABLE " + constraint + "\"DESIRE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"ID\" INTEGER," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"DAYS\" INTEGER," + // 3: days
                "\"FINISH\" INTEGER," + // 4: finish
                "\"CREATE_TIME\" INTEGER);"); // 5: createTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DESIRE_INFO_ID ON \"DESIRE_INFO\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DESIRE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DesireInfo entity) {
        // Null fields are skipped rather than bound, so clearing first is what stores them as SQL
        // NULL. Without it, a reused statement would keep the previous entity's value in that
        // column.
        stmt.clearBindings();
 
        // Each bind position is the property ordinal plus one. For example, an entity with i null,
        // id 42 and the rest null binds only position 2, so _id goes in as NULL and SQLite picks
        // the next rowid.
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Integer days = entity.getDays();
        if (days != null) {
            stmt.bindLong(4, days);
        }
 
        Integer finish = entity.getFinish();
        if (finish != null) {
            stmt.bindLong(5, finish);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DesireInfo entity) {
        // Same logic as the DatabaseStatement overload, written for Android's SQLiteStatement; the
        // two must bind the same positions from the same getters.
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Integer days = entity.getDays();
        if (days != null) {
            stmt.bindLong(4, days);
        }
 
        Integer finish = entity.getFinish();
        if (finish != null) {
            stmt.bindLong(5, finish);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, counting from offset, since this entity's columns can begin
        // partway along a cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DesireInfo readEntity(Cursor cursor, int offset) {
        // Property n is read from cursor column offset + n, so with offset 3 title comes from
        // column 5. SQL NULL becomes a Java null for every field, including days and finish.
        DesireInfo entity = new DesireInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // days
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // finish
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DesireInfo entity, int offset) {
        // Fills an existing instance instead of creating a new one, overwriting every field,
        // including with nulls.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDays(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFinish(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(DesireInfo entity, long rowId) {
        // Copies the rowid SQLite assigned into i, so in the earlier example the entity leaves the
        // insert with a non-null key.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DesireInfo entity) {
        // Returns null both for a null entity and for one that has not been inserted yet. hasKey
        // below, by contrast, requires a non-null entity.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DesireInfo entity) {
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
