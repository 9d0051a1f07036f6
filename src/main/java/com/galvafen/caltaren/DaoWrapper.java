package com.galvafen.caltaren;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.galvafen.caltaren.dao.DaoMaster;
import com.galvafen.caltaren.dao.DaoSession;

import java.io.File;
import java.io.IOException;

import org.greenrobot.greendao.database.Database;

public final class DaoWrapper {

    private static final String DB_NAME = "galvafen-db";

    public static final String DB_NAME_PRESUFFIX = "galvafen_db_";

    /**
     * Holder class: the instance is built lazily and thread-safely on the first getInstance call.
     */
    private static final class Sub {
        private static final DaoWrapper INSTANCE = new DaoWrapper();
    }

    public static DaoWrapper getInstance() {
        return Sub.INSTANCE;
    }

    private DaoSession session;
    private String dbName;
    /**
     * 是否存储在外部存储
     */
    private boolean isExternal;

    public String getDbName() {
        return dbName;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    public void init(Context context) {
        init(context, DB_NAME);
    }

    /**
     * Calling init again replaces the session and the stored dbName; isExternal must be set before
     * the call to take effect.
     */
    public void init(Context context, String dbName) {
        this.dbName = dbName;
        String dbPath = dbName;
        if (isExternal) {
            // The external path is "galvafen/db/<dbName>" under external storage; the parent folder
            // and the empty file are created first if they are missing.
            File file = new File(Environment.getExternalStorageDirectory(),
                    "galvafen/db/" + dbName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    // A failed create is only logged; opening the helper below may then fail on
                    // that path.
                    e.printStackTrace();
                }
            }
            dbPath = file.getAbsolutePath();
        }
        // Without external storage the bare name is passed, so the database lives in the app's
        // default database folder.
        if (session != null) {
            session.getDatabase().close();
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, dbPath);
        Database db = helper.getWritableDb();
        session = new DaoMaster(db).newSession();
    }

    @NonNull
    public DaoSession getSession() {
        // Fails fast when init never ran, for example when there is no logged-in user at startup.
        if (session == null) {
            throw new NullPointerException("you must init Dao wrapper int your Application!!!");
        }
        return session;
    }

    public boolean isInit() {
        return session != null;
    }
}
