/*
 * Before an entity is first persisted, sets a soft-deletable entity's unset deleted flag to false.
 */
package net.dorledor.commons.entity;

import jakarta.persistence.PrePersist;

/**
 * 新增前将未设置的删除标记置为false
 */
public class RepairableEntityListener {

    @PrePersist
    public void prePersist(Object entity) {
        if (entity instanceof Repairable repairable && repairable.getIsDeleted() == null) {
            repairable.setIsDeleted(false);
        }
    }
}
