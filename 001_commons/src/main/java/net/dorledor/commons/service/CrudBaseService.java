/*
 * Base for CRUD services that joins the CRUD, Specification and Querydsl service interfaces over
 * one Spring Data repository and one model/entity mapper, both injected by their generic types.
 * The constructor finds the entity class from the subclass's type arguments and records whether it
 * implements Repairable. That flag then decides between soft deletion, which sets isDeleted and
 * saves, and physical deletion by id.
 */
package net.dorledor.commons.service;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.EntityPath;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Optional;

import net.dorledor.commons.entity.EntityMapper;
import net.dorledor.commons.entity.Repairable;
import net.dorledor.commons.exceptions.BusinessException;
import net.dorledor.commons.repository.SupportRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.util.Assert;

@SuppressWarnings("ALL")
public abstract class CrudBaseService<M, E, ID extends Serializable, REPO extends SupportRepository<E, ID>, MAPPER extends EntityMapper<M, E>>
        implements
        NewCrudService<M, E, ID>, SpecificationQueryService<M, E>,
        QuerydslPredicateService<M, E> {

    private static final Logger logger = LoggerFactory
            .getLogger(CrudBaseService.class);

    protected REPO repository;
    protected MAPPER entityMapper;
    private Class<E> entityClazz;
    protected boolean isRepairable = false;

    public CrudBaseService() {
        // The second type argument of the direct superclass is the entity: for a subclass
        // extending CrudBaseService<UserModel, User, Long, UserRepo, UserMapper> it is User. A
        // subclass must extend this class directly with concrete arguments, or one of the casts
        // fails at construction.
        Class<E> clazz = (Class<E>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[1];
        this.entityClazz = clazz;
        this.isRepairable = Repairable.class.isAssignableFrom(clazz);
    }

    @Autowired
    public <S extends REPO> void setRepository(S repository) {
        this.repository = repository;
    }

    public REPO getRepository() {
        return this.repository;
    }

    @Autowired
    public <S extends MAPPER> void setEntityMapper(S entityMapper) {
        this.entityMapper = entityMapper;
    }

    public MAPPER getEntityMapper() {
        return entityMapper;
    }

    @Override
    public void delete(ID id, boolean isPhysical) {
        Assert.notNull(id, "id cannot be null");

        // Soft deletion needs the row first, so a missing id throws BusinessException here. A
        // physical delete passes the id straight to deleteById.
        if (this.isRepairable && !isPhysical) {
            Optional<E> entityOptional = getRepository().findById(id);
            if (entityOptional.isEmpty()) {
                throw new BusinessException("Not found by id: " + id);
            }
            E entity = entityOptional.get();
            tagDelete(entity);
        } else {
            getRepository().deleteById(id);
        }
    }

    protected void tagDelete(E entity) {
        if (null == entity) {
            return;
        }
        if (this.isRepairable) {
            try {
                Repairable e = (Repairable) entity;
                e.setIsDeleted(true);
                // saveAndFlush writes the isDeleted change to the database at once instead of at
                // the end of the transaction.
                getRepository().saveAndFlush(entity);
            } catch (ClassCastException e) {
                throw new RuntimeException("The given class " + entity.getClass()
                        + " is not a Repairable(" + Repairable.class + ") class");
            }
        } else {
            throw new RuntimeException("The given class " + entity.getClass()
                    + " is not a Repairable(" + Repairable.class + ") class");
        }
    }

    @Deprecated
    public Specification notDeleted(Specification specification) {
        if (this.isRepairable) {
            return specification.and((Specification & Serializable) (root, query, builder) ->
                    builder.isFalse(root.get("isDeleted")));
        } else {
            return specification;
        }
    }

    @Deprecated
    public Predicate notDeleted(BooleanBuilder builder, EntityPath<E> entityPath) {
        // The builder passed in is changed in place and returned as the predicate.
        if (this.isRepairable) {
            BooleanExpression eq = Expressions.booleanPath(entityPath, "isDeleted").isFalse();
            builder.and(eq);
        }
        return builder;
    }

}
