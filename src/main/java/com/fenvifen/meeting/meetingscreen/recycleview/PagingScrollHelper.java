package com.fenvifen.meeting.meetingscreen.recycleview;

/**
 * Paging of the screen lists: the callback a screen layout gets when another page of the list
 * is shown.
 */
public class PagingScrollHelper {

    public interface onPageChangeListener {
        /**
         * @param index the page shown now, from 0
         */
        void onPageChange(int index);
    }
}
