/*
 * Interface for the discuss source, with no methods; DiscussRepository implements it.
 */
package com.fenvifen.meeting.model.Discuss;

public interface IDiscussSource {
}
