/*
 * Default CRUD operations over a JPA repository and a mapper between models M and entities E,
 * which the implementing class supplies through getRepository and getEntityMapper. Writes map the
 * model to an entity, save it and map the saved entity back; reads map each entity found to a
 * model. All update forms end in update(id, Updatable), which loads the entity, applies the
 * change, runs validateUpdate and saves. Deletion by id is left abstract, and the shorter delete
 * overloads default to non-physical deletion. Model-based lookups use query by example.
 */
package net.dorledor.commons.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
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
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.util.Assert;

/**
 * 增删改查基础定义
 */
@SuppressWarnings("unused,unchecked")
public interface NewCrudService<M, E, ID extends Serializable> {

    <REPO extends JpaRepository<E, ID>> REPO getRepository();

    <MAPPER extends EntityMapper<M, E>> MAPPER getEntityMapper();

    default M create(M model) {
        Assert.notNull(model, "model cannot be null");

        // The entity returned by save, not the one passed in, is mapped back, so values set during
        // saving appear in the result.
        E entity = getEntityMapper().toEntity(model);
        entity = getRepository().save(entity);

        return getEntityMapper().toModel(entity);
    }

    default Collection<M> create(Collection<M> models) {
        Assert.notNull(models, "model cannot be null");

        // Null models are skipped and each one is saved by its own create call; results keep
        // iteration order.
        return models.stream()
                .filter(Objects::nonNull)
                .map(this::create)
                .collect(Collectors.toList());
    }

    default M update(ID id, M model) {
        Assert.notNull(id, "id cannot be null");
        Assert.notNull(model, "model cannot be null");

        return update(id, (entity) -> {
            getEntityMapper().updateEntity(model, entity);
        });
    }

    default M update(ID id, Map<String, Object> model) {
        Assert.notNull(id, "id cannot be null");
        Assert.notNull(model, "model cannot be null");

        return update(id, (entity) -> {
            // The map is turned into JSON and read onto the loaded entity, so only keys present
            // change fields and unknown keys are ignored. For example, {"name":"x","foo":1} sets
            // name and skips foo. A new default ObjectMapper is built on each call.
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                objectMapper
                        .readerForUpdating(entity)
                        .without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES) // deny NO Field exception
                        .readValue(objectMapper.writeValueAsBytes(model));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    default M update(ID id, Updatable<E> updatable) {
        Assert.notNull(id, "id cannot be null");
        Assert.notNull(updatable, "updatable cannot be null");

        E entity = getRepository().findById(id)
                .orElseThrow(() -> new NotFoundException("Entity of " + id + "not found"));

        // 应用更新到已存在的 entity
        updatable.update(entity);

        // 更新前检查
        validateUpdate(entity);

        // 保存
        entity = getRepository().save(entity);

        return getEntityMapper().toModel(entity);
    }

    /**
     * Empty by default. Implementations override it to reject an entity after the change is
     * applied and before it is saved.
     */
    default void validateUpdate(E entity) {
    }


    default void delete(ID id) {
        delete(id, false);
    }

    default void delete(Collection<ID> ids) {
        delete(ids, false);
    }

    void delete(ID id, boolean isPhysical);

    default void delete(Collection<ID> ids, boolean isPhysical) {
        Assert.notNull(ids, "ids cannot be null");
        // Null ids are skipped and each id is deleted by its own call, so an exception on one id
        // stops the loop after the earlier ids have been processed.
        ids.stream().filter(Objects::nonNull).forEach((id) -> delete(id, isPhysical));
    }

    default void delete(ID[] ids, boolean isPhysical) {
        delete(Arrays.asList(ids), isPhysical);
    }


    default long count() {
        return getRepository().count();
    }

    default long count(M model) {
        Assert.notNull(model, "model cannot be null");

        E entity = getEntityMapper().toEntity(model);
        // In query by example, the non-null properties of the mapped entity become equality
        // conditions, so a model with only name set counts rows with that name.
        return getRepository().count(Example.of(entity));
    }

    default boolean exists(ID id) {
        Assert.notNull(id, "id cannot be null");
        return getRepository().existsById(id);
    }

    default boolean exists(M model) {
        Assert.notNull(model, "model cannot be null");

        E entity = getEntityMapper().toEntity(model);
        return getRepository().exists(Example.of(entity));
    }

    default Optional<M> findById(ID id) {
        Assert.notNull(id, "id cannot be null");
        return getRepository().findById(id).map(getEntityMapper()::toModel);
    }

    default Optional<M> findOne(M model) {
        Assert.notNull(model, "model cannot be null");

        E entity = getEntityMapper().toEntity(model);
        // Finding one by example throws when more than one entity matches.
        return getRepository().findOne(Example.of(entity)).map(getEntityMapper()::toModel);
    }

    default Stream<M> findAll() {
        return getRepository().findAll().stream().map(getEntityMapper()::toModel);
    }


    default Page<M> findAll(Pageable pageable) {
        Assert.notNull(pageable, "pageable cannot be null");

        return getRepository().findAll(pageable).map(getEntityMapper()::toModel);
    }

    default Stream<M> findAll(Collection<ID> ids) {
        Assert.notNull(ids, "ids cannot be null");
        // A collection of 2001 ids is rejected with BusinessException before any query; 2000 ids
        // are allowed.
        if (ids.size() > 2000) {
            throw new BusinessException("单次查询超过2000行");
        }
        return getRepository().findAllById(ids).stream().map(getEntityMapper()::toModel);
    }

    default Stream<M> findAll(M model) {
        Assert.notNull(model, "modal cannot be null");
        E entity = getEntityMapper().toEntity(model);
        return getRepository().findAll(Example.of(entity)).stream().map(getEntityMapper()::toModel);
    }

    default Page<M> findAll(M model, Pageable pageable) {
        Assert.notNull(model, "modal cannot be null");
        E entity = getEntityMapper().toEntity(model);

        Page<E> page = getRepository().findAll(Example.of(entity), pageable);
        List<M> models = page.stream()
                .map(getEntityMapper()::toModel)
                .collect(Collectors.toList());
        // The page is rebuilt with the source page's pageable and total, so its metadata matches
        // the entity query.
        return new PageImpl<>(models, page.getPageable(), page.getTotalElements());
    }

    default Pageable fallbackSort(Pageable pageable, Sort.Direction direction, String property) {
        Sort sort = pageable.getSort();
        // The fallback order is appended only when the sort has none for that property. Sorting by
        // name ascending with fallback (DESC, "id") becomes name ascending, then id descending. A
        // pageable already ordered by id is returned unchanged. Page number and size are kept.
        if (Objects.isNull(sort.getOrderFor(property))) {
            sort = sort.and(Sort.by(direction, property));
            pageable = PageRequest.of(pageable.getPageNumber(), pageable.getPageSize(), sort);
        }
        return pageable;
    }
    
}
