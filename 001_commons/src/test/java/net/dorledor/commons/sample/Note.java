/*
 * A soft-deletable test entity with a generated id and a title; its deleted flag stays null until
 * persisted, and the service test expects false after create.
 */
package net.dorledor.commons.sample;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

import net.dorledor.commons.entity.Repairable;

@Entity
public class Note implements Repairable {
    @Id
    @GeneratedValue
    public Long id;
    public String title;
    private Boolean isDeleted;

    public Note() {
    }

    public Note(String title) {
        this.title = title;
    }

    @Override
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    @Override
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
