/*
 * Manages the schema of the local SQLite database. The static helpers create or drop each of the
 * fifteen entity tables, the constructor registers the same fifteen DAO classes, and the nested
 * open helpers connect table creation and upgrade to Android's database lifecycle. The usual order
 * is to open a database through an OpenHelper subclass, wrap it in a DaoMaster, and then call
 * newSession; every session shares the master's database and its DAO configuration map. A table
 * left out of the drop list survives a DevOpenHelper upgrade, and the plain CREATE that follows
 * then fails on it.
 */
package com.galvafen.caltaren.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the open helper as the database version. Raising it makes Android call onUpgrade
     * on databases stored with a lower version, and with DevOpenHelper that empties every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // When ifNotExists is false, each CREATE throws on a table that already exists, so false
        // only suits an empty database. True makes the whole call repeatable, and the same flag
        // also guards each table's index.
        GroupTypeInfoDao.createTable(db, ifNotExists);
        LikedInfoDao.createTable(db, ifNotExists);
        WorkBeanDao.createTable(db, ifNotExists);
        PlusOneInfoDao.createTable(db, ifNotExists);
        GroupApplyInfoDao.createTable(db, ifNotExists);
        SimpleUserInfoDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        CommentInfoDao.createTable(db, ifNotExists);
        MessageInfoDao.createTable(db, ifNotExists);
        WorkInfoDao.createTable(db, ifNotExists);
        SimpleUserGroupInfoDao.createTable(db, ifNotExists);
        FriendInfoDao.createTable(db, ifNotExists);
        FriendApplyInfoDao.createTable(db, ifNotExists);
        OfflineRequestInfoDao.createTable(db, ifNotExists);
        DesireInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that were never created are skipped. With false, the first
        // missing table throws, and the drops listed after it never run.
        GroupTypeInfoDao.dropTable(db, ifExists);
        LikedInfoDao.dropTable(db, ifExists);
        WorkBeanDao.dropTable(db, ifExists);
        PlusOneInfoDao.dropTable(db, ifExists);
        GroupApplyInfoDao.dropTable(db, ifExists);
        SimpleUserInfoDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        CommentInfoDao.dropTable(db, ifExists);
        MessageInfoDao.dropTable(db, ifExists);
        WorkInfoDao.dropTable(db, ifExists);
        SimpleUserGroupInfoDao.dropTable(db, ifExists);
        FriendInfoDao.dropTable(db, ifExists);
        FriendApplyInfoDao.dropTable(db, ifExists);
        OfflineRequestInfoDao.dropTable(db, ifExists);
        DesireInfoDao.dropTable(db, ifExists);
    }

    /**
     * Adds one DAO configuration per class to daoConfigMap, which both newSession variants pass on
     * to each session they build.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GroupTypeInfoDao.class);
        registerDaoClass(LikedInfoDao.class);
        registerDaoClass(WorkBeanDao.class);
        registerDaoClass(PlusOneInfoDao.class);
        registerDaoClass(GroupApplyInfoDao.class);
        registerDaoClass(SimpleUserInfoDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(CommentInfoDao.class);
        registerDaoClass(MessageInfoDao.class);
        registerDaoClass(WorkInfoDao.class);
        registerDaoClass(SimpleUserGroupInfoDao.class);
        registerDaoClass(FriendInfoDao.class);
        registerDaoClass(FriendApplyInfoDao.class);
        registerDaoClass(OfflineRequestInfoDao.class);
        registerDaoClass(DesireInfoDao.class);
    }

    public DaoSession newSession() {
        // Uses the per-session identity scope, so loading the same key twice in one session gives
        // back the same object; the overload below lets the caller choose another scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The superclass compares this SCHEMA_VERSION with the stored version, which decides
            // whether onCreate, onUpgrade or neither runs.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a database that has no schema yet, so a CREATE without IF NOT EXISTS
            // is expected to succeed here.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is lost whatever oldVersion and newVersion are, and onCreate then
            // rebuilds the empty tables at the current version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
