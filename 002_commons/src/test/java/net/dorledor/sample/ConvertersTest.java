/*
 * Round-trips values through the JSON attribute converters: a typed object, a typed list, a
 * string-keyed map, and the untyped converters returned by ofConverter. It also checks that blank
 * or malformed column text reads back as an empty value rather than failing.
 */
package net.dorledor.sample;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.AttributeConverter;

import net.dorledor.commons.entity.utils.ArrayAttributeConverter;
import net.dorledor.commons.entity.utils.MapAttributeConverter;
import net.dorledor.commons.entity.utils.ObjectAttributeConverter;

import org.junit.jupiter.api.Test;

class ConvertersTest {

    /**
     * Point is public with a public field, and its one field x is the only thing the expected JSON
     * contains.
     */
    public static class Point {
        public int x;
    }

    /**
     * Points and PointConverter declare no members; they only bind the converters' type parameter
     * to Point.
     */
    static class Points extends ArrayAttributeConverter<Point> {
    }

    static class PointConverter extends ObjectAttributeConverter<Point> {
    }

    @Test
    void roundTrips() {
        Point point = new Point();
        point.x = 3;
        PointConverter object = new PointConverter();
        assertThat(object.convertToEntityAttribute(object.convertToDatabaseColumn(point)).x).isEqualTo(3);

        Points array = new Points();
        String column = array.convertToDatabaseColumn(List.of(point));
        // A one-element list is stored as a JSON array of objects, here [{"x":3}].
        assertThat(column).isEqualTo("[{\"x\":3}]");
        assertThat(array.convertToEntityAttribute(column)).first().extracting(p -> p.x).isEqualTo(3);

        MapAttributeConverter map = new MapAttributeConverter();
        assertThat(map.convertToEntityAttribute(map.convertToDatabaseColumn(Map.of("a", List.of(1)))))
                .isEqualTo(Map.of("a", List.of(1)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void classesFromOfConverterReadPlainJson() throws Exception {
        // ofConverter returns a class with a public no-argument constructor. Its instances read
        // plain JSON into generic values, so an array gives strings and an object gives a map of
        // lists.
        AttributeConverter<Collection<Object>, String> array = (AttributeConverter<Collection<Object>, String>)
                ArrayAttributeConverter.ofConverter().getConstructor().newInstance();
        assertThat(array.convertToEntityAttribute("[\"a\",\"b\"]")).containsExactly("a", "b");
        AttributeConverter<Object, String> object = (AttributeConverter<Object, String>)
                ObjectAttributeConverter.ofConverter().getConstructor().newInstance();
        assertThat(object.convertToEntityAttribute("{\"k\":[1]}")).isEqualTo(Map.of("k", List.of(1)));
    }

    @Test
    void blankOrBrokenJsonGivesAnEmptyValue() {
        // A blank string and a broken object both give an empty list and an empty map. The object
        // converter gives a Point whose x is 0 rather than null, because reading .x on a null
        // result would throw.
        for (String column : new String[] {" ", "{broken"}) {
            assertThat(new Points().convertToEntityAttribute(column)).isEmpty();
            assertThat(new MapAttributeConverter().convertToEntityAttribute(column)).isEmpty();
            assertThat(new PointConverter().convertToEntityAttribute(column).x).isZero();
        }
        // A null map is written as a null column, not as an empty JSON object.
        assertThat(new MapAttributeConverter().convertToDatabaseColumn(null)).isNull();
    }
}
