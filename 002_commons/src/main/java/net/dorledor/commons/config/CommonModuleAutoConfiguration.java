package net.dorledor.commons.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 公共模块自动化配置
 *
 */
@Configuration
@ComponentScan(basePackages = "net.dorledor.commons")
public class CommonModuleAutoConfiguration {

}
