package net.dorledor.commons.service;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * Generic CRUD contract over an entity type T keyed by a serializable ID; mixes plain
 * repository-style calls with Specification and query-by-example lookups.
 */
public interface CrudService<T, ID extends Serializable> {

  /**
   * 保存
   * 
   * @param entity
   * @return
   */
  <S extends T> S save(S entity);

  /**
   * 保存
   * 
   * @param entities
   * @return
   */
  <S extends T> Iterable<S> save(Iterable<S> entities);

  /**
   * 按id查找
   * 
   * @param primaryKey
   * @return
   */
  T findOne(ID primaryKey);

  /**
   * 按id查找
   * 
   * @param id
   * @return
   */
  T getOne(ID id);

  /**
   *
   * @param id
   * @return boolean
   */
  boolean exists(ID id);

  /**
   * 查找所有
   * 
   * @return
   */
  Iterable<T> findAll();

  /**
   * 根据ids查找
   * 
   * @param primaryKeys
   * @return
   */
  Iterable<T> findAll(Iterable<ID> primaryKeys);

  /**
   * 获取数量
   * 
   * @return
   */
  long count();

  /**
   * 删除
   * 
   * @param id
   */
  void delete(ID id);

  /**
   * 删除
   * 
   * @param ids
   */
  void delete(List<ID> ids);

  /**
   * 删除
   * 
   * @param ids
   */
  void delete(ID[] ids);

  /**
   * 删除
   * 
   * @param entity
   */
  void delete(T entity);

  /**
   * 删除
   * 
   * @param entities
   */
  void delete(Iterable<? extends T> entities);

  /**
   * 删除所有
   */
  void deleteAll();


  /**
   * Example
   *
   * @param example
   * @return
   */
  public <S extends T> Iterable<S> findAll(Example<S> example);

  /**
   * Paged variant of the Example query; the returned page holds S, the same subtype the example
   * was built from.
   */
  public <S extends T> Page<S> findAll(Example<S> example, Pageable pageable);


  /**
   * 带安全设置
   * 
   * @param id
   * @param blacklist
   */
  void delete(ID id, boolean blacklist);

  /**
   * 带安全设置
   * 
   * @param ids
   * @param blacklist
   */
  void delete(List<ID> ids, boolean blacklist);

  /**
   * 带安全设置
   * 
   * @param ids
   * @param blacklist
   */
  void delete(ID[] ids, boolean blacklist);

  /**
   * 带安全设置
   * 
   * @param entity
   * @param blacklist
   */
  void delete(T entity, boolean blacklist);

  /**
   * 带安全设置
   * 
   * @param iterable
   * @param blacklist
   */
  void delete(Iterable<? extends T> iterable, boolean blacklist);

  /**
   * 带安全设置
   * 
   * @param blacklist
   */
  void deleteAll(boolean blacklist);


  /**
   * 更新
   * 
   * @param id
   * @param entity
   * @return
   */
  T update(ID id, T entity);

  /**
   * 属性查找
   * 
   * @param spec
   * @return
   */
  T findOne(Specification<T> spec);

  /**
   * 属性查找
   * 
   * @param spec
   * @return
   */
  List<T> findAll(Specification<T> spec);

  /**
   * 属性分页查找
   * 
   * @param spec
   * @param pageable
   * @return
   */
  Page<T> findAll(Specification<T> spec, Pageable pageable);

  /**
   * 排序查找
   * 
   * @param spec
   * @param sort
   * @return
   */
  List<T> findAll(Specification<T> spec, Sort sort);

  /**
   * 取数量
   * 
   * @param spec
   * @return
   */
  long count(Specification<T> spec);



  /**
   * Entity-as-probe lookups: the fields set on t drive the filter, optionally shaped by an
   * ExampleMatcher and paged.
   */
  List<T> findAll(T t);

  Page<T> findAll(T t, Pageable pageable);

  List<T> findAll(T t, ExampleMatcher exampleMatcher);

  Page<T> findAll(T t, ExampleMatcher exampleMatcher, Pageable pageable);

  /**
   * Builds a Specification from t so the probe can be combined with other Specification-based
   * queries.
   */
  Specification<T> handleQueryAnnotation(T t);

  /**
   * Same as the single-argument form, but the matcher decides how t's fields are compared.
   */
  Specification<T> handleQueryAnnotation(T t, ExampleMatcher exampleMatcher);

}
