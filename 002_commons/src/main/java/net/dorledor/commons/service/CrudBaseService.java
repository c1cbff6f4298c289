/*
 * Gives concrete services the standard create, read, update and delete behaviour over a Spring
 * Data repository and a model/entity mapper, both injected through setters. The constructor
 * derives the entity class from the subclass's type arguments and records whether it is
 * soft-deletable. That flag decides whether deletion flags rows or removes them, and whether
 * soft-delete filters are added to Specification and Querydsl queries.
 */
package net.dorledor.commons.service;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.EntityPath;
import com.querydsl.core.types.Predicate;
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

/**
 * 标准Crud服务
 */
public abstract class CrudBaseService<
        M,
        E,
        ID extends Serializable,
        REPO extends SupportRepository<E, ID>,
        MAPPER extends EntityMapper<M, E> >
        implements NewCrudService<M,E,ID>, SpecificationQueryService<M,E>, QuerydslPredicateService<M,E> {

    private static final Logger logger = LoggerFactory.getLogger(CrudBaseService.class);

    /**
     * 存储仓库
     */
    protected REPO repository;

    /**
     * 实体对象映射器
     */
    protected MAPPER entityMapper;

    private Class<E> entityClazz;

    protected boolean isRepairable = false;

    public CrudBaseService() {
        // Index 1 is the E parameter of the direct superclass declaration, so the concrete service
        // must extend this class directly with concrete type arguments.
        Class<E> clazz = (Class<E>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        this.entityClazz = clazz;
        this.isRepairable = Repairable.class.isAssignableFrom(clazz);
    }

    @Autowired
    public <S extends REPO> void setRepository(S repository) {
        this.repository = repository;
    }

    @Override
    public REPO getRepository() {
        return repository;
    }

    @Autowired
    public <S extends MAPPER> void setEntityMapper(S entityMapper) {
        this.entityMapper = entityMapper;
    }

    @Override
    public MAPPER getEntityMapper() {
        return entityMapper;
    }

    @Override
    public void delete(ID id, boolean isPhysical) {
        Assert.notNull(id, "id cannot be null");
        // Soft deletion is used only when the entity implements Repairable and no physical delete
        // was requested; otherwise the row is removed by id. A missing id raises a business
        // exception on the soft path, while the physical path passes the id straight to
        // deleteById.
        if (isRepairable && !isPhysical) {
            Optional<E> entityOptional = this.getRepository().findById(id);
            if (entityOptional.isEmpty()) {
                throw new BusinessException("Not found by id: " + id);
            }
            E entity = entityOptional.get();
            this.tagDelete(entity);
        } else {
            this.getRepository().deleteById(id);
        }
    }

    protected void tagDelete(E entity) {
        if (null == entity) {
            return;
        }

        if (isRepairable) {
            try {
                Repairable repairable = (Repairable) entity;
                repairable.setIsDeleted(true);
                // saveAndFlush writes the flag to the database immediately instead of waiting for
                // the transaction to flush.
                this.getRepository().saveAndFlush(entity);
            } catch (ClassCastException e){
                throw new RuntimeException("The given class " + entity.getClass() + " is not a " + "Repairable(" + Repairable.class + ") class");
            }
        } else {
            throw new RuntimeException("The given class " + entity.getClass() + " is not a " + "Repairable(" + Repairable.class + ") class");
        }
    }

    /**
     * 增加软删除，仅查询未删除数据
     *
     * @param specification
     *      增加isDeleted=false到现有Spec
     *
     * @return
     *      返回增加isDeleted=false到现有Spec
     */
    @Deprecated
    @Override
    public Specification notDeleted(Specification specification) {
        if (isRepairable) {
            // Adds isDeleted = false as an AND condition. The lambda is cast to both Specification
            // and Serializable so the combined specification stays serializable.
            return specification.and((Specification & Serializable) (root, query, builder) -> builder.isFalse(root.get("isDeleted")));
        } else {
            return specification;
        }
    }

    /**
     * 增加软删除，仅查询未删除数据
     * @param builder
     *      查询条件
     * @param entityPath
     *      指定Entity的Path
     * @return
     *      返回增加isDeleted=false到现有Spec
     */
    @Deprecated
    @Override
    public Predicate notDeleted(BooleanBuilder builder, EntityPath<E> entityPath) {
        if (isRepairable) {
            // Mutates the given builder in place and returns it, so callers holding the builder
            // also see the added condition.
            builder.and(Expressions.booleanPath(entityPath,"isDeleted").isFalse());
        }
        return builder;
    }
}
