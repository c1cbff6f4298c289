package net.dorledor.commons.web.resubmit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 防止重复提交标识
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ResubmitStopper {
    /**
     * 是否开启防护
     */
    boolean enable() default true;

    /**
     * 方法
     */
    RequestMethod[] method() default {};
}
