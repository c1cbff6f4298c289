/*
 * Boots the test context; repository interfaces nested in other classes, such as those in Samples,
 * are scanned too.
 */
package net.dorledor.commons;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@SpringBootApplication
@EnableJpaRepositories(considerNestedRepositories = true)
public class TestApplication {
}
