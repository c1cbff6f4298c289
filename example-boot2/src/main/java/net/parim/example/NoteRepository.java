/*
 * Repository for Note with Long keys; it declares nothing beyond SupportRepository.
 */
package net.parim.example;

import net.dorledor.commons.repository.SupportRepository;

public interface NoteRepository extends SupportRepository<Note, Long> {
}
