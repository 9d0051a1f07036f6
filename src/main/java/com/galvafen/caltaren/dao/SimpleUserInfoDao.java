/*
 * Maps SimpleUserInfo objects to the SIMPLE_USER_INFO table for the greenDAO base class.
 * bindValues copies seven entity values into statement parameters, and readEntity rebuilds or
 * refreshes an entity from seven cursor columns. Both use the Properties ordinals as cursor
 * offsets and, plus one, as bind indexes. A composite unique index allows each ID at most once per
 * GROUP_ID. _queryGroupInfo_UserInfos returns the rows for one GROUP_ID through a query that is
 * built once, cached in a field under a lock and copied per thread.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.SimpleUserInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SIMPLE_USER_INFO".
 */
public class SimpleUserInfoDao extends AbstractDao<SimpleUserInfo, Long> {

    public static final String TABLENAME = "SIMPLE_USER_INFO";

    /**
     * Properties of entity SimpleUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary-key property: i is stored in _id, the rowid column.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Operate = new Property(1, Integer.class, "operate", false, "OPERATE");
        /**
         * Ordinal 2, so ID binds at parameter 3 and reads at offset + 2; it is the first column of
         * the unique index.
         */
        public final static Property Id = new Property(2, Long.class, "id", false, "ID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property LocalPhoto = new Property(4, String.class, "localPhoto", false, "LOCAL_PHOTO");
        /**
         * Stored as TEXT, like localPhoto; both are bound with bindString and read with getString.
         */
        public final static Property LocalPhotoId = new Property(5, String.class, "localPhotoId", false, "LOCAL_PHOTO_ID");
        public final static Property GroupId = new Property(6, Long.class, "groupId", false, "GROUP_ID");
    }

    /**
     * Cached query behind _queryGroupInfo_UserInfos; null until the first call builds it.
     */
    private Query<SimpleUserInfo> groupInfo_UserInfosQuery;


    public SimpleUserInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form also receives the owning DaoSession.
     */
    public SimpleUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix applies to both statements, so createTable with true can run again on an
        // existing schema without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The index after the table is on (ID, GROUP_ID): user 3 may appear in group 1 and in
        // group 2, but a second (3, 1) insert fails. Rows with a NULL in either column are not
        // blocked, as SQLite treats NULLs as distinct in a unique index.
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"OPERATE\" INTEGER," + // 1: operate
                "\"ID\" INTEGER," + // 2: id
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"LOCAL_PHOTO\" TEXT," + // 4: localPhoto
                "\"LOCAL_PHOTO_ID\" TEXT," + // 5: localPhotoId
                "\"GROUP_ID\" INTEGER);"); // 6: groupId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SIMPLE_USER_INFO_ID_GROUP_ID ON \"SIMPLE_USER_INFO\"" +
                " (\"ID\" ASC,\"GROUP_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the composite index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleUserInfo entity) {
        // Clearing first ensures that fields skipped below for being null end up as NULL, not as
        // values left over from the entity bound before on this reused statement.
        stmt.clearBindings();
 
        // A null key leaves parameter 1 unbound, so SQLite assigns the rowid and
        // updateKeyAfterInsert stores it.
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
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String localPhoto = entity.getLocalPhoto();
        if (localPhoto != null) {
            stmt.bindString(5, localPhoto);
        }
 
        String localPhotoId = entity.getLocalPhotoId();
        if (localPhotoId != null) {
            stmt.bindString(6, localPhotoId);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            // groupId has ordinal 6 and binds at 7, the last parameter.
            stmt.bindLong(7, groupId);
        }
    }

    /**
     * Platform-statement twin of the DatabaseStatement overload; any added or reordered field must
     * change both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleUserInfo entity) {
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
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String localPhoto = entity.getLocalPhoto();
        if (localPhoto != null) {
            stmt.bindString(5, localPhoto);
        }
 
        String localPhotoId = entity.getLocalPhotoId();
        if (localPhotoId != null) {
            stmt.bindString(6, localPhotoId);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(7, groupId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the entity's starting offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SimpleUserInfo readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a NULL column as a null field; for example, a NULL
        // LOCAL_PHOTO_ID gives localPhotoId null.
        SimpleUserInfo entity = new SimpleUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // operate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localPhoto
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localPhotoId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // groupId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SimpleUserInfo entity, int offset) {
        // Refreshes all seven values of an existing object, key included, from the row at the
        // given offset.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperate(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalPhotoId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(SimpleUserInfo entity, long rowId) {
        // Stores the rowid from the insert in i and returns it as the key.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SimpleUserInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SimpleUserInfo entity) {
        // True when i is set, as after an insert or a load from a row.
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class modify existing objects, as updateKeyAfterInsert and the refreshing
        // readEntity require.
        return true;
    }

    /** Internal query to resolve the "userInfos" to-many relationship of GroupInfo. */
    public List<SimpleUserInfo> _queryGroupInfo_UserInfos(Long groupId) {
        // Only one thread builds and stores the shared query under this lock; later calls find the
        // field set and go straight to use.
        synchronized (this) {
            if (groupInfo_UserInfosQuery == null) {
                QueryBuilder<SimpleUserInfo> queryBuilder = queryBuilder();
                // eq(null) just declares the GROUP_ID condition as parameter 0, which is filled
                // with the caller's value below.
                queryBuilder.where(Properties.GroupId.eq(null));
                groupInfo_UserInfosQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own instance of the cached query, so the parameter set next is not
        // shared with other threads.
        Query<SimpleUserInfo> query = groupInfo_UserInfosQuery.forCurrentThread();
        query.setParameter(0, groupId);
        // Returns every row whose GROUP_ID equals the argument; the list is empty when none match.
        return query.list();
    }

}
