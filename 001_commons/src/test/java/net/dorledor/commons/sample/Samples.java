/*
 * Wires two sample entities into the generic CRUD service so the tests can exercise it: Note is
 * soft-deletable and Tag is not. Each mapper uses the entity itself as the model, so toModel and
 * toEntity return the same instance. NoteService overrides getQueryEntity with the generated
 * Querydsl path, which the function-based query forms need; TagService does not.
 */
package net.dorledor.commons.sample;

import net.dorledor.commons.entity.EntityMapper;
import net.dorledor.commons.repository.SupportRepository;
import net.dorledor.commons.service.CrudBaseService;

import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

/**
 * Repositories, mappers and services of the sample entities, as an application writes them.
 */
public class Samples {

    public interface NoteRepository extends SupportRepository<Note, Long> {
    }

    public interface TagRepository extends SupportRepository<Tag, Long> {
    }

    @Component
    public static class NoteMapper implements EntityMapper<Note, Note> {
        public Note toModel(Note entity) {
            return entity;
        }

        public Note toEntity(Note model) {
            return model;
        }

        public void updateEntity(Note model, Note entity) {
            // Only title is copied; the stored entity keeps its id and deleted flag.
            entity.title = model.title;
        }
    }

    @Component
    public static class TagMapper implements EntityMapper<Tag, Tag> {
        public Tag toModel(Tag entity) {
            return entity;
        }

        public Tag toEntity(Tag model) {
            return model;
        }

        public void updateEntity(Tag model, Tag entity) {
            entity.title = model.title;
        }
    }

    @Service
    public static class NoteService extends CrudBaseService<Note, Note, Long, NoteRepository, NoteMapper> {
        @Override
        public QNote getQueryEntity() {
            return QNote.note;
        }
    }

    @Service
    public static class TagService extends CrudBaseService<Tag, Tag, Long, TagRepository, TagMapper> {
    }
}
