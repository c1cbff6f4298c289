/*
 * Spring service binding the Note model, entity, repository and mapper into CrudBaseService,
 * supplying QNote.note as its query object.
 */
package net.dorledor.example;

import net.dorledor.commons.service.CrudBaseService;

import org.springframework.stereotype.Service;

@Service
public class NoteService extends CrudBaseService<NoteModel, Note, Long, NoteRepository, NoteMapper> {

    @Override
    public QNote getQueryEntity() {
        return QNote.note;
    }
}
