/*
 * A plain test entity with no deleted flag, so deleting it removes the row.
 */
package net.dorledor.commons.sample;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

@Entity
public class Tag {
    @Id
    @GeneratedValue
    public Long id;
    public String title;
}
