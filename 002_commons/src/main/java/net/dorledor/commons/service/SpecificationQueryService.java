/*
 * Default finders for a service backed by a JpaSpecificationExecutor: each runs the specification
 * on the repository and turns entities into models with getEntityMapper().toModel, leaving
 * getRepository, getEntityMapper and notDeleted to the implementation.
 */
package net.dorledor.commons.service;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.dorledor.commons.entity.EntityMapper;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.lang.Nullable;

@SuppressWarnings("unused,unchecked")
public interface SpecificationQueryService<M, E> {

    <REPO extends JpaSpecificationExecutor<E>> REPO getRepository();

    <MAPPER extends EntityMapper<M, E>> MAPPER getEntityMapper();


    /**
     * A null specification adds no condition, so the query covers all rows; more than one match
     * makes Spring Data's findOne throw instead of picking one.
     */
    default Optional<M> findOne(@Nullable Specification<E> spec) {
        return getRepository().findOne(spec).map(getEntityMapper()::toModel);
    }


    /**
     * Unlike the Querydsl service's streams, the result is collected eagerly, so every entity is
     * mapped before the list returns.
     */
    default List<M> findAll(@Nullable Specification<E> spec) {
        return getRepository().findAll(spec)
                .stream().map(getEntityMapper()::toModel)
                .collect(Collectors.toList());
    }


    default Page<M> findAll(@Nullable Specification<E> spec, Pageable pageable) {
        return getRepository().findAll(spec, pageable)
                .map(getEntityMapper()::toModel);
    }

    default List<M> findAll(@Nullable Specification<E> spec, Sort sort) {
        return getRepository().findAll(spec, sort)
                .stream().map(getEntityMapper()::toModel)
                .collect(Collectors.toList());
    }

    /**
     * Neither this nor any finder applies notDeleted; callers wrap their specification with it to
     * leave out soft-deleted rows.
     */
    default long count(@Nullable Specification<E> spec) {
        return getRepository().count(spec);
    }

    /**
     * Adds isDeleted = false to the specification when the entity is soft-deletable.
     */
    Specification notDeleted(Specification specification);

}
