/*
 * Marks entities deleted by setting the isDeleted flag rather than removing rows; the column
 * defaults to 0.
 */
package net.dorledor.commons.entity;

import jakarta.persistence.EntityListeners;

import org.hibernate.annotations.ColumnDefault;

/**
 * 可维修的，可修复的，不能删除的，但是支持软删除的
 *
 */
@EntityListeners(RepairableEntityListener.class)
public interface Repairable {
    @ColumnDefault("0")
    Boolean getIsDeleted();
    void setIsDeleted(Boolean isDeleted);
}
