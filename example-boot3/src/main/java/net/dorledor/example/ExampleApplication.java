package net.dorledor.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Scans net.dorledor.commons besides its own package, which starts the exception handler, the
 * client-IP filter and the /apidocs redirect; the file storage is auto-configured.
 */
@SpringBootApplication(scanBasePackages = {"net.dorledor.example", "net.dorledor.commons"})
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
