/*
 * Stores a collection attribute as a JSON array string in one column and reads it back as a List
 * of the element type. Each conversion creates a fresh Jackson mapper. JSON failures are logged
 * and become null on write or an empty list on read, rather than an exception. The element type is
 * taken from the generic superclass, the class a subclass fixes T to; the class from ofConverter()
 * reads plain JSON values.
 */
package net.dorledor.commons.entity.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.persistence.AttributeConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于spring-data-jpa的属性转换器，将List对象序列化为json字符串，反之，将json字符串反序列化为List对象
 *
 */
public class ArrayAttributeConverter<T> implements AttributeConverter<Collection<T>, String> {
    private static final Logger logger = LoggerFactory.getLogger(ArrayAttributeConverter.class);

    /**
     * 返回当前属性转换器的类对象
     */
    public static <B> Class ofConverter() {
        return new ArrayAttributeConverter<B>().getClass();
    }

    @Override
    public String convertToDatabaseColumn(Collection<T> attribute) {
        try {
            return Objects.nonNull(attribute) ? new ObjectMapper().writeValueAsString(attribute) : null;
        } catch (JsonProcessingException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Collection<T> convertToEntityAttribute(String dbData) {
        try {
            // Blank or null column text yields a new empty ArrayList, so an empty column never
            // reaches the entity as null.
            if (StringUtils.isBlank(dbData)) {
                return this.empty();
            }

            ObjectMapper mapper = new ObjectMapper();
            // Targeting List<T> makes Jackson build typed elements instead of generic maps;
            // "[{...}]" becomes a list of the class bound to T.
            CollectionType collectionType = mapper.getTypeFactory().constructCollectionType(List.class, getObjectType());
            return mapper.readValue(dbData, collectionType);
        } catch (JsonProcessingException e) {
            logger.error(e.getMessage(), e);
            return this.empty();
        }
    }

    /**
     * 空数据
     */
    protected Collection<T> empty() {
        return new ArrayList<>();
    }

    protected Class<T> getObjectType() {
        // Reads the first type argument of the direct superclass declaration of a subclass declared
        // with a concrete T; the class from ofConverter() has none and reads plain JSON values.
        Type superclass = this.getClass().getGenericSuperclass();
        return (Class<T>) (superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class);
    }

}
