/*
 * Runs around every public method in any controller package under net.parim and records which
 * request handler is running. Before each call it looks the method up on the target's runtime
 * class; if that method carries a mapping annotation, it stores a "SimpleClassName_methodName"
 * label in ThreadLocalUtils under "typeMappingName". After each call it logs at info level, and on
 * a normal return it also logs the returned value.
 */
package net.dorledor.commons.spring.aop;

import java.lang.reflect.Method;

import net.dorledor.commons.utils.ThreadLocalUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 记录日志的方面
 *
 */
@Aspect
@Component
public class TypeMapNameAspect {
  private final static Logger logger = LoggerFactory.getLogger(TypeMapNameAspect.class);

  /**
   * 对所有的controller的public方法生效
   */
  @Pointcut("execution(public * net.parim..controller..*.*(..))")
  public void controller() {

  }

  @Before("controller()")
  public void doBefore(JoinPoint joinPoint) {
    if (logger.isInfoEnabled()) {
    }

    Signature signature = joinPoint.getSignature();
    MethodSignature methodSignature = (MethodSignature) signature;
    Method targetMethod = methodSignature.getMethod();
    Method realMethod;
    try {
      // Looks up the method on the concrete target class so its own mapping annotations are
      // visible; getMethod also finds a public handler inherited from a superclass.
      realMethod = joinPoint.getTarget().getClass()
          .getMethod(signature.getName(), targetMethod.getParameterTypes());
      // Only annotations on the method itself are checked, so a class-level @RequestMapping alone
      // does not make a method count.
      if (realMethod.isAnnotationPresent(RequestMapping.class)
          || realMethod.isAnnotationPresent(GetMapping.class)
          || realMethod.isAnnotationPresent(PostMapping.class)
          || realMethod.isAnnotationPresent(PutMapping.class)
          || realMethod.isAnnotationPresent(DeleteMapping.class)) {
        // For target class UserController and method list, the stored label is
        // "UserController_list".
        ThreadLocalUtils.put("typeMappingName",
            joinPoint.getTarget().getClass().getSimpleName() + "_" + joinPoint.getSignature().getName());

      }
    }catch (NoSuchMethodException e) {
      logger.error("typeMappingName Error", e);
    }catch (SecurityException e) {
      logger.error("typeMappingName Error", e);
    }

  }

  /**
   * Runs whether the method returned or threw.
   */
  @After("controller()")
  public void doAfter() {
    if (logger.isInfoEnabled()) {
      logger.info("After");
    }
  }

  /**
   * Runs only on a normal return, logging the returned value through its toString.
   */
  @AfterReturning(returning = "object", pointcut = "controller()")
  public void doAfterReturing(Object object) {
    if (logger.isInfoEnabled()) {
      logger.info("return={}", object);
    }
  }
}
