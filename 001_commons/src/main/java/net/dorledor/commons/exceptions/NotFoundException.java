/*
 * BusinessException subtype; the service test expects it when updating an absent id.
 */
package net.dorledor.commons.exceptions;

/**
 * 数据不存在
 */
public class NotFoundException extends BusinessException {
    private static final long serialVersionUID = 1L;

    public NotFoundException(String message) {
        super(message);
    }
}
