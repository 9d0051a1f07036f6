/*
 * Maps CommentInfo objects to rows of the COMMENT_INFO table for greenDAO. It creates and drops
 * the table, binds an object's fields to insert or update statements, reads rows back into new or
 * existing objects, and writes the local _id key back after an insert. Column positions follow the
 * Properties ordinals, so the table SQL, both bindValues methods and both readEntity methods must
 * list columns in the same order. _queryWorkInfo_Comments gives WorkInfo.getComments the comments
 * whose GROUP_ID equals a work's id.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.CommentInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "COMMENT_INFO".
 */
public class CommentInfoDao extends AbstractDao<CommentInfo, Long> {

    /**
     * The create and drop statements and the index name spell this table name out instead of using
     * this constant, so a rename must touch each of them.
     */
    public static final String TABLENAME = "COMMENT_INFO";

    /**
     * Properties of entity CommentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary key. Each ordinal is also the column's cursor index, and
         * binding uses the ordinal plus one, because statement parameters count from 1.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Operate = new Property(1, Integer.class, "operate", false, "OPERATE");
        /**
         * The server id, distinct from the local _id. createTable puts a unique index on it, so
         * two rows with the same non-null ID cannot both be stored.
         */
        public final static Property Id = new Property(2, Long.class, "id", false, "ID");
        /**
         * Holds the id of the work the comment is filed under, and is the column the WorkInfo
         * comments query filters on.
         */
        public final static Property GroupId = new Property(3, Long.class, "groupId", false, "GROUP_ID");
        public final static Property WorkId = new Property(4, Long.class, "workId", false, "WORK_ID");
        public final static Property UserId = new Property(5, Long.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(6, String.class, "nickName", false, "NICK_NAME");
        public final static Property Photo = new Property(7, String.class, "photo", false, "PHOTO");
        public final static Property PhotoUrl = new Property(8, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property Comment = new Property(9, String.class, "comment", false, "COMMENT");
        public final static Property Path = new Property(10, String.class, "path", false, "PATH");
        public final static Property RealParentId = new Property(11, Long.class, "realParentId", false, "REAL_PARENT_ID");
        public final static Property ParentNickName = new Property(12, String.class, "parentNickName", false, "PARENT_NICK_NAME");
        public final static Property Time = new Property(13, Long.class, "time", false, "TIME");
    }

    /**
     * Built once on first use and then reused for the DAO's lifetime; each call only swaps its
     * parameter.
     */
    private Query<CommentInfo> workInfo_CommentsQuery;


    public CommentInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both constructors only pass through to AbstractDao; this one also hands it the DaoSession.
     */
    public CommentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the guard goes into both the table and the index statement, so calling
        // twice does nothing extra. Without it, a second call fails because the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"OPERATE\" INTEGER," + // 1: operate
                "\"ID\" INTEGER," + // 2: id
                "\"GROUP_ID\" INTEGER," + // 3: groupId
                "\"WORK_ID\" INTEGER," + // 4: workId
                "\"USER_ID\" INTEGER," + // 5: userId
                "\"NICK_NAME\" TEXT," + // 6: nickName
                "\"PHOTO\" TEXT," + // 7: photo
                "\"PHOTO_URL\" TEXT," + // 8: photoUrl
                "\"COMMENT\" TEXT," + // 9: comment
                "\"PATH\" TEXT," + // 10: path
                "\"REAL_PARENT_ID\" INTEGER," + // 11: realParentId
                "\"PARENT_NICK_NAME\" TEXT," + // 12: parentNickName
                "\"TIME\" INTEGER);"); // 13: time
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COMMENT_INFO_ID ON \"COMMENT_INFO\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes with it, IDX_COMMENT_INFO_ID included.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommentInfo entity) {
        // Clears earlier bindings first, because each null field below is skipped rather than
        // bound. Without this, a reused statement would keep the previous entity's value there
        // instead of NULL.
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            // A null rowId leaves _id unbound, so on insert SQLite assigns a new row key, which
            // updateKeyAfterInsert then writes back into the entity.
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
            // Index 5 because WorkId has ordinal 4; every index here is its property's ordinal
            // plus one.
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
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }
 
        Long realParentId = entity.getRealParentId();
        if (realParentId != null) {
            stmt.bindLong(12, realParentId);
        }
 
        String parentNickName = entity.getParentNickName();
        if (parentNickName != null) {
            stmt.bindString(13, parentNickName);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(14, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommentInfo entity) {
        // Makes the same bindings as the DatabaseStatement version above, for Android's own
        // SQLiteStatement; the two must stay in step column by column.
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
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }
 
        Long realParentId = entity.getRealParentId();
        if (realParentId != null) {
            stmt.bindLong(12, realParentId);
        }
 
        String parentNickName = entity.getParentNickName();
        if (parentNickName != null) {
            stmt.bindString(13, parentNickName);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(14, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's slice of the row; offset is where
        // that slice starts, which is 0 unless other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommentInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 13, and each NULL column gives null rather than 0 or
        // an empty string.
        CommentInfo entity = new CommentInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // operate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // groupId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // workId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // photoUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // comment
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // path
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // realParentId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // parentNickName
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CommentInfo entity, int offset) {
        // Overwrites every field of the given object, setting null where the column is NULL, so no
        // stale value from before the read survives.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperate(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setWorkId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhoto(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhotoUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setComment(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRealParentId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setParentNickName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }

    @Override
    protected final Long updateKeyAfterInsert(CommentInfo entity, long rowId) {
        // Stores the key SQLite chose for the new row, so the entity can be updated or deleted by
        // key afterwards.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CommentInfo entity) {
        // Null-safe, unlike hasKey, which calls getI on the entity directly.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommentInfo entity) {
        // True only once the entity has an _id, either set by the caller or written back after an
        // insert.
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "comments" to-many relationship of WorkInfo. */
    public List<CommentInfo> _queryWorkInfo_Comments(Long groupId) {
        // Locks on the DAO so that two threads finding the query missing at the same moment do not
        // both build it.
        synchronized (this) {
            if (workInfo_CommentsQuery == null) {
                QueryBuilder<CommentInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real value is set on each call below.
                queryBuilder.where(Properties.GroupId.eq(null));
                workInfo_CommentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here cannot change another thread's pending call.
        Query<CommentInfo> query = workInfo_CommentsQuery.forCurrentThread();
        query.setParameter(0, groupId);
        // Runs the query now and returns the full list, with each row read through readEntity.
        return query.list();
    }

}
