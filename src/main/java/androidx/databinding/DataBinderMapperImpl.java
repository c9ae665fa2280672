/*
 * Maps layout ids to bindings. Only activity_chat is known, and it gives an ActivityChatBinding
 * over the view; any other layout gives null, and the binding component is ignored.
 */
package androidx.databinding;

import android.view.View;

import binding.ActivityChatBinding;

import in.mimevo.twa.R;

/**
 * The app's layout-to-binding mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(Object bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_chat) {
            return new ActivityChatBinding(view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(Object bindingComponent, View[] views, int layoutId) {
        // Only a single root view can be bound; any other number of views gives null.
        return views.length == 1 ? getDataBinder(bindingComponent, views[0], layoutId) : null;
    }
}
