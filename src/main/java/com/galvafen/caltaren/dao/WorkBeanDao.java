/*
 * Maps WorkBean objects to rows of the WORK_BEAN SQLite table through greenDAO. createTable and
 * dropTable manage the schema, which has a unique index on ID. The two bindValues methods write
 * the nine fields into statement parameters 1 to 9 in Properties order. readKey and the readEntity
 * methods read them back from cursor columns offset+0 to offset+8. The row key is the field "i":
 * SQLite assigns it on insert and updateKeyAfterInsert writes it back. _queryWorkInfo_WorkObject
 * lists the beans that share a groupId, through one query built once and shared by all threads.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.WorkBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "WORK_BEAN".
 */
public class WorkBeanDao extends AbstractDao<WorkBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, since those build their
     * SQL from literals.
     */
    public static final String TABLENAME = "WORK_BEAN";

    /**
     * Properties of entity WorkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The entity key: field "i" is stored in "_id", the INTEGER PRIMARY KEY that SQLite uses
         * as the row id. It is not the "id" field below.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Operate = new Property(1, Integer.class, "operate", false, "OPERATE");
        /**
         * A plain column that is separate from the key, with a unique index on it. Inserting a
         * second bean with the same non-null id fails, but SQLite lets any number of rows hold
         * NULL here.
         */
        public final static Property Id = new Property(2, Long.class, "id", false, "ID");
        /**
         * The column that _queryWorkInfo_WorkObject filters on.
         */
        public final static Property GroupId = new Property(3, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property ObjectUrl = new Property(5, String.class, "objectUrl", false, "OBJECT_URL");
        public final static Property ThumbnailUrl = new Property(6, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property Width = new Property(7, Integer.class, "width", false, "WIDTH");
        public final static Property High = new Property(8, Integer.class, "high", false, "HIGH");
    }

    /**
     * Built lazily on the first relationship lookup and then reused. Guarded by synchronizing on
     * this DAO.
     */
    private Query<WorkBean> workInfo_WorkObjectQuery;


    public WorkBeanDao(DaoConfig config) {
        super(config);
    }

    public WorkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index, so a repeated call with ifNotExists true leaves
        // both the table and the index alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"OPERATE\" INTEGER," + // 1: operate
                "\"ID\" INTEGER," + // 2: id
                "\"GROUP_ID\" INTEGER," + // 3: groupId
                "\"TYPE\" INTEGER," + // 4: type
                "\"OBJECT_URL\" TEXT," + // 5: objectUrl
                "\"THUMBNAIL_URL\" TEXT," + // 6: thumbnailUrl
                "\"WIDTH\" INTEGER," + // 7: width
                "\"HIGH\" INTEGER);"); // 8: high
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WORK_BEAN_ID ON \"WORK_BEAN\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkBean entity) {
        // Clearing first matters because the statement is reused. Any field skipped below as null
        // is then bound as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null key leaves parameter 1 as NULL, so SQLite picks the next row id on insert.
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Integer operate = entity.getOperate();
        if (operate != null) {
            stmt.bindLong(2, operate);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(4, groupId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        String objectUrl = entity.getObjectUrl();
        if (objectUrl != null) {
            stmt.bindString(6, objectUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(7, thumbnailUrl);
        }
 
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(8, width);
        }
 
        Integer high = entity.getHigh();
        if (high != null) {
            stmt.bindLong(9, high);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkBean entity) {
        // Same binding as the DatabaseStatement overload. The parameter positions must stay in
        // step with the column order in createTable.
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Integer operate = entity.getOperate();
        if (operate != null) {
            stmt.bindLong(2, operate);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(4, groupId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        String objectUrl = entity.getObjectUrl();
        if (objectUrl != null) {
            stmt.bindString(6, objectUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(7, thumbnailUrl);
        }
 
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(8, width);
        }
 
        Integer high = entity.getHigh();
        if (high != null) {
            stmt.bindLong(9, high);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null when the key column is NULL. This happens for a bean that has no row yet.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorkBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets a joined query
        // place them after another table's columns. Each column keeps NULL as null rather than 0.
        WorkBean entity = new WorkBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // operate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // groupId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // objectUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumbnailUrl
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // width
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // high
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorkBean entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor form
        // above.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperate(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setObjectUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbnailUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWidth(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHigh(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(WorkBean entity, long rowId) {
        // Gives a bean inserted with a null key the row id SQLite chose, so later updates and
        // deletes can find it.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkBean entity) {
        // Null for a null entity, as well as for a bean that has not been inserted yet.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkBean entity) {
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh on existing rows through this DAO.
        return true;
    }

    /** Internal query to resolve the "workObject" to-many relationship of WorkInfo. */
    public List<WorkBean> _queryWorkInfo_WorkObject(Long groupId) {
        // Only the one-time build is locked. Building twice would just replace the cached query,
        // but the lock keeps a single instance.
        synchronized (this) {
            if (workInfo_WorkObjectQuery == null) {
                QueryBuilder<WorkBean> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0. It is set to the real groupId on each
                // call below.
                queryBuilder.where(Properties.GroupId.eq(null));
                workInfo_WorkObjectQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query. Setting the parameter
        // therefore does not affect a lookup running on another thread.
        Query<WorkBean> query = workInfo_WorkObjectQuery.forCurrentThread();
        query.setParameter(0, groupId);
        return query.list();
    }

}
