package net.dorledor.commons.repository;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.querydsl.QuerydslPredicateExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * 封装JpaRepository、JpaSpecificationExecutor、QuerydslPredicateExecutor所有方法
 */
@NoRepositoryBean
@SuppressWarnings("unused")
public interface SupportRepository<T, ID extends Serializable>
        extends JpaRepository<T, ID>, JpaSpecificationExecutor<T>, QuerydslPredicateExecutor<T> {
}
