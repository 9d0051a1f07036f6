/*
 * Keeps comment text in memory, keyed by a work id alone or by a work id plus a comment id, behind
 * one lazily created process-wide instance. Each overload of putCache, getCache and removeCache
 * turns its arguments into a string key through a matching buildKey, then calls the String-key
 * overload. A WorkInfo/CommentInfo pair and the same two raw Long ids therefore reach the same
 * entry. Nothing is persisted, and clear drops every entry.
 */
package com.galvafen.caltaren.dynamic;

import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.WorkInfo;

import java.util.HashMap;
import java.util.Map;

public class DynamicCommentCache {
    /**
     * Any null object or null id falls back to this single shared key, so all such calls read and
     * overwrite one common entry rather than failing.
     */
    private static final String KEY_DEFAULT = "KEY_DEFAULT";
    /**
     * volatile makes the fully built instance visible to other threads once the double-checked
     * lock in getInstance publishes it.
     */
    private static volatile DynamicCommentCache instance;
    private Map<String, String> commentCache = new HashMap<>();

    private DynamicCommentCache() {
    }

    public static DynamicCommentCache getInstance() {
        // The outer check skips locking after creation; the inner check stops two threads that
        // both saw null from each building an instance.
        if (instance == null) {
            synchronized (DynamicCommentCache.class) {
                if (instance == null) {
                    instance = new DynamicCommentCache();
                }
            }
        }
        return instance;
    }

    private String buildKey(WorkInfo workInfo, CommentInfo commentInfo) {
        if (workInfo == null || workInfo.getId() == null || commentInfo == null || commentInfo.getId() == null) {
            return KEY_DEFAULT;
        }
        // Work 12 with comment 7 gives "12-7", while work 12 alone gives "12", so per-comment and
        // per-work entries never collide.
        return workInfo.getId() + "-" + commentInfo.getId();
    }

    private String buildKey(WorkInfo workInfo) {
        if (workInfo == null || workInfo.getId() == null) {
            return KEY_DEFAULT;
        }
        return String.valueOf(workInfo.getId());
    }

    private String buildKey(Long workInfoId, Long commentInfoId) {
        if (workInfoId == null || commentInfoId == null) {
            return KEY_DEFAULT;
        }
        return workInfoId + "-" + commentInfoId;
    }

    private String buildKey(Long workInfoId) {
        if (workInfoId == null) {
            return KEY_DEFAULT;
        }
        return String.valueOf(workInfoId);
    }

    public void putCache(WorkInfo workInfo, CommentInfo commentInfo, String comment) {
        String key = buildKey(workInfo, commentInfo);
        putCache(key, comment);
    }

    public void putCache(WorkInfo workInfo, String comment) {
        String key = buildKey(workInfo);
        putCache(key, comment);
    }

    public void putCache(Long workInfoId, Long commentInfoId, String comment) {
        String key = buildKey(workInfoId, commentInfoId);
        putCache(key, comment);
    }

    public void putCache(Long workInfoId, String comment) {
        String key = buildKey(workInfoId);
        putCache(key, comment);
    }

    /**
     * Also accepts ready-made keys; a null comment is stored as a value, so getCache then returns
     * null just as it does for a missing key.
     */
    public void putCache(String key, String comment) {
        commentCache.put(key, comment);
    }

    public String getCache(WorkInfo workInfo, CommentInfo commentInfo) {
        String key = buildKey(workInfo, commentInfo);
        return getCache(key);
    }

    public String getCache(WorkInfo workInfo) {
        String key = buildKey(workInfo);
        return getCache(key);
    }

    public String getCache(Long workInfoId, Long commentInfoId) {
        String key = buildKey(workInfoId, commentInfoId);
        return getCache(key);
    }

    public String getCache(Long workInfoId) {
        String key = buildKey(workInfoId);
        return getCache(key);
    }

    public String getCache(String key) {
        return commentCache.get(key);
    }

    public void removeCache(WorkInfo workInfo, CommentInfo commentInfo) {
        String key = buildKey(workInfo, commentInfo);
        removeCache(key);
    }

    public void removeCache(WorkInfo workInfo) {
        String key = buildKey(workInfo);
        removeCache(key);
    }

    public void removeCache(Long workInfoId, Long commentInfoId) {
        String key = buildKey(workInfoId, commentInfoId);
        removeCache(key);
    }

    public void removeCache(Long workInfoId) {
        String key = buildKey(workInfoId);
        removeCache(key);
    }

    public void removeCache(String key) {
        commentCache.remove(key);
    }

    public void clear() {
        commentCache.clear();
    }
}
