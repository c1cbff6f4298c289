/*
 * JPA entity for a note, using jakarta.persistence: a generated id, a title, the client address
 * recorded at creation, and the soft-delete flag required by Repairable.
 */
package net.dorledor.example;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

import net.dorledor.commons.entity.Repairable;

@Entity
public class Note implements Repairable {
    @Id
    @GeneratedValue
    private Long id;
    private String title;
    private String clientIp;
    /**
     * Boxed, so it stays null until it is set through Repairable.
     */
    private Boolean isDeleted;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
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
