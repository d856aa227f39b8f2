/*
 * Empty repository class that implements IDiscussSource and adds no members.
 */
package com.fenvifen.meeting.model.Discuss;

public class DiscussRepository implements IDiscussSource{
}
