/*
 * Signals that a request was refused as a resubmission, and Spring MVC turns it into HTTP 409
 * Conflict; each constructor sets either a fixed text, a text and key, or a key with arguments.
 */
package net.dorledor.commons.web.resubmit;

import net.dorledor.commons.exceptions.BusinessException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.CONFLICT)
public class ResubmitException extends BusinessException {
    private static final long serialVersionUID = 1L;

    public ResubmitException() {
        super("请求正在处理中，请您耐心等待");
        this.messageKey = "common.resubmit.tip";
    }

    public ResubmitException(String message) {
        super(message);
    }

    /**
     * No message goes to the superclass here; only the key and its arguments are stored.
     */
    public ResubmitException(String messageKey, Object[] args) {
        this.messageKey = messageKey;
        this.args = args;
    }

}
