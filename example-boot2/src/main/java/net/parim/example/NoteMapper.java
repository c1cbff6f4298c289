/*
 * Converts between NoteModel and Note for the CRUD service; the model carries all four values,
 * while the entity takes only some of them back.
 */
package net.parim.example;

import net.dorledor.commons.entity.EntityMapper;

import org.springframework.stereotype.Component;

@Component
public class NoteMapper implements EntityMapper<NoteModel, Note> {

    @Override
    public NoteModel toModel(Note entity) {
        // Reads all four values, including the delete flag, into the model.
        return new NoteModel(entity.getId(), entity.getTitle(), entity.getClientIp(), entity.getIsDeleted());
    }

    @Override
    public Note toEntity(NoteModel model) {
        Note note = new Note();
        // Reusing updateEntity copies the title. The client address is then set only here, so a
        // later update never changes it. The model's id and delete flag are not copied.
        updateEntity(model, note);
        note.setClientIp(model.clientIp());
        return note;
    }

    @Override
    public void updateEntity(NoteModel model, Note entity) {
        entity.setTitle(model.title());
    }
}
