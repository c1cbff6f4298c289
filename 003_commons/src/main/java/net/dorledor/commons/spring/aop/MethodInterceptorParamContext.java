/*
 * Describes one intercepted method call: the target object, the reflected method, its parameters
 * by name or as a map, and annotations of a given type.
 */
package net.dorledor.commons.spring.aop;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

/**
 * Context of method invocation.
 */
public interface MethodInterceptorParamContext extends Serializable {

	Object getTarget();

	Method getMethod();

	<T> Optional<T> getParameter(final String parameterName);

	<T extends Annotation> T getAnnotation(Class<T> annotationType);

	Map<String, Object> getParams();

}
