/*
 * Maps GroupTypeInfo objects to and from rows of the SQLite table GROUP_TYPE_INFO through
 * greenDAO's AbstractDao, using the Long field i in the _id column as key. The schema is created
 * and dropped by the static methods. The two bindValues overloads copy fields into statement slots
 * 1 to 10, and the read methods copy cursor columns back starting at a caller-supplied offset. All
 * these rely on one column order, given by the Properties ordinals. Unlike some sibling DAOs, this
 * one stores no session and does not attach one to its entities.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.GroupTypeInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_TYPE_INFO".
 */
public class GroupTypeInfoDao extends AbstractDao<GroupTypeInfo, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "GROUP_TYPE_INFO";

    /**
     * Properties of entity GroupTypeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, stored in _id. Each ordinal is the column's position in CREATE
         * TABLE and its cursor offset, and one less than its bind slot.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        /**
         * A separate Long id kept in the ID column, which has a unique index.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property DefaultTitle = new Property(3, String.class, "defaultTitle", false, "DEFAULT_TITLE");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Desc = new Property(6, String.class, "desc", false, "DESC");
        public final static Property ShareDesc = new Property(7, String.class, "shareDesc", false, "SHARE_DESC");
        public final static Property Suffix = new Property(8, String.class, "suffix", false, "SUFFIX");
        public final static Property SimpleShareDesc = new Property(9, String.class, "simpleShareDesc", false, "SIMPLE_SHARE_DESC");
    }


    public GroupTypeInfoDao(DaoConfig config) {
        super(config);
    }

    public GroupTypeInfoDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; no entity hook here receives it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is reused for the index, so repeating the call with true leaves an existing
        // schema unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the _id and ID integers, every column is TEXT, matching the String fields
        // bound with bindString.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_TYPE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"ID\" INTEGER," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"DEFAULT_TITLE\" TEXT," + // 3: defaultTitle
                "\"ICON\" TEXT," + // 4: icon
                "\"ICON_URL\" TEXT," + // 5: iconUrl
                "\"DESC\" TEXT," + // 6: desc
                "\"SHARE_DESC\" TEXT," + // 7: shareDesc
                "\"SUFFIX\" TEXT," + // 8: suffix
                "\"SIMPLE_SHARE_DESC\" TEXT);"); // 9: simpleShareDesc
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_TYPE_INFO_ID ON \"GROUP_TYPE_INFO\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite the unique index on ID is removed together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_TYPE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupTypeInfo entity) {
        // Resets every slot to NULL, so a null field skipped below is stored as SQL NULL and not
        // as a value left from the previous entity on the reused statement.
        stmt.clearBindings();
 
        // With i null, slot 1 stays NULL and SQLite picks the next rowid on insert.
        Long rowId = entity.getI();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        // Slot 2 feeds the uniquely indexed ID column; a duplicate non-null value makes the insert
        // fail.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String defaultTitle = entity.getDefaultTitle();
        if (defaultTitle != null) {
            stmt.bindString(4, defaultTitle);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String shareDesc = entity.getShareDesc();
        if (shareDesc != null) {
            stmt.bindString(8, shareDesc);
        }
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(9, suffix);
        }
 
        String simpleShareDesc = entity.getSimpleShareDesc();
        if (simpleShareDesc != null) {
            stmt.bindString(10, simpleShareDesc);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupTypeInfo entity) {
        // Mirror of the DatabaseStatement overload for the raw Android statement type; both must
        // bind the same slots in the same way.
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
 
        String defaultTitle = entity.getDefaultTitle();
        if (defaultTitle != null) {
            stmt.bindString(4, defaultTitle);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String shareDesc = entity.getShareDesc();
        if (shareDesc != null) {
            stmt.bindString(8, shareDesc);
        }
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(9, suffix);
        }
 
        String simpleShareDesc = entity.getSimpleShareDesc();
        if (simpleShareDesc != null) {
            stmt.bindString(10, simpleShareDesc);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupTypeInfo readEntity(Cursor cursor, int offset) {
        // Fields are read in CREATE TABLE order beginning at offset; with offset 0, DESC is column
        // 6 and SIMPLE_SHARE_DESC column 9. Each NULL column becomes a null field.
        GroupTypeInfo entity = new GroupTypeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // defaultTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shareDesc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // suffix
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // simpleShareDesc
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupTypeInfo entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // path.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDefaultTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShareDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSuffix(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSimpleShareDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupTypeInfo entity, long rowId) {
        // The rowid SQLite assigned, for example 12, is copied into i and returned as the entity's
        // key.
        entity.setI(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupTypeInfo entity) {
        // A null entity returns a null key rather than throwing.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupTypeInfo entity) {
        // greenDAO's save relies on this to choose update for a set key and insert for a null one.
        return entity.getI() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class write into the entity, so updateKeyAfterInsert can record the
        // generated key.
        return true;
    }

}
