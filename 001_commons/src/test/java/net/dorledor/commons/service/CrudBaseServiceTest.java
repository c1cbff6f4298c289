/*
 * Exercises CrudBaseService through the Note and Tag sample services, each test in a transaction
 * that is rolled back afterward. The tests pin down soft delete for Note versus row removal for
 * Tag, the three update forms, not-deleted filtering in both Specification and Querydsl queries, a
 * 2000-id cap on findAll by ids, and how fallbackSort appends a tie-break order only when the
 * property is not already sorted.
 */
package net.dorledor.commons.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.querydsl.core.BooleanBuilder;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import net.dorledor.commons.exceptions.BusinessException;
import net.dorledor.commons.exceptions.NotFoundException;
import net.dorledor.commons.sample.Note;
import net.dorledor.commons.sample.QNote;
import net.dorledor.commons.sample.Samples.NoteService;
import net.dorledor.commons.sample.Samples.TagService;
import net.dorledor.commons.sample.Tag;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class CrudBaseServiceTest {

    @Autowired
    NoteService noteService;
    @Autowired
    TagService tagService;

    @Test
    void createUpdateAndDelete() {
        Note note = noteService.create(new Note("a"));
        assertThat(note.id).isNotNull();
        // False because the new Note left the flag null and persisting filled it in.
        assertThat(note.getIsDeleted()).isFalse();

        assertThat(noteService.update(note.id, new Note("b")).title).isEqualTo("b");
        // The map form sets known properties by name; the unknown key causes no failure.
        assertThat(noteService.update(note.id, Map.of("title", "c", "unknown", 1)).title).isEqualTo("c");
        // The cast picks the Updatable overload, a callback that edits the entity directly.
        assertThat(noteService.update(note.id, (Updatable<Note>) e -> e.title = "d").title).isEqualTo("d");
        // -1 never matches a generated id, so the lookup misses.
        assertThatThrownBy(() -> noteService.update(-1L, new Note("x"))).isInstanceOf(NotFoundException.class);

        // Soft delete: the row stays and findById still returns it with the flag set.
        noteService.delete(note.id);
        assertThat(noteService.findById(note.id).orElseThrow().getIsDeleted()).isTrue();
        // The true argument removes the row outright.
        noteService.delete(note.id, true);
        assertThat(noteService.exists(note.id)).isFalse();
        // Deleting an id that no longer exists fails with a BusinessException.
        assertThatThrownBy(() -> noteService.delete(note.id)).isInstanceOf(BusinessException.class);

        Tag tag = tagService.create(new Tag());
        // Tag has no deleted flag, so a plain delete removes the row.
        tagService.delete(tag.id);
        assertThat(tagService.exists(tag.id)).isFalse();
    }

    @Test
    void queries() {
        Note a = noteService.create(new Note("a"));
        noteService.create(new Note("b"));
        Note deleted = noteService.create(new Note("a"));
        noteService.delete(deleted.id);

        assertThat(noteService.findById(a.id)).isPresent();
        // Example model query: two Notes are titled "a" and the soft-deleted one still counts,
        // giving 2.
        assertThat(noteService.findAll(new Note("a")).count()).isEqualTo(2);
        // Paging totals all three rows, the deleted one included.
        assertThat(noteService.findAll(PageRequest.of(0, 2)).getTotalElements()).isEqualTo(3);

        Specification<Note> title = (root, query, cb) -> cb.equal(root.get("title"), "a");
        Specification<Note> notDeleted = noteService.notDeleted(title);
        // Wrapping the title filter drops the deleted duplicate, leaving only a.
        assertThat(noteService.findAll(notDeleted)).extracting(n -> n.id).containsExactly(a.id);
        QNote q = noteService.getQueryEntity();
        // The Querydsl form needs the query path to build the isDeleted condition.
        assertThat(noteService.findAll(noteService.notDeleted(new BooleanBuilder(q.title.eq("a")), q))
                .map(n -> n.id)).containsExactly(a.id);
        // The function form builds its predicate from getQueryEntity, which NoteService overrides.
        assertThat(noteService.count((QNote n) -> n.title.eq("b"))).isEqualTo(1);
    }

    @Test
    void plainEntityIsNotFilteredAsDeleted() {
        tagService.create(new Tag());
        Specification<Tag> all = (root, query, cb) -> cb.conjunction();
        Specification<Tag> notDeleted = tagService.notDeleted(all);
        // With no deleted flag the same specification instance comes back unchanged.
        assertThat(notDeleted).isSameAs(all);
        BooleanBuilder builder = new BooleanBuilder();
        // A null path is accepted here because nothing is added for Tag.
        assertThat(tagService.notDeleted(builder, null)).isSameAs(builder);
        assertThat(builder.hasValue()).isFalse();
    }

    @Test
    void findAllByIdsIsCappedAt2000() {
        // 2001 ids, one over the cap.
        List<Long> ids = LongStream.rangeClosed(1, 2001).boxed().collect(Collectors.toList());
        assertThatThrownBy(() -> noteService.findAll(ids)).isInstanceOf(BusinessException.class);
        // Exactly 2000 ids pass the cap; no rows exist in this rolled-back transaction, so the
        // result is empty.
        assertThat(noteService.findAll(ids.subList(0, 2000))).isEmpty();
    }

    @Test
    void fallbackSortAddsThePropertyOnlyWhenMissing() {
        Pageable byTitle = PageRequest.of(1, 5, Sort.by("title"));
        // Example: sorted by title plus a fallback of id descending gives title ascending then id
        // descending.
        assertThat(noteService.fallbackSort(byTitle, Sort.Direction.DESC, "id").getSort())
                .containsExactly(Sort.Order.asc("title"), Sort.Order.desc("id"));
        // Already sorted by title, so the same Pageable instance comes back and the given
        // direction is ignored.
        assertThat(noteService.fallbackSort(byTitle, Sort.Direction.DESC, "title")).isSameAs(byTitle);
    }
}
