/*
 * Converts a map of string keys to arbitrary values into a JSON object string for one column, and
 * back.
 */
package net.dorledor.commons.entity.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.AttributeConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A null map is stored as null. Blank column text or unparsable JSON reads back as a new empty
 * HashMap, so the entity side always gets a map.
 */
public class MapAttributeConverter implements AttributeConverter<Map<String, Object>, String> {
    private static final Logger logger = LoggerFactory.getLogger(MapAttributeConverter.class);

    @Override
    public String convertToDatabaseColumn(Map<String, Object> attribute) {
        try {
            return attribute != null ? new ObjectMapper().writeValueAsString(attribute) : null;
        } catch (JsonProcessingException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Map<String, Object> convertToEntityAttribute(String dbData) {
        try {
            // The anonymous TypeReference keeps the Map<String, Object> type at runtime; nested
            // JSON objects come back as maps and arrays as lists.
            return StringUtils.isBlank(dbData) ? new HashMap<>() : new ObjectMapper().readValue(
                    dbData,
                    new TypeReference<Map<String, Object>>() {
                    }
            );

        } catch (JsonProcessingException e) {
            logger.error(e.getMessage(), e);
            return new HashMap<>();
        }
    }
}
