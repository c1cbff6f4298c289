/*
 * REST endpoints under /api that delegate note CRUD to NoteService and uploads to FileStorage.
 * Listing builds a QueryDSL predicate on QNote and lets the service add the condition that hides
 * soft-deleted rows.
 */
package net.dorledor.example;

import com.querydsl.core.BooleanBuilder;

import jakarta.validation.Valid;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import net.dorledor.commons.file.storage.FileStorage;
import net.dorledor.commons.utils.ThreadLocalUtils;
import net.dorledor.commons.web.filter.ClientRealIpFilter;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api")
public class NoteController {

    private final NoteService noteService;
    /**
     * The storage bean that upload writes to.
     */
    private final FileStorage fileStorage;

    public NoteController(NoteService noteService, FileStorage fileStorage) {
        this.noteService = noteService;
        this.fileStorage = fileStorage;
    }

    @PostMapping("/notes")
    public NoteModel create(@Valid @RequestBody NoteModel note) {
        // ClientRealIpFilter puts this value on the request thread.
        String clientIp = ThreadLocalUtils.get(ClientRealIpFilter.THREADLOCAL_USER_REAL_IP);
        // Only the title comes from the body; the id and delete flag start null, and the client
        // address comes from the request.
        return noteService.create(new NoteModel(null, note.title(), clientIp, null));
    }

    /**
     * Notes not soft-deleted, those whose title contains the given text when one is given.
     */
    @GetMapping("/notes")
    public List<NoteModel> list(@RequestParam(required = false) String title) {
        QNote note = QNote.note;
        // An empty BooleanBuilder matches every row, so without a title only the delete condition
        // applies. An empty title also matches all rows, since every title contains the empty
        // string.
        BooleanBuilder builder = new BooleanBuilder();
        if (title != null) {
            builder.and(note.title.contains(title));
        }
        // notDeleted needs the QNote path to build the delete condition. findAll returns a stream,
        // which is collected into the response list.
        return noteService.findAll(noteService.notDeleted(builder, note)).collect(Collectors.toList());
    }

    @PutMapping("/notes/{id}")
    public NoteModel update(@PathVariable Long id, @Valid @RequestBody NoteModel note) {
        // The mapper copies only the title onto the stored note.
        return noteService.update(id, note);
    }

    @DeleteMapping("/notes/{id}")
    public void delete(@PathVariable Long id, @RequestParam(defaultValue = "false") boolean physical) {
        // With physical false, delete only sets the delete flag and the row stays. With true, the
        // row is removed.
        noteService.delete(id, physical);
    }

    /**
     * Stores the file through the default storage and answers its path under /content/.
     */
    @PostMapping("/files")
    public String upload(@RequestParam MultipartFile file) throws IOException {
        // The storage key is uploads/ plus the client's file name, so a.txt is stored as
        // uploads/a.txt. The answer is whatever path store returns.
        return fileStorage.store("uploads/" + file.getOriginalFilename(), file.getInputStream());
    }
}
