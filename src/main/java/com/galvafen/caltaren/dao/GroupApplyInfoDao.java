/*
 * Maps GroupApplyInfo objects to rows of the GROUP_APPLY_INFO table through greenDAO. Each entry
 * in Properties has an ordinal, and that ordinal is also the field's column position in the table
 * and its cursor offset when reading. The ordinal plus one is the field's bind index when writing.
 * createTable and dropTable set up and remove the schema. The two bindValues overloads write an
 * entity into a statement, the readEntity methods build or refill an entity from a cursor row, and
 * updateKeyAfterInsert stores the new row id back into the field i, which is the primary key.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.GroupApplyInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key type matches field i, which is stored in the _id column.
 */
public class GroupApplyInfoDao extends AbstractDao<GroupApplyInfo, Long> {

    public static final String TABLENAME = "GROUP_APPLY_INFO";

    public static class Properties {
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Operate = new Property(1, Integer.class, "operate", false, "OPERATE");
        /**
         * Id is not the primary key; it is a separate column that createTable gives a unique
         * index.
         */
        public final static Property Id = new Property(2, Long.class, "id", false, "ID");
        public final static Property UserGroupId = new Property(3, Long.class, "userGroupId", false, "USER_GROUP_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property UserId = new Property(5, Long.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(6, String.class, "nickName", false, "NICK_NAME");
        public final static Property LocalPhoto = new Property(7, String.class, "localPhoto", false, "LOCAL_PHOTO");
        public final static Property LocalPhotoUrl = new Property(8, String.class, "localPhotoUrl", false, "LOCAL_PHOTO_URL");
        public final static Property ApplyTime = new Property(9, Long.class, "applyTime", false, "APPLY_TIME");
        public final static Property Saw = new Property(10, Integer.class, "saw", false, "SAW");
        public final static Property AuditState = new Property(11, Integer.class, "auditState", false, "AUDIT_STATE");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form.
     */
    public GroupApplyInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GroupApplyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is put on the table and on both index statements, so with ifNotExists
        // true, calling this again on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so inserting a
        // row whose i is null lets SQLite choose the value.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_APPLY_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"OPERATE\" INTEGER," + // 1: operate
                "\"ID\" INTEGER," + // 2: id
                "\"USER_GROUP_ID\" INTEGER," + // 3: userGroupId
                "\"TITLE\" TEXT," + // 4: title
                "\"USER_ID\" INTEGER," + // 5: userId
                "\"NICK_NAME\" TEXT," + // 6: nickName
                "\"LOCAL_PHOTO\" TEXT," + // 7: localPhoto
                "\"LOCAL_PHOTO_URL\" TEXT," + // 8: localPhotoUrl
                "\"APPLY_TIME\" INTEGER," + // 9: applyTime
                "\"SAW\" INTEGER," + // 10: saw
                "\"AUDIT_STATE\" INTEGER);"); // 11: auditState
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_APPLY_INFO_ID ON \"GROUP_APPLY_INFO\"" +
                " (\"ID\" ASC);");
        // With the unique index on ID above, inserting a second row whose ID is already present
        // fails with a constraint error. Rows whose ID is null do not collide, because SQLite
        // unique indexes allow repeated NULLs. This index lists APPLY_TIME in descending order.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_APPLY_INFO__id_ID_APPLY_TIME_DESC ON \"GROUP_APPLY_INFO\"" +
                " (\"_id\" ASC,\"ID\" ASC,\"APPLY_TIME\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the table's indexes together with the table; with ifExists false,
        // dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_APPLY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupApplyInfo entity) {
        // Statements are reused from one entity to the next, so clearing first makes every field
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are the property ordinal plus one, because SQLite counts parameters from 1;
        // for example title, ordinal 4, is bound at index 5.
        Long i = entity.getI();
        // A null i leaves _id unbound, so on insert SQLite assigns the row id.
        if (i != null) {
            stmt.bindLong(1, i);
        }
 
        // Integer fields are bound through bindLong because the statement binds whole numbers only
        // as long.
        Integer operate = entity.getOperate();
        if (operate != null) {
            stmt.bindLong(2, operate);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        Long userGroupId = entity.getUserGroupId();
        if (userGroupId != null) {
            stmt.bindLong(4, userGroupId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(6, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
 
        String localPhoto = entity.getLocalPhoto();
        if (localPhoto != null) {
            stmt.bindString(8, localPhoto);
        }
 
        String localPhotoUrl = entity.getLocalPhotoUrl();
        if (localPhotoUrl != null) {
            stmt.bindString(9, localPhotoUrl);
        }
 
        Long applyTime = entity.getApplyTime();
        if (applyTime != null) {
            stmt.bindLong(10, applyTime);
        }
 
        Integer saw = entity.getSaw();
        if (saw != null) {
            stmt.bindLong(11, saw);
        }
 
        Integer auditState = entity.getAuditState();
        if (auditState != null) {
            stmt.bindLong(12, auditState);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement version, but on the raw Android statement;
     * any column change has to be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupApplyInfo entity) {
        stmt.clearBindings();
 
        Long i = entity.getI();
        if (i != null) {
            stmt.bindLong(1, i);
        }
 
        Integer operate = entity.getOperate();
        if (operate != null) {
            stmt.bindLong(2, operate);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        Long userGroupId = entity.getUserGroupId();
        if (userGroupId != null) {
            stmt.bindLong(4, userGroupId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(6, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
 
        String localPhoto = entity.getLocalPhoto();
        if (localPhoto != null) {
            stmt.bindString(8, localPhoto);
        }
 
        String localPhotoUrl = entity.getLocalPhotoUrl();
        if (localPhotoUrl != null) {
            stmt.bindString(9, localPhotoUrl);
        }
 
        Long applyTime = entity.getApplyTime();
        if (applyTime != null) {
            stmt.bindLong(10, applyTime);
        }
 
        Integer saw = entity.getSaw();
        if (saw != null) {
            stmt.bindLong(11, saw);
        }
 
        Integer auditState = entity.getAuditState();
        if (auditState != null) {
            stmt.bindLong(12, auditState);
        }
    }

    /**
     * offset is where this entity's columns begin in the row, so the entity can be read out of a
     * wider row; a NULL _id gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Each column is checked with isNull first, because getLong and getInt return 0 for NULL and a
     * missing value would otherwise read as a real zero.
     */
    @Override
    public GroupApplyInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinals 0 to 11, so the order of the constructor's parameters must
        // match Properties.
        GroupApplyInfo entity = new GroupApplyInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // operate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // userGroupId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localPhoto
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localPhotoUrl
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // applyTime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // saw
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // auditState
        );
        return entity;
    }
     
    /**
     * Refills an existing object in place, field by field in the same column order, instead of
     * creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, GroupApplyInfo entity, int offset) {
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperate(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserGroupId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalPhoto(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalPhotoUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setApplyTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setSaw(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setAuditState(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    /**
     * Runs after an insert with SQLite's new row id, and writing it into i keeps the object's key
     * equal to its _id so later updates and deletes find the row. For example, an insert that
     * produces row 7 sets i to 7 and returns 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupApplyInfo entity, long rowId) {
        entity.setI(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity yields a null key.
     */
    @Override
    public Long getKey(GroupApplyInfo entity) {
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads i directly, so the entity must not be null; an entity that was
     * never inserted, whose i is null, reports no key.
     */
    @Override 
    public boolean hasKey(GroupApplyInfo entity) {
        return entity.getI() != null;
    }

    /**
     * Returning true lets greenDAO update and refresh existing rows of this table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
