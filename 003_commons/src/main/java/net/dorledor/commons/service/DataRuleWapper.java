package net.dorledor.commons.service;

import org.springframework.data.jpa.domain.Specification;

/**
 * 数据规则包装接口
 */
public abstract interface DataRuleWapper {

  /**
   * 获取数据过滤查询条件
   * 
   * @param clazz
   * @return
   */
  public <T> Specification<T> getDataRuleSpecification(Class<T> clazz);


}
