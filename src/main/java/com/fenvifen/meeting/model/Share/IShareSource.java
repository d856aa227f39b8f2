/*
 * Interface for the share source, with no methods; ShareRepository implements it.
 */
package com.fenvifen.meeting.model.Share;

public interface IShareSource {
}
