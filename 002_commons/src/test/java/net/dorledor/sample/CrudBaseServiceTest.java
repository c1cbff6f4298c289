/*
 * Drives NoteService through create, the three update forms, soft and physical delete, and the
 * queries that hide soft-deleted rows. @Transactional rolls back each test, so rows created in one
 * test never reach the other.
 */
package net.dorledor.sample;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.querydsl.core.BooleanBuilder;

import java.util.Collections;
import java.util.Map;

import net.dorledor.commons.exceptions.BusinessException;
import net.dorledor.commons.exceptions.NotFoundException;
import net.dorledor.commons.service.Updatable;
import net.dorledor.sample.Note.NoteService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class CrudBaseServiceTest {

    @Autowired
    NoteService noteService;

    @Test
    void createUpdateAndDelete() {
        Note note = noteService.create(new Note("a"));
        // create stores the flag as false rather than leaving it null.
        assertThat(note.getIsDeleted()).isFalse();

        // update accepts a whole model (applied through the mapper), a map of property names to
        // values, or an Updatable callback that changes the entity directly; each returns the
        // updated note.
        assertThat(noteService.update(note.id, new Note("b")).title).isEqualTo("b");
        assertThat(noteService.update(note.id, Map.of("title", "c")).title).isEqualTo("c");
        assertThat(noteService.update(note.id, (Updatable<Note>) e -> e.title = "d").title).isEqualTo("d");
        // An unknown id throws NotFoundException, even for an empty map that would change nothing,
        // so the lookup comes before any change.
        assertThatThrownBy(() -> noteService.update(-1L, new Note("x"))).isInstanceOf(NotFoundException.class);
        assertThatThrownBy(() -> noteService.update(-1L, Collections.emptyMap())).isInstanceOf(NotFoundException.class);

        // A plain delete only sets the flag, so the row can still be found. delete(id, true)
        // removes the row. Deleting an id that is gone throws BusinessException rather than
        // NotFoundException.
        noteService.delete(note.id);
        assertThat(noteService.findById(note.id).orElseThrow().getIsDeleted()).isTrue();
        noteService.delete(note.id, true);
        assertThat(noteService.exists(note.id)).isFalse();
        assertThatThrownBy(() -> noteService.delete(note.id)).isInstanceOf(BusinessException.class);
    }

    @Test
    void queriesLeaveDeletedRowsOut() {
        Note a = noteService.create(new Note("a"));
        Note deleted = noteService.create(new Note("a"));
        noteService.delete(deleted.id);

        Specification<Note> title = (root, query, cb) -> cb.equal(root.get("title"), "a");
        // A plain findAll does not filter by the flag: both notes titled a match, including the
        // soft-deleted one.
        assertThat(noteService.findAll(title)).hasSize(2);
        Specification<Note> notDeleted = noteService.notDeleted(title);
        assertThat(noteService.findAll(notDeleted)).extracting(n -> n.id).containsExactly(a.id);

        QNote q = QNote.note;
        // The QueryDSL form takes the predicate and the QNote path. Its findAll result is mapped
        // like a stream, and it again leaves only the note that is not deleted.
        assertThat(noteService.findAll(noteService.notDeleted(new BooleanBuilder(q.title.eq("a")), q))
                .map(n -> n.id)).containsExactly(a.id);
    }
}
