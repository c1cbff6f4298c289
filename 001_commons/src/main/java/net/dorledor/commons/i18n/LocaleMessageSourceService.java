/*
 * Looks up messages for the locale held by LocaleContextHolder for the current thread, falling
 * back to a given default or, in the one-argument form, to the code itself.
 */
package net.dorledor.commons.i18n;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * 按当前请求的语言环境取国际化消息
 */
@Service
public class LocaleMessageSourceService {

    @Autowired
    private MessageSource messageSource;

    /**
     * 找不到消息时返回code本身
     */
    public String getMessage(String code) {
        return getMessage(code, code);
    }

    public String getMessage(String code, String defaultMessage) {
        // No message arguments are passed, so the lookup fills no placeholders.
        return messageSource.getMessage(code, null, defaultMessage, LocaleContextHolder.getLocale());
    }
}
