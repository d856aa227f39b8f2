/*
 * Interface for the resource source, with no methods; ResourceRepository implements it.
 */
package com.fenvifen.meeting.model.Resource;

public interface IResourceSource {
}
