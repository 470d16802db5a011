/*
 * Binds the single list view field a_event_lst_menu of an EventActivity from its source through
 * ButterKnife's Finder, and sets it back to null on unbind.
 */
package com.solvarix.india.idea.activity;

import butterknife.ButterKnife;

public class EventActivity$$ViewBinder<T extends EventActivity>
    implements ButterKnife.ViewBinder<T>
{

    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        target.a_event_lst_menu = finder.castView(finder.findRequiredView(source, 2131230740, "field 'a_event_lst_menu'"), 2131230740, "field 'a_event_lst_menu'");
    }

    public void unbind(T target)
    {
        target.a_event_lst_menu = null;
    }
}
