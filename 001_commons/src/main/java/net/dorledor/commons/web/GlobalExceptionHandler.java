/*
 * Turns exceptions thrown by controllers into JSON error strings sent with status 500. Each
 * handler fills a map with a timestamp, the numeric status, a fixed error label, a message and the
 * request URL, then serializes it with a newly built Jackson mapper. Messages go through the
 * injected locale message service, so exception messages and validation defaults serve as message
 * keys. The two validation handlers share one helper that gathers binding errors into a single
 * comma-joined message.
 */
package net.dorledor.commons.web;

import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dorledor.commons.i18n.LocaleMessageSourceService;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.mvc.method.annotation.ExceptionHandlerExceptionResolver;

@ControllerAdvice
public class GlobalExceptionHandler extends ExceptionHandlerExceptionResolver {
    /**
     * Only the SQL and validation paths log the exception, with its stack trace.
     */
    private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    /**
     * Field-injected lookup that turns message keys into localized text; the handlers call it
     * while building the message entry.
     */
    @Autowired
    LocaleMessageSourceService localeMessageSourceService;

    @ExceptionHandler(value = IllegalArgumentException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public String IllegalArgumentExceptionHandler(HttpServletRequest request, Exception ex) throws JsonProcessingException {
        final Map<String, Object> resp = new HashMap<>();
        resp.put("timestamp", System.currentTimeMillis());
        resp.put("status", HttpStatus.INTERNAL_SERVER_ERROR.value());
        resp.put("error", "Internal Server Error");
        resp.put("message", StringEscapeUtils.escapeHtml4(localeMessageSourceService.getMessage(ex.getMessage(), ex.getMessage())));
        resp.put("url", request.getRequestURL());
        return Jackson2ObjectMapperBuilder.json().build().writeValueAsString(resp);
    }

    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(value = BadSqlGrammarException.class)
    @ResponseBody
    public Object BadSqlGrammarExceptionExceptionHandler(HttpServletRequest request, Exception ex) throws JsonProcessingException {
        // The full SQL error goes only to the log; the response carries a fixed localized message
        // looked up by key, so the exception text never reaches the client.
        logger.error(ex.getMessage(), ex);
        final Map<String, Object> resp = new HashMap<>();
        resp.put("timestamp", System.currentTimeMillis());
        resp.put("status", HttpStatus.INTERNAL_SERVER_ERROR.value());
        resp.put("error", "Internal Server Error");
        resp.put("message", localeMessageSourceService.getMessage("common.jdbc.bad-sql-grammar-exception"));
        resp.put("url", request.getRequestURL());
        return Jackson2ObjectMapperBuilder.json().build().writeValueAsString(resp);
    }

    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(value = BindException.class)
    @ResponseBody
    public Object ValidationBindExceptionHandler(HttpServletRequest request, BindException ex) throws JsonProcessingException {
        final Map<String, Object> resp = new HashMap<>();
        getValidationExceptionHandlerResult(request, resp, ex);
        return Jackson2ObjectMapperBuilder.json().build().writeValueAsString(resp);
    }

    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(value = MethodArgumentNotValidException.class)
    @ResponseBody
    public Object MethodArgumentNotValidExceptionHandler(HttpServletRequest request,
                                                         MethodArgumentNotValidException ex) throws JsonProcessingException {
        final Map<String, Object> resp = new HashMap<>();
        getValidationExceptionHandlerResult(request, resp, ex);
        return Jackson2ObjectMapperBuilder.json().build().writeValueAsString(resp);
    }

    private void getValidationExceptionHandlerResult(HttpServletRequest request, Map<String, Object> resp, Exception ex) {
        resp.put("timestamp", System.currentTimeMillis());
        resp.put("status", HttpStatus.INTERNAL_SERVER_ERROR.value());
        resp.put("error", "Internal Server Error");
        logger.error(ex.getMessage(), ex);
        BindingResult bindingResult = null;

        // Exact class comparison, not instanceof: a subclass of either exception leaves
        // bindingResult null, and the response falls back to the exception's own message.
        if (ex.getClass().equals(MethodArgumentNotValidException.class)) {
            bindingResult = ((MethodArgumentNotValidException) ex).getBindingResult();
        } else if (ex.getClass().equals(BindException.class)) {
            bindingResult = ((BindException) ex).getBindingResult();
        }
        if (bindingResult != null) {
            List<ObjectError> allerrors = bindingResult.getAllErrors();
            // A HashSet drops repeated text, so two field errors that resolve to the same message
            // add one entry; iteration order, and so join order, is not fixed.
            Set<String> errorMessage = new HashSet<>();
            for (ObjectError error : allerrors) {
                // Each error's default message is used as the key, through the one-argument lookup
                // with no default text.
                errorMessage.add(localeMessageSourceService.getMessage(error.getDefaultMessage()));
            }
            // Joins with commas, e.g. messages "A" and "B" give "A,B" or "B,A"; an empty error
            // list gives an empty string.
            resp.put("message", StringUtils.join(errorMessage, ","));
        } else {
            resp.put("message", ex.getMessage());
        }
        resp.put("url", request.getRequestURL());
    }
}
