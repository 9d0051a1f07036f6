/*
 * Maps WorkInfo objects to rows of the SQLite table WORK_INFO for greenDAO. The base AbstractDao
 * runs inserts, queries and updates, and calls back into this class to bind entity fields to
 * statement parameters, to rebuild entities from cursor rows, and to read or assign the primary
 * key. The key is the nullable Long property i, stored in column _id. The separate id property
 * lives in column ID and has its own unique index. One column order is shared by the Properties
 * ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor offsets, so
 * all four must change together.
 */
package com.galvafen.caltaren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvafen.caltaren.bean.WorkInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORK_INFO".
*/
public class WorkInfoDao extends AbstractDao<WorkInfo, Long> {

    /**
     * Table name used in the DDL below; SQL built elsewhere from this constant must match the
     * quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "WORK_INFO";

    /**
     * Properties of entity WorkInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks this as the primary key, so greenDAO uses property i
         * (column _id), not id, for load, update and delete by key. Ordinal 0 means bind index 1
         * and cursor offset 0.
         */
        public final static Property I = new Property(0, Long.class, "i", true, "_id");
        /**
         * Each ordinal gives this column's position: bind index is ordinal plus one and cursor
         * offset is offset plus ordinal, so OPERATE binds at 2 and is read at offset + 1.
         */
        public final static Property Operate = new Property(1, Integer.class, "operate", false, "OPERATE");
        /**
         * A plain column, not the key, but createTable puts a unique index on it, so two rows
         * cannot share the same non-null ID value.
         */
        public final static Property Id = new Property(2, Long.class, "id", false, "ID");
        public final static Property WorkUserId = new Property(3, Long.class, "workUserId", false, "WORK_USER_ID");
        public final static Property LikedCount = new Property(4, Integer.class, "likedCount", false, "LIKED_COUNT");
        /**
         * Declared Long, unlike the Integer likedCount, so it is bound with bindLong and read with
         * getLong without narrowing to int.
         */
        public final static Property CommentedCount = new Property(5, Long.class, "commentedCount", false, "COMMENTED_COUNT");
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property UrlIds = new Property(9, String.class, "urlIds", false, "URL_IDS");
        public final static Property Thumbnail = new Property(10, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property ThumbnailIds = new Property(11, String.class, "thumbnailIds", false, "THUMBNAIL_IDS");
        public final static Property FileSize = new Property(12, Long.class, "fileSize", false, "FILE_SIZE");
        /**
         * Double properties are stored as REAL columns and go through bindDouble and getDouble.
         */
        public final static Property Longitude = new Property(13, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(14, Double.class, "latitude", false, "LATITUDE");
        public final static Property Province = new Property(15, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(16, String.class, "city", false, "CITY");
        public final static Property Address = new Property(17, String.class, "address", false, "ADDRESS");
        public final static Property Adcode = new Property(18, String.class, "adcode", false, "ADCODE");
        public final static Property CardId = new Property(19, Long.class, "cardId", false, "CARD_ID");
        public final static Property CardTitle = new Property(20, String.class, "cardTitle", false, "CARD_TITLE");
        public final static Property CardType = new Property(21, String.class, "cardType", false, "CARD_TYPE");
        public final static Property Days = new Property(22, Integer.class, "days", false, "DAYS");
        public final static Property Weather = new Property(23, String.class, "weather", false, "WEATHER");
        public final static Property Temperature = new Property(24, String.class, "temperature", false, "TEMPERATURE");
        public final static Property CreateTime = new Property(25, Long.class, "createTime", false, "CREATE_TIME");
        /**
         * The last ordinal, 26, gives 27 mapped columns in total, matching the 27 bind indexes and
         * offsets 0 to 26 used below.
         */
        public final static Property WhetherLiked = new Property(26, Integer.class, "whetherLiked", false, "WHETHER_LIKED");
    }

    /**
     * Set only by the two-argument constructor; with the single-argument one it stays null, and
     * attachEntity passes that null on to each entity.
     */
    private DaoSession daoSession;


    /**
     * Builds a DAO without a session, so attached entities receive a null session.
     */
    public WorkInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can hand it to each entity loaded or inserted through this
     * DAO.
     */
    public WorkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for both indexes, so with ifNotExists true a repeat call skips
        // the table and the existing indexes instead of failing on either.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid; an
        // insert with _id left NULL therefore gets a new rowid automatically, which
        // updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: i
                "\"OPERATE\" INTEGER," + // 1: operate
                "\"ID\" INTEGER," + // 2: id
                "\"WORK_USER_ID\" INTEGER," + // 3: workUserId
                "\"LIKED_COUNT\" INTEGER," + // 4: likedCount
                "\"COMMENTED_COUNT\" INTEGER," + // 5: commentedCount
                "\"TYPE\" INTEGER," + // 6: type
                "\"TITLE\" TEXT," + // 7: title
                "\"URL\" TEXT," + // 8: url
                "\"URL_IDS\" TEXT," + // 9: urlIds
                "\"THUMBNAIL\" TEXT," + // 10: thumbnail
                "\"THUMBNAIL_IDS\" TEXT," + // 11: thumbnailIds
                "\"FILE_SIZE\" INTEGER," + // 12: fileSize
                "\"LONGITUDE\" REAL," + // 13: longitude
                "\"LATITUDE\" REAL," + // 14: latitude
                "\"PROVINCE\" TEXT," + // 15: province
                "\"CITY\" TEXT," + // 16: city
                "\"ADDRESS\" TEXT," + // 17: address
                "\"ADCODE\" TEXT," + // 18: adcode
                "\"CARD_ID\" INTEGER," + // 19: cardId
                "\"CARD_TITLE\" TEXT," + // 20: cardTitle
                "\"CARD_TYPE\" TEXT," + // 21: cardType
                "\"DAYS\" INTEGER," + // 22: days
                "\"WEATHER\" TEXT," + // 23: weather
                "\"TEMPERATURE\" TEXT," + // 24: temperature
                "\"CREATE_TIME\" INTEGER," + // 25: createTime
                "\"WHETHER_LIKED\" INTEGER);"); // 26: whetherLiked
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WORK_INFO_ID ON \"WORK_INFO\"" +
                " (\"ID\" ASC);");
        // Enforces uniqueness of the (_id, ID) pair in addition to the single-column index on ID
        // above; both are dropped together with the table.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WORK_INFO__id_ID ON \"WORK_INFO\"" +
                " (\"_id\" ASC,\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping a table in SQLite also removes its indexes, so no separate DROP INDEX is
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity through the greenDAO Database
     * wrapper; the parameter indexes must follow the column order in createTable.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkInfo entity) {
        // Clears values left over from the previous entity that used this cached statement;
        // without this, a null field would keep the earlier row's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null key is left unbound, so it is inserted as NULL and SQLite assigns the next rowid.
        Long localId = entity.getI();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        Integer operate = entity.getOperate();
        if (operate != null) {
            // The Integer is unboxed and widened to long because SQLite binds all integer types
            // through bindLong.
            stmt.bindLong(2, operate);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        Long workUserId = entity.getWorkUserId();
        if (workUserId != null) {
            stmt.bindLong(4, workUserId);
        }
 
        Integer likedCount = entity.getLikedCount();
        if (likedCount != null) {
            stmt.bindLong(5, likedCount);
        }
 
        Long commentedCount = entity.getCommentedCount();
        if (commentedCount != null) {
            stmt.bindLong(6, commentedCount);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            // Strings are bound as TEXT; a null string is skipped and, after clearBindings, is
            // stored as NULL rather than an empty string.
            stmt.bindString(8, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        String urlIds = entity.getUrlIds();
        if (urlIds != null) {
            stmt.bindString(10, urlIds);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(11, thumbnail);
        }
 
        String thumbnailIds = entity.getThumbnailIds();
        if (thumbnailIds != null) {
            stmt.bindString(12, thumbnailIds);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(13, fileSize);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            // Bound as REAL; a null coordinate stays unbound and reads back as null through the
            // isNull check in readEntity.
            stmt.bindDouble(14, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(15, latitude);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(16, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(18, address);
        }
 
        String adcode = entity.getAdcode();
        if (adcode != null) {
            stmt.bindString(19, adcode);
        }
 
        Long cardId = entity.getCardId();
        if (cardId != null) {
            stmt.bindLong(20, cardId);
        }
 
        String cardTitle = entity.getCardTitle();
        if (cardTitle != null) {
            stmt.bindString(21, cardTitle);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(22, cardType);
        }
 
        Integer days = entity.getDays();
        if (days != null) {
            stmt.bindLong(23, days);
        }
 
        String weather = entity.getWeather();
        if (weather != null) {
            stmt.bindString(24, weather);
        }
 
        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(25, temperature);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(26, createTime);
        }
 
        Integer whetherLiked = entity.getWhetherLiked();
        if (whetherLiked != null) {
            stmt.bindLong(27, whetherLiked);
        }
    }

    /**
     * Same binding as the DatabaseStatement variant but for a raw Android SQLiteStatement; the two
     * must be kept identical, or rows written through one path would differ from rows written
     * through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkInfo entity) {
        // Needed for the same reason as in the other variant: cached statements are reused, so
        // stale bindings must be cleared before each entity.
        stmt.clearBindings();
 
        Long localId = entity.getI();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
 
        Integer operate = entity.getOperate();
        if (operate != null) {
            stmt.bindLong(2, operate);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        Long workUserId = entity.getWorkUserId();
        if (workUserId != null) {
            stmt.bindLong(4, workUserId);
        }
 
        Integer likedCount = entity.getLikedCount();
        if (likedCount != null) {
            stmt.bindLong(5, likedCount);
        }
 
        Long commentedCount = entity.getCommentedCount();
        if (commentedCount != null) {
            stmt.bindLong(6, commentedCount);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        String urlIds = entity.getUrlIds();
        if (urlIds != null) {
            stmt.bindString(10, urlIds);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(11, thumbnail);
        }
 
        String thumbnailIds = entity.getThumbnailIds();
        if (thumbnailIds != null) {
            stmt.bindString(12, thumbnailIds);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(13, fileSize);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(14, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(15, latitude);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(16, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(18, address);
        }
 
        String adcode = entity.getAdcode();
        if (adcode != null) {
            stmt.bindString(19, adcode);
        }
 
        Long cardId = entity.getCardId();
        if (cardId != null) {
            stmt.bindLong(20, cardId);
        }
 
        String cardTitle = entity.getCardTitle();
        if (cardTitle != null) {
            stmt.bindString(21, cardTitle);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(22, cardType);
        }
 
        Integer days = entity.getDays();
        if (days != null) {
            stmt.bindLong(23, days);
        }
 
        String weather = entity.getWeather();
        if (weather != null) {
            stmt.bindString(24, weather);
        }
 
        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(25, temperature);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(26, createTime);
        }
 
        Integer whetherLiked = entity.getWhetherLiked();
        if (whetherLiked != null) {
            stmt.bindLong(27, whetherLiked);
        }
    }

    /**
     * Called by the base class when an entity enters the identity scope after a load or insert;
     * the super call registers it before the session is attached.
     */
    @Override
    protected final void attachEntity(WorkInfo entity) {
        super.attachEntity(entity);
        // Gives the entity its session so it can reach other DAOs; this is null when the DAO was
        // built without a session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor row, which is
        // non-zero when the columns come after another table's in a joined query; a NULL _id gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkInfo readEntity(Cursor cursor, int offset) {
        // The arguments must follow the WorkInfo constructor's parameter order exactly; each
        // checks isNull first so SQL NULL becomes a Java null instead of the 0 or 0.0 that getInt,
        // getLong or getDouble would return.
        WorkInfo entity = new WorkInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // i
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // operate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // workUserId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // likedCount
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // commentedCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // urlIds
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // thumbnail
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // thumbnailIds
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // fileSize
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // longitude
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // latitude
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // province
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // city
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // address
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // adcode
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // cardId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // cardTitle
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // cardType
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // days
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // weather
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // temperature
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // createTime
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26) // whetherLiked
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkInfo entity, int offset) {
        // Refreshes an existing instance in place from the same column layout as the constructor
        // form, overwriting every field, including the key, with the row's values or null.
        entity.setI(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperate(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setWorkUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLikedCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCommentedCount(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrlIds(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setThumbnail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setThumbnailIds(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileSize(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setLongitude(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setLatitude(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setProvince(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCity(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAddress(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAdcode(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCardId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setCardTitle(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCardType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDays(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setWeather(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTemperature(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCreateTime(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setWhetherLiked(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkInfo entity, long rowId) {
        // rowId is the value SQLite assigned; since _id aliases the rowid it is also the stored
        // key, so an insert with i null that lands as row 42 leaves the entity with i equal to 42.
        entity.setI(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkInfo entity) {
        // Returns null both for a null entity and for an entity whose key has not been assigned
        // yet.
        if(entity != null) {
            return entity.getI();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(WorkInfo entity) {
        // True once i holds a value, either set by the caller or copied in by
        // updateKeyAfterInsert.
        return entity.getI() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to run UPDATE statements for this entity, keyed by column _id.
        return true;
    }
    
}
