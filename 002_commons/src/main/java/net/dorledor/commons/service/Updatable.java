package net.dorledor.commons.service;

/**
 * 应用更新器
 */
@FunctionalInterface
public interface Updatable<E> {

    /**
     * 应用更新逻辑到实体
     * @param entity 已存在的实体
     */
    void update(E entity);

}
