/*
 * Keeps one shared registry of badges grouped under caller-chosen Integer ids, with each group
 * holding BadgeOperator objects keyed by a string identity built from the bound view's hashCode.
 * register adds a view to a group and returns that identity. showBadge pushes a count to each
 * operator in a group unless its config's interceptor claims it. The two unregister methods drop
 * either a whole group or one identity across all groups. Callers reach it only through
 * getInstance, so they all share the same map.
 */
package com.galvafen.caltaren.badge;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * @description 管理badge
 */
public class BadgeManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static BadgeManager instance;
    /**
     * Maps a group id to its operators; unregister(String) removes any group it leaves empty.
     */
    private Map<Integer, List<BadgeOperator>> operators;

    private BadgeManager() {
        operators = new HashMap<>();
    }

    public static BadgeManager getInstance() {
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册view关联到badge
     *
     * @param Id       view的唯一标识
     * @param bindView 需要绑定badge的view
     * @param config   配置信息
     * @return 注册后返回给用户使用的唯一ID
     */
    public String register(Integer Id, View bindView, BadgeConfig config) {
        String identity = "";
        List<BadgeOperator> badgeOperators = operators.get(Id);
        if (badgeOperators == null) {
            badgeOperators = new ArrayList<>();
        }
        if (!badgeOperators.isEmpty()) {
            boolean hasExist = false;
            //如果相同bindView已存在
            for (BadgeOperator operator : badgeOperators) {
                // A view already in the group is found by its hashCode string; its existing
                // operator and config are kept, and the config passed in is ignored.
                if (Objects.equals(operator.identity, String.valueOf(bindView.hashCode()))) {
                    hasExist = true;
                    identity = operator.identity;
                    break;
                }
            }
            //不存在则创建新的BadgeOperator，并使用bindView的hashCode作为識別ID
            if (!hasExist) {
                identity = String.valueOf(bindView.hashCode());
                BadgeOperator operator = new BadgeOperator(identity, bindView, config);
                badgeOperators.add(operator);
            }
        } else {
            // This is the first view in a new group; the same view registered under another Id
            // gets a separate operator with the same identity.
            identity = String.valueOf(bindView.hashCode());
            BadgeOperator operator = new BadgeOperator(identity, bindView, config);
            badgeOperators.add(operator);
        }
        // put runs on every path so that a newly created list gets stored; for an existing list it
        // re-puts the same object.
        operators.put(Id, badgeOperators);
        return identity;
    }

    /**
     * 通过ID反注册
     *
     * @param Id 唯一ID
     */
    public void unregister(Integer Id) {
        operators.remove(Id);
    }

    /**
     * 通过identity反注册
     *
     * @param identity 唯一ID
     */
    public void unregister(String identity) {
        // Explicit iterators let entries be removed during the walk; removing inside a for-each
        // over a HashMap or ArrayList would throw ConcurrentModificationException.
        Iterator<Map.Entry<Integer, List<BadgeOperator>>> iterator = operators.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<BadgeOperator>> next = iterator.next();
            List<BadgeOperator> operators = next.getValue();
            if (operators != null) {
                Iterator<BadgeOperator> subIterator = operators.iterator();
                while (subIterator.hasNext()) {
                    BadgeOperator operator = subIterator.next();
                    if (Objects.equals(identity, operator.identity)) {
                        subIterator.remove();
                    }
                }
                // An emptied group is removed from the map, so a later showBadge for that Id finds
                // nothing.
                if (operators.isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 显示账户的badge
     *
     * @param Id    唯一ID,同过ID,显示该ID下所有badge
     * @param count 显示的badge数量
     */
    public void showBadge(Integer Id, int count) {
        List<BadgeOperator> badgeOperators = operators.get(Id);
        if (badgeOperators != null) {
            for (BadgeOperator operator : badgeOperators) {
                IBadgeInterceptor interceptor = operator.config.interceptor;
                if (interceptor != null) {
                    // An interceptor that returns true skips show for this operator only, and the
                    // loop goes on with the rest of the group.
                    if (interceptor.interceptor(Id, operator.identity, count)) {
                        continue;
                    }
                }
                operator.show(count);
            }
        }
    }
}
