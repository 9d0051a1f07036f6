/*
 * Maps LikedInfo objects to and from rows of the SQLite table LIKED_INFO through greenDAO's
 * AbstractDao, keyed by the Long field i in _id. Schema creation, statement binding and cursor
 * reading all follow the column order fixed by the Properties ordinals. The class also serves a
 * list of LikedInfo rows selected by GROUP_ID. It builds that query once, caches it and shares it
 * between threads, and each call takes a per-thread copy before binding its value.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.LikedInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "LIKED_INFO".
 */
public class LikedInfoDao extends AbstractDao<LikedInfo, Long> {

    /**
     * Must match the quoted table name used in the DDL below.
     */
    public static final String TABLENAME = "LIKED_INFO";

    /**
     * Properties of entity LikedInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key in _id; each ordinal doubles as the CREATE TABLE position and
         * cursor offset and is one less than the bind slot.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Operate = new Property(1, Integer.class, "operate", false, "OPERATE");
        public final static Property Id = new Property(2, Long.class, "id", false, "ID");
        /**
         * This is the column the cached relation query filters on.
         */
        public final static Property GroupId = new Property(3, Long.class, "groupId", false, "GROUP_ID");
        public final static Property WorkId = new Property(4, Long.class, "workId", false, "WORK_ID");
        public final static Property UserId = new Property(5, Long.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(6, String.class, "nickName", false, "NICK_NAME");
        public final static Property Photo = new Property(7, String.class, "photo", false, "PHOTO");
        public final static Property PhotoUrl = new Property(8, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property Time = new Property(9, Long.class, "time", false, "TIME");
    }

    /**
     * Built lazily on first use and then reused; access to it is guarded by synchronizing on this
     * DAO.
     */
    private Query<LikedInfo> workInfo_LikedListQuery;


    public LikedInfoDao(DaoConfig config) {
        super(config);
    }

    public LikedInfoDao(DaoConfig config, DaoSession daoSession) {
        // The session is kept only by the base class; this DAO does not pass it to entities.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Applied to both CREATE statements, so repeating the call with true does nothing on an
        // existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid alias, so a NULL key on insert receives a
        // generated value.
        db.execSQL("CREATE TABLE " + constraint + "\"LIKED_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"OPERATE\" INTEGER," + // 1: operate
                "\"ID\" INTEGER," + // 2: id
                "\"GROUP_ID\" INTEGER," + // 3: groupId
                "\"WORK_ID\" INTEGER," + // 4: workId
                "\"USER_ID\" INTEGER," + // 5: userId
                "\"NICK_NAME\" TEXT," + // 6: nickName
                "\"PHOTO\" TEXT," + // 7: photo
                "\"PHOTO_URL\" TEXT," + // 8: photoUrl
                "\"TIME\" INTEGER);"); // 9: time
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LIKED_INFO_ID ON \"LIKED_INFO\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The unique index on ID disappears with the table in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIKED_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LikedInfo entity) {
        // Every slot is reset to NULL before binding, so fields that are null are stored as NULL
        // instead of values from the previous entity on the same reused statement.
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Integer operate = entity.getOperate();
        if (operate != null) {
            stmt.bindLong(2, operate);
        }
 
        // Slot 3 is the uniquely indexed ID column, so inserting an ID already present raises a
        // constraint error.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(4, groupId);
        }
 
        Long workId = entity.getWorkId();
        if (workId != null) {
            stmt.bindLong(5, workId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(6, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(8, photo);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(9, photoUrl);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(10, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LikedInfo entity) {
        // Counterpart for the raw Android statement type; it must bind the same ten slots in the
        // same order as the other overload.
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
 
        Long workId = entity.getWorkId();
        if (workId != null) {
            stmt.bindLong(5, workId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(6, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(8, photo);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(9, photoUrl);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(10, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key comes from the column at offset; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LikedInfo readEntity(Cursor cursor, int offset) {
        // Columns are read in CREATE TABLE order starting at offset; with offset 0, GROUP_ID is
        // column 3 and TIME is column 9. NULL columns become null fields.
        LikedInfo entity = new LikedInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // operate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // groupId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // workId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // photoUrl
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LikedInfo entity, int offset) {
        // Overwrites an existing instance field by field using the same offsets as the constructor
        // path.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperate(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setWorkId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhoto(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhotoUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(LikedInfo entity, long rowId) {
        // After an insert with a null key, the rowid SQLite generated, for example 3, is stored in
        // i and returned as the key.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LikedInfo entity) {
        // Null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LikedInfo entity) {
        // greenDAO's save calls update when this is true and insert when i is null.
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to write into the entity, so the generated key can be set after
        // insert.
        return true;
    }

    /** Internal query to resolve the "likedList" to-many relationship of WorkInfo. */
    public List<LikedInfo> _queryWorkInfo_LikedList(Long groupId) {
        // The lock makes sure only one thread builds the shared query; the other threads wait and
        // then reuse it.
        synchronized (this) {
            if (workInfo_LikedListQuery == null) {
                QueryBuilder<LikedInfo> queryBuilder = queryBuilder();
                // The null passed to eq only marks parameter 0 as a placeholder; each call
                // replaces it with a real value.
                queryBuilder.where(Properties.GroupId.eq(null));
                workInfo_LikedListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here cannot
        // change the value another thread is using.
        Query<LikedInfo> query = workInfo_LikedListQuery.forCurrentThread();
        // With groupId 42, the list holds every LIKED_INFO row whose GROUP_ID is 42.
        query.setParameter(0, groupId);
        return query.list();
    }

}
