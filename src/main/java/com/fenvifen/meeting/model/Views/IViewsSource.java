/*
 * Interface for the views source, with no methods; ViewsRepository implements it.
 */
package com.fenvifen.meeting.model.Views;

public interface IViewsSource {
}
