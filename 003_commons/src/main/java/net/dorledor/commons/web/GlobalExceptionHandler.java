/*
 * Turns exceptions from controllers into a JSON error body, always with HTTP 500. Each handler
 * fills a map with timestamp (epoch millis), status 500, the text "Internal Server Error", a
 * message and the request URL. It then serializes the map with a newly built Jackson ObjectMapper
 * and returns the string as the response body. Messages come from localeMessageSourceService,
 * resolved from the exception text, from a fixed key, or from validation errors through
 * getValidationExceptionHandlerResult.
 */
package net.dorledor.commons.web;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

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
  private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);
  @Autowired
  LocaleMessageSourceService localeMessageSourceService;

  /**
   * This exception is not logged. Its message is passed as the message code and again as the
   * second argument, and the resolved text is HTML-escaped before it goes into the body.
   */
  @ExceptionHandler(value = IllegalArgumentException.class)
  @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
  public @ResponseBody String IllegalArgumentExceptionHandler(HttpServletRequest request,
      Exception ex) throws JsonProcessingException {
    Map<String, Object> resp = new HashMap<String, Object>();
    resp.put("timestamp", System.currentTimeMillis());
    resp.put("status", HttpStatus.INTERNAL_SERVER_ERROR.value());
    resp.put("error", "Internal Server Error");
    resp.put("message", StringEscapeUtils
        .escapeHtml4(localeMessageSourceService.getMessage(ex.getMessage(), ex.getMessage())));
    resp.put("url", request.getRequestURL());
    // The map is a HashMap, so key order in the JSON output is not fixed.
    return Jackson2ObjectMapperBuilder.json().build().writeValueAsString(resp);
  }


  /**
   * BadSqlGrammarException
   * 
   * @param request
   * @param ex
   * @return
   * @throws JsonProcessingException
   */
  @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
  @ExceptionHandler(value = BadSqlGrammarException.class)
  public @ResponseBody Object BadSqlGrammarExceptionExceptionHandler(HttpServletRequest request,
      Exception ex) throws JsonProcessingException {
    // The full exception goes only to the log, while the client gets the fixed localized key
    // common.jdbc.bad-sql-grammar-exception instead of the database error text.
    logger.error(ex.getMessage(), ex);
    Map<String, Object> resp = new HashMap<String, Object>();
    resp.put("timestamp", System.currentTimeMillis());
    resp.put("status", HttpStatus.INTERNAL_SERVER_ERROR.value());
    resp.put("error", "Internal Server Error");
    resp.put("message",
        localeMessageSourceService.getMessage("common.jdbc.bad-sql-grammar-exception"));
    resp.put("url", request.getRequestURL());
    return Jackson2ObjectMapperBuilder.json().build().writeValueAsString(resp);
  }


  /**
   * Both validation handlers share getValidationExceptionHandlerResult, which fills resp in place
   * before serialization.
   */
  @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
  @ExceptionHandler(value = BindException.class)
  public @ResponseBody Object ValidationBindExceptionHandler(HttpServletRequest request,
      BindException ex) throws JsonProcessingException {
    Map<String, Object> resp = new HashMap<String, Object>();
    this.getValidationExceptionHandlerResult(request, resp, ex);
    return Jackson2ObjectMapperBuilder.json().build().writeValueAsString(resp);
  }

  @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
  @ExceptionHandler(value = MethodArgumentNotValidException.class)
  public @ResponseBody Object MethodArgumentNotValidExceptionHandler(HttpServletRequest request,
      MethodArgumentNotValidException ex) throws JsonProcessingException {
    Map<String, Object> resp = new HashMap<String, Object>();
    this.getValidationExceptionHandlerResult(request, resp, ex);
    return Jackson2ObjectMapperBuilder.json().build().writeValueAsString(resp);
  }

  /**
   * Logs the exception and builds the message from the binding errors when it can get them.
   */
  private void getValidationExceptionHandlerResult(HttpServletRequest request,
      Map<String, Object> resp, Exception ex) {

    resp.put("timestamp", System.currentTimeMillis());
    resp.put("status", HttpStatus.INTERNAL_SERVER_ERROR.value());
    resp.put("error", "Internal Server Error");
    logger.error(ex.getMessage(), ex);
    BindingResult bindingResult = null;
    // The match is on the exact class, so a subclass of either exception gets no binding result
    // and falls to the else branch, where its raw getMessage() becomes the message.
    if (ex.getClass().equals(MethodArgumentNotValidException.class)) {
      bindingResult = ((MethodArgumentNotValidException) ex).getBindingResult();
    } else if (ex.getClass().equals(BindException.class)) {
      bindingResult = ((BindException) ex).getBindingResult();
    }
    if (bindingResult != null) {
      List<ObjectError> allerrors = bindingResult.getAllErrors();
      // A HashSet drops repeated texts and keeps no fixed order. For example, errors resolving to
      // "name required", "age invalid" and "name required" yield two entries joined by one comma,
      // in the set's iteration order.
      Set<String> errorMessage = new HashSet<String>();
      for (ObjectError error : allerrors) {
        // Each error's default message is used as the message code for localization.
        errorMessage.add(localeMessageSourceService.getMessage(error.getDefaultMessage()));
      }
      resp.put("message", StringUtils.join(errorMessage, ","));
    } else {
      resp.put("message", ex.getMessage());
    }
    resp.put("url", request.getRequestURL());
  }


}
