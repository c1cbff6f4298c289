/*
 * Carries note data as an immutable record; validation rejects a blank title.
 */
package net.dorledor.example;

import jakarta.validation.constraints.NotBlank;

public record NoteModel(Long id, @NotBlank(message = "title must not be blank") String title, String clientIp,
                        Boolean isDeleted) {
}
