/*
 * Default query methods for a service that stores entities of type E in a Querydsl-capable Spring
 * Data repository and hands out models of type M. Each method runs the query through
 * getRepository() and converts each entity with getEntityMapper().toModel. An implementation
 * therefore supplies only the two getters and notDeleted. The deprecated overloads first build
 * their predicate from getQueryEntity(), then delegate to the Predicate form.
 */
package net.dorledor.commons.service;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.EntityPath;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Predicate;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import net.dorledor.commons.entity.EntityMapper;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;
import org.springframework.data.repository.query.FluentQuery;

@SuppressWarnings("unused,unchecked")
public interface QuerydslPredicateService<M, E> {

    <REPO extends QuerydslPredicateExecutor<E>> REPO getRepository();

    <MAPPER extends EntityMapper<M, E>> MAPPER getEntityMapper();

    /**
     * The deprecated Function overloads call this, so they throw unless the implementation
     * overrides it with its query type; the Predicate overloads never touch it.
     */
    default <Q extends EntityPath<E>> Q getQueryEntity() {
        throw new RuntimeException("未实现");
    }

    /**
     * Adds isDeleted = false to the builder when the entity is soft-deletable.
     */
    Predicate notDeleted(BooleanBuilder builder, EntityPath<E> entityPath);

    /**
     * No default method calls notDeleted, so soft-deleted rows are returned unless the caller
     * folds notDeleted into the predicate; an empty result stays an empty Optional.
     */
    default Optional<M> findOne(Predicate predicate) {
        return getRepository().findOne(predicate).map(getEntityMapper()::toModel);
    }

    @Deprecated
    default <Q extends EntityPath<E>>
    Optional<M> findOne(Function<Q, Predicate> function) {
        Predicate predicate = function.apply(getQueryEntity());
        return findOne(predicate);
    }

    /**
     * The repository returns an Iterable, and the cast needs it to be a List, or a
     * ClassCastException follows. The query has already run when the stream is returned; only the
     * mapping is lazy.
     */
    default Stream<M> findAll(Predicate predicate) {
        return ((List<E>) getRepository().findAll(predicate))
                .stream().map(getEntityMapper()::toModel);
    }

    @Deprecated
    default <Q extends EntityPath<E>>
    Stream<M> findAll(Function<Q, Predicate> function) {
        Predicate predicate = function.apply(getQueryEntity());
        return findAll(predicate);
    }

    default Stream<M> findAll(Predicate predicate, Sort sort) {
        return ((List<E>) getRepository().findAll(predicate, sort))
                .stream().map(getEntityMapper()::toModel);
    }

    @Deprecated
    default <Q extends EntityPath<E>>
    Stream<M> findAll(Function<Q, Predicate> function, Sort sort) {
        Predicate predicate = function.apply(getQueryEntity());
        return findAll(predicate, sort);
    }

    default Stream<M> findAll(Predicate predicate, OrderSpecifier<?>... orders) {
        return ((List<E>) getRepository().findAll(predicate, orders))
                .stream().map(getEntityMapper()::toModel);
    }

    @Deprecated
    default <Q extends EntityPath<E>>
    Stream<M> findAll(Function<Q, Predicate> function, OrderSpecifier<?>... orders) {
        Predicate predicate = function.apply(getQueryEntity());
        return findAll(predicate, orders);
    }

    /**
     * With no predicate every row of the entity is read, soft-deleted ones included.
     */
    default Stream<M> findAll(OrderSpecifier<?>... orders) {
        return ((List<E>) getRepository().findAll(orders)).stream()
                .map(getEntityMapper()::toModel);
    }

    /**
     * Page.map converts only the content and keeps the total and the pageable.
     */
    default Page<M> findAll(Predicate predicate, Pageable pageable) {
        return getRepository().findAll(predicate, pageable)
                .map(getEntityMapper()::toModel);
    }

    @Deprecated
    default <Q extends EntityPath<E>>
    Page<M> findAll(Function<Q, Predicate> function, Pageable pageable) {
        Predicate predicate = function.apply(getQueryEntity());
        return findAll(predicate, pageable);
    }

    /**
     * Counting and existence checks work on entities alone; the mapper is not used.
     */
    default long count(Predicate predicate) {
        return getRepository().count(predicate);
    }

    @Deprecated
    default <Q extends EntityPath<E>>
    long count(Function<Q, Predicate> function) {
        Predicate predicate = function.apply(getQueryEntity());
        return count(predicate);
    }

    default boolean exists(Predicate predicate) {
        return getRepository().exists(predicate);
    }

    @Deprecated
    default <Q extends EntityPath<E>>
    boolean exists(Function<Q, Predicate> function) {
        Predicate predicate = function.apply(getQueryEntity());
        return exists(predicate);
    }

    /**
     * The result is whatever queryFunction makes of the fluent query over entities; it is not
     * passed through the mapper, so callers wanting models map them themselves.
     */
    default <S extends E, R> R findBy(Predicate predicate, Function<FluentQuery.FetchableFluentQuery<S>, R> queryFunction) {
        return getRepository().findBy(predicate, queryFunction);
    }

    @Deprecated
    default <S extends E, R, Q extends EntityPath<E>>
    R findBy(Function<Q, Predicate> function, Function<FluentQuery.FetchableFluentQuery<S>, R> queryFunction) {
        Predicate predicate = function.apply(getQueryEntity());
        return findBy(predicate, queryFunction);
    }

}
