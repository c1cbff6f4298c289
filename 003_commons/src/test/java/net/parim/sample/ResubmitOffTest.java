/*
 * Starts the sample app without app.resubmit.stoper.enable and checks that the resubmit
 * configuration bean is not registered.
 */
package net.parim.sample;

import static org.assertj.core.api.Assertions.assertThat;

import net.dorledor.commons.web.resubmit.ResubmitHandlerConfigration;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

@SpringBootTest
class ResubmitOffTest {

    @Autowired
    ApplicationContext context;

    @Test
    void guardIsOffWithoutTheProperty() {
        // An empty array of bean names means no bean of that type exists in the context.
        assertThat(context.getBeanNamesForType(ResubmitHandlerConfigration.class)).isEmpty();
    }
}
