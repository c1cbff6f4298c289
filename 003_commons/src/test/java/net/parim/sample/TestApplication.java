package net.parim.sample;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * An application that has 003_commons: 002's auto-configuration starts the commons components.
 */
@SpringBootApplication
public class TestApplication {
}
