/*
 * Empty repository class that implements IViewsSource and adds no members.
 */
package com.fenvifen.meeting.model.Views;

public class ViewsRepository implements IViewsSource{
}
