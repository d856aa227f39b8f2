/*
 * Holds two constant-only nested enums with no explicit numbers, so any numeric form of a constant
 * is its ordinal and declaration order matters.
 */
package org.zalrefen.utils;

public final class AvcJniParam {
    public enum MMS_PRM_AVLB_STTS
    {
            PAS_PRIVATE,
            PAS_MEETING,
            PAS_MANUAL
    }
    
    public enum MMS_SYNCOBJECT // 同步对象
    {
        SYNCOBJ_ALL,		    // 同步所有主席参会
        SYNCOBJ_PRESIDER,	    // 同步所有主席
        SYNCOBJ_ATTENDEE,	    // 同步所有参会
        SYNCOBJ_APPOINT	        // 同步指定主席|参会
    }
}
