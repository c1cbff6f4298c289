package net.dorledor.commons.service;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;

/**
 * Variant of the Specification and entity-probe lookups where each query is first narrowed by a
 * data rule through withDataRule.
 */
public interface DataRuleService<T, ID extends Serializable> {

  /**
   * 根据数据规则进行过滤
   * 
   * @param spec
   * @return
   */
  Specification<T> withDataRule(Specification<T> spec);


  /**
   * 属性查找
   * 
   * @param spec
   * @return
   */
  List<T> findAllWithDataRule(Specification<T> spec);

  /**
   * 属性分页查找
   * 
   * @param spec
   * @param pageable
   * @return
   */
  Page<T> findAllWithDataRule(Specification<T> spec, Pageable pageable);

  /**
   * 根据实体查询
   * 
   * @param t
   * @return
   */
  List<T> findAllWithDataRule(T t);


  /**
   * 根据实体分页查询
   * 
   * @param t
   * @param pageable
   * @return
   */
  Page<T> findAllWithDataRule(T t, Pageable pageable);


  /**
   * 根据实体查询
   * 
   * @param t
   * @param exampleMatcher
   * @return
   */
  List<T> findAllWithDataRule(T t, ExampleMatcher exampleMatcher);

  /**
   * 根据实体分页查询
   * 
   * @param t
   * @param exampleMatcher
   * @param pageable
   * @return
   */
  Page<T> findAllWithDataRule(T t, ExampleMatcher exampleMatcher, Pageable pageable);


}
