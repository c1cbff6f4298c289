/*
 * Unchecked exception with an optional message; no constructor here sets messageKey or args, so
 * they stay null unless a subclass assigns them.
 */
package net.dorledor.commons.exceptions;

/**
 * 业务异常，messageKey与args用于国际化提示
 */
public class BusinessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    protected String messageKey;

    protected Object[] args;

    public BusinessException() {
    }

    public BusinessException(String message) {
        super(message);
    }
}
