/*
 * Declares an empty public class without fields, methods or annotations.
 */
package net.dorledor.commons.web.resubmit;

public class ResubmitHandlerConfigration {
}
