/*
 * Empty repository class that implements IResourceSource and adds no members.
 */
package com.fenvifen.meeting.model.Resource;

public class ResourceRepository implements IResourceSource{
}
