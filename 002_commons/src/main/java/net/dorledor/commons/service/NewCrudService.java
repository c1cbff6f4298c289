/*
 * Defines model-facing CRUD operations as default methods on top of two accessors: the repository
 * and the mapper between models and entities. Each operation maps the incoming model to an entity,
 * calls the repository and maps the result back. Implementers therefore supply only the accessors
 * and single-id deletion. Batch variants loop over the single-item forms and skip null elements,
 * and query-by-model operations match on an Example built from the mapped entity.
 */
package net.dorledor.commons.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.dorledor.commons.entity.EntityMapper;
import net.dorledor.commons.exceptions.BusinessException;
import net.dorledor.commons.exceptions.NotFoundException;

import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.util.Assert;

/**
 * M is the model exposed to callers, E the persistent entity and ID its key type.
 */
public interface NewCrudService<
        M,
        E,
        ID extends Serializable> {

    <REPO extends JpaRepository<E,ID>> REPO getRepository();
    <MAPPER extends EntityMapper<M,E>> MAPPER getEntityMapper();

    /**
     * 创建
     *
     * @param model
     *      模型
     * @return
     *      返回创建后的模型
     */
    default M create(M model) {
        Assert.notNull(model, "model cannot be null");
        // The returned saved instance is mapped back, so values set during saving, such as a
        // generated id, appear in the returned model.
        E entity = this.getEntityMapper().toEntity(model);
        entity = this.getRepository().save(entity);
        return this.getEntityMapper().toModel(entity);
    }

    /**
     * 批量创建
     *
     * @param models
     *      模型
     * @return
     *      返回创建后的模型
     */
    default Collection<M> create(Collection<M> models) {
        Assert.notNull(models, "model cannot be null");
        // Each non-null model goes through the single create, one save per model; three models
        // with one null give a list of two.
        return models.stream().filter(Objects::nonNull).map(this::create).collect(Collectors.toList());
    }

    /**
     * 更新
     *
     * @param id
     *      主键标识
     * @param model
     *      模型
     * @return
     *      返回更新后的模型
     */
    default M update(ID id, M model) {
        Assert.notNull(id, "id cannot be null");
        Assert.notNull(model, "model cannot be null");
        // The entity is loaded first so the mapper copies model fields onto the managed instance.
        // An unknown id raises NotFoundException before anything is written.
        Optional<E> optionalEntity = this.getRepository().findById(id);
        if (optionalEntity.isEmpty()) {
            throw new NotFoundException("Entity of " + id + "not found");
        }
        E entity = optionalEntity.get();
        this.getEntityMapper().updateEntity(model, entity);
        entity = this.getRepository().save(entity);
        return this.getEntityMapper().toModel(entity);
    }

    /**
     * 更新
     *
     * @param id
     *      主键标识
     * @param model
     *      模型
     * @return
     *      返回更新后的模型
     */
    default M update(ID id, Map<String, Object> model) {
        Assert.notNull(id, "id cannot be null");
        Assert.notNull(model, "model cannot be null");

        Optional<E> optionalEntity = this.getRepository().findById(id);
        if (optionalEntity.isEmpty()) {
            throw new NotFoundException("Entity of " + id + "not found");
        }
        E entity = optionalEntity.get();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Round-trips the map through JSON and reads it onto the loaded entity, so only keys
            // present in the map overwrite properties. For example, {"name": "x"} changes name and
            // leaves other fields as loaded. Read or write failures are wrapped in a
            // RuntimeException.
            objectMapper.readerForUpdating(entity).readValue(objectMapper.writeValueAsBytes(model));
            entity = this.getRepository().save(entity);
            return this.getEntityMapper().toModel(entity);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 更新
     *
     * @param id
     *      主键标识
     * @param updatable
     *      模型
     * @return
     *      返回更新后的模型
     */
    default M update(ID id, Updatable<E> updatable) {
        Assert.notNull(id, "id cannot be null");
        Assert.notNull(updatable, "updatable cannot be null");
        // The caller's Updatable changes the loaded entity in place before it is saved and mapped.
        E entity = this.getRepository().findById(id).orElseThrow(() -> new NotFoundException("Entity of " + id + "not found"));
        updatable.update(entity);
        entity = this.getRepository().save(entity);

        return this.getEntityMapper().toModel(entity);
    }

    /**
     *
     *删除
     *
     * @param id
     *      主键标识
     */
    default void delete(ID id) {
        // Passes isPhysical as false, leaving the implementation to choose a logical delete where
        // it supports one.
        this.delete(id, false);
    }

    /**
     * 批量删除
     * @param ids
     *      主鍵标识
     */
    default void delete(Collection<ID> ids) {
        this.delete(ids, false);
    }

    /**
     * 删除
     *
     * @param id
     *      主键标识
     * @param isPhysical
     *      是否物理删除
     */
    void delete(ID id, boolean isPhysical);

    /**
     * 删除
     *
     * @param ids
     *      主键标识
     * @param isPhysical
     *      是否物理删除
     */
    default void delete(Collection<ID> ids, boolean isPhysical) {
        Assert.notNull(ids, "ids cannot be null");
        // Null ids are skipped and each remaining id is deleted on its own. A failure midway
        // leaves earlier ids already deleted unless an outer transaction rolls back.
        ids.stream().filter(Objects::nonNull).forEach(id -> this.delete(id, isPhysical));
    }

    default void delete(ID[] ids, boolean isPhysical) {
        // Wraps the array as a fixed-size list view and passes it to the collection form.
        this.delete(Arrays.asList(ids), isPhysical);
    }

    /**
     * 获取数据总数
     *
     * @return
     *      返回数据总数
     */
    default long count() {
        return this.getRepository().count();
    }

    /**
     * 获取数据总数
     *
     * @param model
     *      模型
     * @return
     *      返回数据总数
     */
    default long count(M model) {
        Assert.notNull(model, "model cannot be null");
        E entity = this.getEntityMapper().toEntity(model);
        // Example.of uses the default matcher, which ignores null properties, so only the model's
        // non-null fields become conditions.
        return this.getRepository().count(Example.of(entity));
    }

    /**
     * 判定是否存在
     *
     * @param id
     *      主键标识
     * @return
     *      返回存在标志
     */
    default boolean exists(ID id) {
        Assert.notNull(id, "id cannot be null");
        return this.getRepository().existsById(id);
    }

    /**
     * 判定是存在
     *
     * @param model
     *      模型
     * @return
     *      返回存在标识
     */
    default boolean exists(M model) {
        Assert.notNull(model, "model cannot be null");
        E entity = this.getEntityMapper().toEntity(model);
        return this.getRepository().exists(Example.of(entity));
    }

    /**
     * 查询实体
     *
     * @param id
     *      主键标识
     * @return
     *      返回实体
     */
    default Optional<M> findById(ID id) {
        Assert.notNull(id, "id cannot be null");
        // The map is applied to the Optional, so a missing row gives an empty Optional rather than
        // an exception.
        return this.getRepository().findById(id).map(this.getEntityMapper()::toModel);
    }

    /**
     *查询实体
     *
     * @param model
     *      模型
     * @return
     *      返回实体
     */
    default Optional<M> findById(M model) {
        Assert.notNull(model, "model cannot be null");
        E entity = this.getEntityMapper().toEntity(model);
        // findOne by example expects at most one match; Spring Data raises an exception if the
        // example matches several rows.
        return this.getRepository().findOne(Example.of(entity)).map(this.getEntityMapper()::toModel);
    }

    /**
     * 查询全部
     *
     * @return
     *      返回全部
     */
    default Stream<M> findAll() {
        // Loads every row into a list before streaming, so the whole table is held in memory.
        return this.getRepository().findAll().stream().map(this.getEntityMapper()::toModel);
    }

    /**
     * 查询全部
     *
     * @param pageable
     *      分页以及排序参数
     * @return
     *      返回全部
     */
    default Page<M> findAll(Pageable pageable) {
        Assert.notNull(pageable, "pageable cannot be null");
        return this.getRepository().findAll(pageable).map(this.getEntityMapper()::toModel);
    }

    /**
     * 查询全部
     *
     * @param ids
     *      主键标识
     * @return
     *      返回全部
     */
    default Stream<M> findAll(Collection<ID> ids) {
        Assert.notNull(ids, "ids cannot be null");
        // Allows at most 2000 ids per call: 2000 ids are queried, while 2001 raise a business
        // exception before the repository is touched.
        if (ids.size() > 2000) {
            throw new BusinessException("单次查询超过2000行");
        }

        return this.getRepository().findAllById(ids).stream().map(this.getEntityMapper()::toModel);
    }

    /**
     * 查询全部
     *
     * @param model
     *      模型
     * @return
     *      返回全部
     */
    default Stream<M> findAll(M model) {
        Assert.notNull(model, "modal cannot be null");
        E entity = this.getEntityMapper().toEntity(model);
        return this.getRepository().findAll(Example.of(entity)).stream().map(this.getEntityMapper()::toModel);
    }

    /**
     * 查询全部
     *
     * @param model
     *      模型
     * @param pageable
     *      分页以及排序参数
     * @return
     *      返回全部
     */
    default Page<M> findAll(M model, Pageable pageable) {
        Assert.notNull(model, "modal cannot be null");
        E entity = this.getEntityMapper().toEntity(model);
        Page<E> page = this.getRepository().findAll(Example.of(entity), pageable);
        List<M> models = page.stream().map(this.getEntityMapper()::toModel).collect(Collectors.toList());
        // Rebuilds the page from the mapped models, keeping the original pageable and total count
        // so paging metadata stays intact.
        return new PageImpl(models, page.getPageable(), page.getTotalElements());
    }
}
