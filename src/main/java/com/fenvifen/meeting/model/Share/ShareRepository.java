/*
 * Empty repository class that implements IShareSource and adds no members.
 */
package com.fenvifen.meeting.model.Share;

public class ShareRepository implements IShareSource{
}
