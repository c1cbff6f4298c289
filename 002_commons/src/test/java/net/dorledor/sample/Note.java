/*
 * Test entity used by CrudBaseServiceTest: a generated id, a public title, and the soft-delete
 * flag required by Repairable. It nests the repository, mapper and service that the test
 * autowires.
 */
package net.dorledor.sample;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import net.dorledor.commons.entity.EntityMapper;
import net.dorledor.commons.entity.Repairable;
import net.dorledor.commons.repository.SupportRepository;
import net.dorledor.commons.service.CrudBaseService;

import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

@Entity
public class Note implements Repairable {
    @Id
    @GeneratedValue
    public Long id;
    public String title;
    /**
     * Boxed, so it stays null until the service sets it.
     */
    private Boolean isDeleted;

    /**
     * The no-argument constructor is the one JPA uses to load rows.
     */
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

    public interface NoteRepository extends SupportRepository<Note, Long> {
    }

    @Component
    public static class NoteMapper implements EntityMapper<Note, Note> {
        public Note toModel(Note entity) {
            return entity;
        }

        public Note toEntity(Note model) {
            return model;
        }

        /**
         * Only the title is copied, so an update never changes the stored id or delete flag.
         */
        public void updateEntity(Note model, Note entity) {
            entity.title = model.title;
        }
    }

    @Service
    public static class NoteService extends CrudBaseService<Note, Note, Long, NoteRepository, NoteMapper> {
    }
}
