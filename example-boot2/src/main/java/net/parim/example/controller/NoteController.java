/*
 * REST endpoints for notes under /api that delegate to NoteService. create stamps the client
 * address taken from a thread-local, list returns only notes that are not soft-deleted, and delete
 * is soft unless physical=true.
 */
package net.parim.example.controller;

import java.util.List;

import javax.validation.Valid;

import net.dorledor.commons.utils.ThreadLocalUtils;
import net.dorledor.commons.web.filter.ClientRealIpFilter;
import net.dorledor.commons.web.resubmit.ResubmitStopper;
import net.parim.example.Note;
import net.parim.example.NoteModel;
import net.parim.example.NoteService;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class NoteController {

    /**
     * Injected through the constructor.
     */
    private final NoteService noteService;

    public NoteController(NoteService noteService) {
        this.noteService = noteService;
    }

    /**
     * A second create from the same session while the first is still being handled answers 409.
     */
    @ResubmitStopper
    @PostMapping("/notes")
    public NoteModel create(@Valid @RequestBody NoteModel note) {
        // ClientRealIpFilter puts this value on the request thread.
        String clientIp = ThreadLocalUtils.get(ClientRealIpFilter.THREADLOCAL_USER_REAL_IP);
        // Building a fresh model keeps only the title from the body, so the id, client address and
        // delete flag sent by the client are ignored.
        return noteService.create(new NoteModel(null, note.title(), clientIp, null));
    }

    /**
     * Notes not soft-deleted; TypeMapNameAspect logs what this call returns.
     */
    @GetMapping("/notes")
    public List<NoteModel> list() {
        // conjunction is an always-true predicate, so notDeleted adds only the delete-flag
        // condition.
        Specification<Note> all = (root, query, builder) -> builder.conjunction();
        Specification<Note> notDeleted = noteService.notDeleted(all);
        return noteService.findAll(notDeleted);
    }

    @PutMapping("/notes/{id}")
    public NoteModel update(@PathVariable Long id, @Valid @RequestBody NoteModel note) {
        // The mapper's updateEntity copies only the title, so the other fields in the body have no
        // effect.
        return noteService.update(id, note);
    }

    @DeleteMapping("/notes/{id}")
    public void delete(@PathVariable Long id, @RequestParam(defaultValue = "false") boolean physical) {
        // With physical false, delete only sets the delete flag and the row stays. With true, the
        // row is removed.
        noteService.delete(id, physical);
    }
}
