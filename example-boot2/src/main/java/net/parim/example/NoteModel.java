/*
 * Immutable shape for notes in requests and responses; @Valid rejects a blank title.
 */
package net.parim.example;

import javax.validation.constraints.NotBlank;

public record NoteModel(Long id, @NotBlank(message = "title must not be blank") String title, String clientIp,
                        Boolean isDeleted) {
}
