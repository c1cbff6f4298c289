package net.dorledor.sample;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * An application that only has the jar: it scans its own package, not net.dorledor.commons.
 */
@SpringBootApplication
@EnableJpaRepositories(considerNestedRepositories = true)
public class TestApplication {
}
