/*
 * Stores a single object attribute as a JSON string in one column and reads it back into the type
 * a subclass binds to T, or as a plain JSON value for the class from ofConverter(). Write errors
 * are logged and give null. Blank text or read errors fall back to a new instance built through
 * the type's no-argument constructor.
 */
package net.dorledor.commons.entity.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.persistence.AttributeConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;

/**
 * 基于spring-data-jpa的属性转换器，将对象序列化为json字符串，反之，将json字符串反序列化为对象
 *
 */
public class ObjectAttributeConverter<T> implements AttributeConverter<T, String> {
    private static final Logger logger = LoggerFactory.getLogger(ObjectAttributeConverter.class);

    /**
     * 返回当前属性转换器的类对象
     */
    public static <B> Class ofConverter() {
        return new ObjectAttributeConverter<B>().getClass();
    }

    @Override
    public String convertToDatabaseColumn(T attribute) {
        try {
            return attribute != null ? new ObjectMapper().writeValueAsString(attribute) : null;
        } catch (JsonProcessingException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public T convertToEntityAttribute(String dbData) {
        try {
            return StringUtils.isBlank(dbData) ? empty() : new ObjectMapper().readValue(dbData, this.getObjectType());
        } catch (JsonProcessingException e) {
            logger.error(e.getMessage(), e);
            return this.empty();
        }
    }

    /**
     * 空数据
     */
    @Nullable
    protected T empty() {
        // Builds the empty value reflectively, so T needs a public no-argument constructor.
        // Otherwise the failure is logged and null is returned, hence the nullable mark.
        try {
            Class<T> clazz = this.getObjectType();
            return  clazz.getConstructor().newInstance();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    protected Class<T> getObjectType() {
        // Resolves T from the first type argument of the direct generic superclass of a subclass
        // declared with a concrete type; the class from ofConverter() has none and reads Object.
        Type superclass = this.getClass().getGenericSuperclass();
        return (Class<T>) (superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class);
    }

}
