/*
 * Maps SimpleUserGroupInfo objects to the SIMPLE_USER_GROUP_INFO table for the greenDAO base
 * class. bindValues fills six parameters from an entity for writes, and readEntity builds or
 * refreshes an entity from six cursor columns; both follow the Properties ordinals. A composite
 * unique index allows each USER_GROUP_ID at most once per GROUP_ID. _queryWorkInfo_UserGroups
 * lists the rows whose GROUP_ID equals a given value. It builds its query once, caches it in a
 * field under a lock, then gives each calling thread its own copy with the value filled in.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.SimpleUserGroupInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SIMPLE_USER_GROUP_INFO".
 */
public class SimpleUserGroupInfoDao extends AbstractDao<SimpleUserGroupInfo, Long> {

    public static final String TABLENAME = "SIMPLE_USER_GROUP_INFO";

    /**
     * Properties of entity SimpleUserGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key property: i maps to the _id rowid column.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        public final static Property Operate = new Property(1, Integer.class, "operate", false, "OPERATE");
        /**
         * userGroupId and groupId (ordinal 5) together make up the unique index key, so changing
         * either ordinal also moves its bind index and cursor offset.
         */
        public final static Property UserGroupId = new Property(2, Long.class, "userGroupId", false, "USER_GROUP_ID");
        public final static Property InvitationCode = new Property(3, String.class, "invitationCode", false, "INVITATION_CODE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property GroupId = new Property(5, Long.class, "groupId", false, "GROUP_ID");
    }

    /**
     * Built on the first call to _queryWorkInfo_UserGroups and reused afterwards; it stays null
     * until then.
     */
    private Query<SimpleUserGroupInfo> workInfo_UserGroupsQuery;


    public SimpleUserGroupInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form also takes the DaoSession the DAO belongs to.
     */
    public SimpleUserGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix guards both the table and the index, so a repeated createTable with true
        // raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The index that follows is on (USER_GROUP_ID, GROUP_ID): rows (5, 1) and (5, 2) can
        // coexist, but a second (5, 1) insert fails. A row with a NULL in either column is not
        // blocked by the index, as SQLite treats NULLs as distinct there.
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_USER_GROUP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"OPERATE\" INTEGER," + // 1: operate
                "\"USER_GROUP_ID\" INTEGER," + // 2: userGroupId
                "\"INVITATION_CODE\" TEXT," + // 3: invitationCode
                "\"TITLE\" TEXT," + // 4: title
                "\"GROUP_ID\" INTEGER);"); // 5: groupId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SIMPLE_USER_GROUP_INFO_USER_GROUP_ID_GROUP_ID ON \"SIMPLE_USER_GROUP_INFO\"" +
                " (\"USER_GROUP_ID\" ASC,\"GROUP_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its composite unique index in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_USER_GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleUserGroupInfo entity) {
        // The statement is reused, so bindings are cleared first; a null value then stays NULL
        // rather than carrying over from the previous entity.
        stmt.clearBindings();
 
        // When i is null, SQLite picks the rowid and updateKeyAfterInsert copies it back.
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Integer operate = entity.getOperate();
        if (operate != null) {
            // operate is an Integer widened to long; readEntity reads it back with getInt.
            stmt.bindLong(2, operate);
        }
 
        Long userGroupId = entity.getUserGroupId();
        if (userGroupId != null) {
            stmt.bindLong(3, userGroupId);
        }
 
        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(4, invitationCode);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(6, groupId);
        }
    }

    /**
     * Same binding order and null checks as the DatabaseStatement overload, for the platform
     * statement class; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleUserGroupInfo entity) {
        stmt.clearBindings();
 
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Integer operate = entity.getOperate();
        if (operate != null) {
            stmt.bindLong(2, operate);
        }
 
        Long userGroupId = entity.getUserGroupId();
        if (userGroupId != null) {
            stmt.bindLong(3, userGroupId);
        }
 
        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(4, invitationCode);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(6, groupId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at the entity's first offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SimpleUserGroupInfo readEntity(Cursor cursor, int offset) {
        // Each value is read only when the column is not NULL, so missing data stays null; a NULL
        // GROUP_ID gives groupId null.
        SimpleUserGroupInfo entity = new SimpleUserGroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // operate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userGroupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // invitationCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // groupId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SimpleUserGroupInfo entity, int offset) {
        // Updates an existing object in place from the row, key included.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperate(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserGroupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setInvitationCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(SimpleUserGroupInfo entity, long rowId) {
        // Puts the rowid from the insert into i and returns it as the key.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SimpleUserGroupInfo entity) {
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SimpleUserGroupInfo entity) {
        // True once i holds a rowid, as after an insert or a load.
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class write values into existing objects, as updateKeyAfterInsert and the
        // refreshing readEntity do.
        return true;
    }

    /** Internal query to resolve the "userGroups" to-many relationship of WorkInfo. */
    public List<SimpleUserGroupInfo> _queryWorkInfo_UserGroups(Long groupId) {
        // The lock makes only one thread build and store the shared query; once the field is set,
        // later calls skip the build.
        synchronized (this) {
            if (workInfo_UserGroupsQuery == null) {
                QueryBuilder<SimpleUserGroupInfo> queryBuilder = queryBuilder();
                // eq(null) only sets up the GROUP_ID condition as parameter 0; its real value is
                // supplied per call below.
                queryBuilder.where(Properties.GroupId.eq(null));
                workInfo_UserGroupsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the cached query, so setting the
        // parameter here does not disturb another thread running the same query.
        Query<SimpleUserGroupInfo> query = workInfo_UserGroupsQuery.forCurrentThread();
        query.setParameter(0, groupId);
        // Runs the query and returns every matching row as a list, which is empty when no row has
        // that GROUP_ID.
        return query.list();
    }

}
