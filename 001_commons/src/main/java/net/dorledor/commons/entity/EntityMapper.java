/*
 * Converts models to entities and back, and copies model values onto existing entities.
 */
package net.dorledor.commons.entity;

/**
 * 模型与实体的映射器，由使用方为每个模型实现
 */
public interface EntityMapper<M, E> {

    M toModel(E entity);

    E toEntity(M model);

    /**
     * 将模型的值复制到已存在的实体
     */
    void updateEntity(M model, E entity);
}
